/*
 * Dial-pad tab made of a phone-type text field and a Call button. A press sends the number to the
 * service as message 13 when SIPProvider.connected is set, and otherwise parks it in the parent's
 * pendingNumber and shows the connect dialog. A local broadcast receiver, live from onCreate to
 * onDestroy, lets other code start a call, open an SMS composer or send message 11.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public class ITelMobileDialerGUI extends Activity implements View.OnClickListener {

	/**
	 * Static so it can be set before this activity exists; it is read once in onCreate to decide
	 * whether the parent shows the operator-code list dialog.
	 */
	static boolean firstLaunch;
	EditText numberEdit;

	private final BroadcastReceiver guiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The parent's dialNumber fills the field first, then the Call path runs with a null
			// view, which onClick does not use.
			if (intent.hasExtra("startcall")) {
				root().dialNumber(intent.getStringExtra("startcall"));
				onClick(null);
			}
			else if (intent.hasExtra("startims"))
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + intent.getStringExtra("startims"))));
			else if (intent.hasExtra("restart_sip_provider"))
				root().sendServiceMessage(null, 11);
		}
	};

	/**
	 * Valid only while this activity is hosted by RootActivity; any other parent makes the cast
	 * throw.
	 */
	private RootActivity root() {
		return (RootActivity) getParent();
	}

	public void setNumber(String number) {
		numberEdit.setText(number);
	}

	@Override
	public void onClick(View view) {
		String number = numberEdit.getText().toString();
		// An empty field sends nothing and shows no dialog.
		if (number.length() == 0)
			return;
		// Message 13 makes DialerService log an outgoing call and show "Calling" with the number.
		if (SIPProvider.connected)
			root().sendServiceMessage(number, 13);
		else {
			root().pendingNumber = number;
			root().showDialog(RootActivity.ALERT_CONNECT_TO_SERVER);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		numberEdit = new EditText(this);
		numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(numberEdit);
		Button call = new Button(this);
		call.setText("Call");
		call.setOnClickListener(this);
		layout.addView(call);
		setContentView(layout);
		// Removed again in onDestroy, so these intents are heard only while this activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(guiReceiver, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		if (firstLaunch)
			getParent().showDialog(RootActivity.ALERT_OPCODE_LIST);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(guiReceiver);
		super.onDestroy();
	}
}
