/*
 * Binds DialerService for bindService, builds RootActivity and drains the main looper, so queued
 * handler work runs before callers check anything.
 */
package com.elvalio.itelmobiledialer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.mobiledialer.threesixty_telephony.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: does the host's part, launches RootActivity and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class DialerExample {

	public static RootActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), Robolectric.setupService(DialerService.class).onBind(null));
		RootActivity activity = Robolectric.buildActivity(RootActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		RootActivity activity = launch();
		var dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println(activity.getTabWidget().getTabCount() + " tabs, current " + activity.getTabHost().getCurrentTabTag() + ", status: " + ((TextView) activity.findViewById(R.id.info)).getText() + ", dialog: " + (dialog == null ? null : shadowOf(dialog).getTitle()));
	}
}
