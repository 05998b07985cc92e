/*
 * Runnables and listeners that hold a RootActivity and work on its fields and methods. The tasks
 * are run through the activity's handler; PendingTask places the parked call, SplashReceiver swaps
 * the splash screen for the main layout once, and the tab listeners switch the dial-pad tab image,
 * refresh the missed count and reload contacts.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.mobiledialer.threesixty_telephony.R;

record PostedTask(RootActivity activity) implements Runnable {
	@Override
	public void run() {
		activity.refreshMissedCount();
	}
}

record PendingTask(RootActivity activity) implements Runnable {
	@Override
	public void run() {
		// The field is filled and message 13 sent before pendingNumber is cleared, because both
		// calls read it.
		activity.dialNumber(activity.pendingNumber);
		activity.sendServiceMessage(activity.pendingNumber, 13);
		activity.pendingNumber = null;
	}
}

record RegistrationIconUpdater(RootActivity activity, int id) implements Runnable {
	@Override
	public void run() {
		activity.registrationIcon.setImageResource(id);
	}
}

record StatusTextUpdater(RootActivity activity, String text) implements Runnable {
	@Override
	public void run() {
		activity.infoText.setText(text);
	}
}

class SplashReceiver extends BroadcastReceiver {
	private final RootActivity activity;

	SplashReceiver(RootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The flag limits layout building to the first "splash_intent", even if the service
		// connects again later.
		if (activity.showSplash) {
			activity.showSplash = false;
			activity.initLayout();
		}
	}
}

record TabChangeListener(RootActivity activity) implements TabHost.OnTabChangeListener {
	@Override
	public void onTabChanged(String tabId) {
		// Child 2 of the tab widget is the dial-pad tab, whose tag is "tide3"; it may be null
		// before the tabs are added.
		View dialpad = activity.tabHost.getTabWidget().getChildAt(2);
		if (dialpad != null)
			dialpad.setBackgroundResource(tabId.equals("tide3") ? R.drawable.dialpad_down : R.drawable.dialpad_up);
		// The missed count is refreshed on the handler after this callback returns, on every tab
		// change.
		activity.handler.post(activity.postedTask);
	}
}

record ContactsTabTouchListener(RootActivity activity) implements View.OnTouchListener {
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a finger-up acts: touching contacts while tab 1 is already shown re-reads the
		// contacts. Returning true consumes every event, so the tab is switched only by the call
		// below.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.tabHost.getCurrentTab() == 1)
				((PhoneBookContainerActivity) activity.getCurrentActivity()).readContacts();
			activity.tabHost.setCurrentTab(1);
		}
		return true;
	}
}
