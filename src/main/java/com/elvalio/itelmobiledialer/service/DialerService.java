/*
 * Bound service whose handler runs on the main looper and turns numbered messages into updates of
 * the RootActivity given by DialerServiceClient. Message 10 refreshes the registration icon and
 * missed count; 11 and 12 mark the connection as registered, show the username and post any parked
 * call; 13 logs an outgoing call and shows it in the status text.
 */
package com.elvalio.itelmobiledialer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog.Calls;

import com.elvalio.itelmobiledialer.data.CallLogDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class DialerService extends Service implements Handler.Callback {

	public class LocalBinder extends Binder {
		public DialerService getService() {
			return DialerService.this;
		}
	}

	/**
	 * The main looper lets handleMessage touch the activity's views directly.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	/**
	 * Must be set through setRootActivity before any message is handled or forward is called,
	 * since both use it without a null check.
	 */
	private RootActivity rootActivity;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new LocalBinder, but each one returns this same service.
		return new LocalBinder();
	}

	void setRootActivity(RootActivity activity) {
		rootActivity = activity;
	}

	public Message obtainMessage() {
		return handler.obtainMessage();
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void requestUpdate() {
		handler.sendEmptyMessage(10);
	}

	public void forward(String dest) {
		rootActivity.showStatusText("Calls forwarded to " + dest);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10:
				rootActivity.setRegistrationIcon(SIPProvider.connected);
				rootActivity.refreshMissedCount();
				break;
			case 11:
			// Both codes count as a successful registration; this only sets the flag, with no
			// network step here.
			case 12:
				SIPProvider.connected = true;
				rootActivity.setRegistrationIcon(true);
				// The username is read at each registration, so a save in Options shows, for
				// example, "Registered as ann".
				rootActivity.showStatusText("Registered as " + getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("username", ""));
				if (rootActivity.getPendingNumber() != null)
					rootActivity.postTask();
				break;
			case 13:
				CallLogDatabase.getInstance(this).addCall((String) msg.obj, Calls.OUTGOING_TYPE);
				rootActivity.showStatusText("Calling " + msg.obj);
				break;
		}
		// Every message counts as handled, including unknown codes, which do nothing.
		return true;
	}
}
