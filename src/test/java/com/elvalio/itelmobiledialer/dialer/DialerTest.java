/*
 * Robolectric tests that drive RootActivity through DialerExample.launch with DialerService bound.
 * setUp clears SIPProvider.connected and seeds username "bob", password "pw" and first_launch
 * false, so launch goes straight to the dial pad; each test then removes or changes one of these
 * to reach a dialog. The helpers idle the main looper after clicks so work posted to handlers
 * finishes before the asserts run.
 */
package com.elvalio.itelmobiledialer.dialer;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.elvalio.itelmobiledialer.host.DialerExample.idle;
import static com.elvalio.itelmobiledialer.host.DialerExample.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvalio.itelmobiledialer.data.CallLogDatabase;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.threesixty_telephony.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	/**
	 * Contacts provider for the authority "com.android.contacts": every query returns one row
	 * whose mimetype column holds a call MIME string and whose other columns hold "777", so both
	 * data-URI intents and the contacts tab resolve to 777.
	 */
	public static class Contacts extends SearchRecentSuggestionsProvider {
		{
			// Runs at construction, as the base class expects setupSuggestions to be called before
			// use.
			setupSuggestions("contacts", DATABASE_MODE_QUERIES);
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String column : columns)
				row.add(column.equals("mimetype") ? "vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call" : "777");
			return cursor;
		}
	}

	RootActivity root;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		SIPProvider.connected = false;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0);
		prefs.edit().putBoolean("first_launch", false).putString("username", "bob").putString("password", "pw").commit();
	}

	void assertStatus(String text) {
		// The status is set through posted handler work, so the looper is drained before reading
		// it.
		idle();
		assertEquals(text, root.infoText.getText().toString());
	}

	void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	ITelMobileDialerGUI dialpad() {
		// "tide3" is the dial-pad tab's id in the LocalActivityManager.
		return (ITelMobileDialerGUI) root.getLocalActivityManager().getActivity("tide3");
	}

	void tap(int tab, int position) {
		// Switching tab first makes getCurrentActivity the list being tapped; position is passed
		// with id 0.
		root.tabHost.setCurrentTab(tab);
		((ListActivity) root.getCurrentActivity()).getListView().performItemClick(null, position, 0);
	}

	void assertTapDials(int tab, String number) {
		// Clearing first proves that the tap, not an earlier call, wrote the number.
		dialpad().setNumber("");
		tap(tab, 0);
		assertEquals(number, dialpad().numberEdit.getText().toString());
	}

	@Test
	public void launchShowsDialpadAndMissedCount() {
		root = launch();
		assertEquals("tide3", root.tabHost.getCurrentTabTag());
		assertFalse(root.missedCountView.isShown());
		// One missed row gives a count of "1" and makes the badge visible after the refresh.
		CallLogDatabase.getInstance(root).addCall("1", Calls.MISSED_TYPE);
		root.sendRefreshRequest();
		idle();
		assertEquals("1", root.missedCountView.getText());
		assertTrue(root.missedCountView.isShown());
		// While disconnected, forwarding leaves the status empty; once connected it shows the
		// forwarding text.
		root.forwardToService("100");
		assertStatus("");
		SIPProvider.connected = true;
		root.forwardToService("100");
		assertStatus("Calls forwarded to 100");
	}

	@Test
	public void missingLoginDataOpensOptionsForResult() {
		// Without a password, launch starts Options for a result instead of registering.
		prefs.edit().remove("password").commit();
		root = launch();
		var shadow = shadowOf((Activity) root);
		Intent options = shadow.getNextStartedActivityForResult().intent;
		Options alone = Robolectric.buildActivity(Options.class, options).setup().get();
		alone.fields[1].setText("pw");
		alone.onClick(null);
		// Feeding RESULT_OK back to the activity leads to registration as bob.
		shadow.receiveResult(options, shadowOf(alone).getResultCode(), null);
		assertStatus("Registered as bob");
		// Tab 3 hosts Options; saving there with a parent calls sendConnectRequest, so the new
		// name "ann" appears.
		root.tabHost.setCurrentTab(3);
		Options tab = (Options) root.getCurrentActivity();
		tab.fields[0].setText("ann");
		tab.onClick(null);
		assertStatus("Registered as ann");
		// A cancelled result brings up the empty-credential dialog, whose negative button exits.
		shadow.receiveResult(options, Activity.RESULT_CANCELED, null);
		click(BUTTON_NEGATIVE);
		assertTrue(root.isFinishing());
	}

	@Test
	public void operatorCodeOnFirstLaunchRegistersAgain() {
		// Without first_launch the operator-code dialog opens; the first positive click stores
		// "42", and the second answers the next dialog, which ends in registration.
		prefs.edit().remove("first_launch").commit();
		root = launch();
		((EditText) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("42");
		click(BUTTON_POSITIVE);
		assertEquals("42", prefs.getString("op_code", ""));
		click(BUTTON_POSITIVE);
		assertStatus("Registered as bob");
	}

	@Test
	public void offlineCallWaitsForConnectThenHistoryRedials() {
		root = launch();
		// The first Call while offline parks 555; the negative button drops it, and the second
		// Call with the positive button connects and places it through PendingTask.
		dialpad().setNumber("555");
		dialpad().onClick(null);
		click(BUTTON_NEGATIVE);
		assertStatus("Offline");
		dialpad().onClick(null);
		click(BUTTON_POSITIVE);
		assertStatus("Calling 555");
		// Tab 0 is the call log, whose newest row is now 555.
		assertTapDials(0, "555");
	}

	@Test
	public void contactsIntentsAndTab() {
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		root = launch();
		SIPProvider.connected = true;
		// The data URI goes through the fake provider to 777, and with connected set the call
		// starts at once.
		root.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/1")));
		assertStatus("Calling 777");
		// A "hi" extra selects tab "tide4" and a "missed" extra selects "tide1".
		root.onNewIntent(new Intent().putExtra("hi", 1));
		assertEquals("tide4", root.tabHost.getCurrentTabTag());
		root.onNewIntent(new Intent().putExtra("missed", 1));
		assertEquals("tide1", root.tabHost.getCurrentTabTag());
		assertTapDials(1, "777");
		// A fresh RootActivity runs create, newIntent and destroy without resuming.
		Robolectric.buildActivity(RootActivity.class).create().newIntent(new Intent().putExtra("hi", 1)).destroy();
	}

	@Test
	public void morePasswordChangeChecksThenConfirms() {
		root = launch();
		// Row 0 of the More tab starts SettingsChangeActivity, which is then built from that
		// started intent.
		tap(4, 0);
		SettingsChangeActivity screen = Robolectric.buildActivity(SettingsChangeActivity.class, shadowOf((Activity) root).getNextStartedActivity()).setup().get();
		EditText current = screen.findViewById(R.id.cur_pass);
		// A wrong current password gives a toast and clears that field.
		current.setText("bad");
		screen.findViewById(R.id.save_button).performClick();
		assertEquals("Current password does not match.", ShadowToast.getTextOfLatestToast());
		assertEquals("", current.getText().toString());
		current.setText("pw");
		screen.newPassEdit.setText("new");
		((EditText) screen.findViewById(R.id.retype_pass)).setText("new");
		screen.findViewById(R.id.save_button).performClick();
		// The positive button runs PasswordChangeConfirmListener, which saves "new".
		click(BUTTON_POSITIVE);
		assertEquals("new", prefs.getString("password", ""));
		// Row 1 of the More tab exits the app.
		tap(4, 1);
		assertTrue(root.isFinishing());
	}
}
