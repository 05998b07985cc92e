/*
 * ServiceConnection that binds a RootActivity context to DialerService. On connection it keeps the
 * service, hands it the context as its activity and then sends the local "splash_intent" that
 * SplashReceiver uses to build the main layout; getService returns null until then.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.dialer.RootActivity;

public class DialerServiceClient implements ServiceConnection {

	private final Context context;
	private DialerService service;

	public DialerServiceClient(Context context) {
		this.context = context;
	}

	public DialerServiceClient bind() {
		// BIND_AUTO_CREATE creates the service if it is not running; returning this allows chained
		// calls after the constructor.
		context.bindService(new Intent(context, DialerService.class), this, Context.BIND_AUTO_CREATE);
		return this;
	}

	public DialerService getService() {
		return service;
	}

	public void unbind() {
		context.unbindService(this);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((DialerService.LocalBinder) binder).getService();
		// The context must be a RootActivity or this cast throws; the broadcast follows so the
		// layout is built only once the service can take messages.
		service.setRootActivity((RootActivity) context);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("splash_intent"));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
