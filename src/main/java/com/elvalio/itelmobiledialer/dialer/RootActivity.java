/*
 * Hosts the app's main tabbed screen (History, Contacts, Dialpad, Settings, More) and links those
 * tabs to a background dialer service. onCreate starts and binds the service, registers a local
 * receiver for "splash_intent", and either shows a splash layout or builds the tabs at once
 * through initLayout. Commands go to the service as Message objects whose what field carries a
 * numeric code, so those methods need the binding to have produced a service. Dialogs are built by
 * id in onCreateDialog, and incoming intents can switch tabs or forward call and IM requests as
 * local broadcasts.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.data.CallLogDatabase;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.DialerServiceClient;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataReader;
import com.elvalio.itelmobiledialer.util.DialedNumber;
import com.elvalio.mobiledialer.threesixty_telephony.R;

@SuppressWarnings("deprecation")
public class RootActivity extends TabActivity
{
	/**
	 * Static and refreshed from SIPProvider in initLayout; its flags decide whether the
	 * registration icon is shown and whether the settings screen must open for missing
	 * credentials.
	 */
	static StunInfo stunInfo;
	SharedPreferences prefs;
	TabHost tabHost;
	ImageView registrationIcon;
	String pendingNumber;
	TextView missedCountView, infoText;
	/**
	 * With the default true, onCreate shows the splash layout and does not build the tabs itself.
	 */
	boolean showSplash = true;
	Handler handler = new Handler();
	private Intent serviceIntent;
	private DialerServiceClient serviceClient = null;
	private PendingTask pendingTask;
	PostedTask postedTask = new PostedTask(this);
	private TabHost.OnTabChangeListener tabChangeListener = new TabChangeListener(this);
	/**
	 * Index 2 is the Dialpad tab in the order initLayout adds the tabs.
	 */
	int initialTab = 2;
	BroadcastReceiver splashReceiver = new SplashReceiver(this);
	/**
	 * When set, the next onResume restarts the SIP provider once and then clears the flag.
	 */
	boolean resumeReload = false;
	
	/**
	 * Sends a local broadcast on the dialer GUI action with a single string extra; onNewIntent
	 * uses it to start calls and IM sessions.
	 */
	private void sendGuiIntent(final String key, final String value) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(RootActivity.this).sendBroadcast(intent);
	}

	/**
	 * Reads credentials from prefs, so it must run after onCreate has assigned prefs.
	 */
	final void initLayout() {
		setContentView(R.layout.root);
		registrationIcon = (ImageView) findViewById(R.id.registration_status);
		// The registration icon is hidden when the VOIP flag is off.
		if(!SIPProvider.getStunInfo().VOIP) {
			registrationIcon.setVisibility(View.INVISIBLE);
		}
		infoText = (TextView) findViewById(R.id.info);
		missedCountView = (TextView) findViewById(R.id.missed_count);
		
		stunInfo = SIPProvider.getStunInfo();
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(tabChangeListener);
		
		// The order of addTab below fixes the indices used by setCurrentTab elsewhere: 0 History,
		// 1 Contacts, 2 Dialpad, 3 Settings, 4 More.
		final TabHost.TabSpec history = tabHost.newTabSpec("tide1").setIndicator("History").setContent(new Intent(this, CallLogActivity.class));
		final TabHost.TabSpec phonebook = tabHost.newTabSpec("tide2").setIndicator("Contacts").setContent(new Intent(this, PhoneBookContainerActivity.class));
		final TabHost.TabSpec dialer = tabHost.newTabSpec("tide3").setIndicator("Dialpad").setContent(new Intent(this, ITelMobileDialerGUI.class));
		final TabHost.TabSpec settings = tabHost.newTabSpec("tide4").setIndicator("Settings").setContent(new Intent(this, Options.class));
		final TabHost.TabSpec more = tabHost.newTabSpec("tide5").setIndicator("More").setContent(new Intent(this, MorePageActivity.class));
        
		tabHost.addTab(history);
		tabHost.addTab(phonebook);
		tabHost.addTab(dialer);
		tabHost.addTab(settings);
		tabHost.addTab(more);
		
		// The widget starts on tab 0, the Dialpad indicator gets its pressed background, and
		// showDialpadTab then makes tab 2 current.
		tabHost.getTabWidget().setCurrentTab(0);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.dialpad_down);
		showDialpadTab();
		
		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		String pin = prefs.getString("PIN", "");
		String pass = prefs.getString("pass", "");
		// open the settings screen when required login data is missing
		boolean show = false;
		// For example, with auto provisioning off and a saved username but an empty password, show
		// becomes true.
		if (stunInfo.AUTO_PROVISION == false) {
			if (username.length() == 0)
				show = true;
			if (password.length() == 0)
				show = true;
		}

		// authentication type 1 needs a PIN, type 2 a PIN and a password
		if (stunInfo.CALLTHROUGH == true) {
			// For example, with type 2, a PIN "1234" and an empty pass, the second branch sets
			// show.
			if (stunInfo.DID_AUTHENTICATION_TYPE == 1 && pin.length() == 0)
				show = true;
			else if (stunInfo.DID_AUTHENTICATION_TYPE == 2 && (pin.length() == 0 || pass.length() == 0))
				show = true;
		}
		
		// Opened for a result under EXEC_CODE, so onActivityResult can send the login message or
		// show the empty-credential dialog.
		if (show)
			startActivityForResult(new Intent(this, Options.class), EXEC_CODE);
		refreshMissedCount();
		
		// Index 1 is the Contacts tab.
		tabHost.getTabWidget().getChildAt(1).setOnTouchListener(new ContactsTabTouchListener(this));
	}
	
	/**
	 * Sends the same local broadcast as sendGuiIntent, with the key "restart_sip_provider" and an
	 * empty value.
	 */
	final synchronized void restartSipProvider() {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("restart_sip_provider", "");
		LocalBroadcastManager.getInstance(RootActivity.this).sendBroadcast(intent);
	}
	
	/**
	 * Many entry points pass through here, so the opcode-changed alert comes up on each of them
	 * for as long as Options.opcodeChanged stays set.
	 */
	public final void showDialpadTab() {
		tabHost.setCurrentTab(2);
		if(Options.opcodeChanged)
			showDialog(ALERT_OPCODE_CHANGED);
	}
	
	/**
	 * The dialpad tab is made current first, so getCurrentActivity returns the dialpad activity
	 * that the cast below expects.
	 */
	public final void dialNumber(String number) {
		showDialpadTab();
		((ITelMobileDialerGUI) getCurrentActivity()).setNumber(number);
	}
	
	/**
	 * The number travels as the message obj and the code as what.
	 */
	public final void sendServiceMessage(final String number, final int code) {
		Message msg = serviceClient.getService().obtainMessage();
		msg.what = code;
		msg.obj = number;
		serviceClient.getService().sendMessage(msg);
	}
	
	/**
	 * The change is posted to the handler, so it runs on the thread that built the activity and
	 * can be called from other threads.
	 */
	public final void setRegistrationIcon(final boolean registered) {
		final int id = registered ? R.drawable.active : R.drawable.inactive;
		handler.post(new RegistrationIconUpdater(this, id));
	}

	/**
	 * Code 12 asks the service to connect; it is the same value as ALERT_CONNECT_TO_SERVER.
	 */
	public final void sendConnectRequest() {
		showDialpadTab();
		Message msg = serviceClient.getService().obtainMessage();
		msg.what = 12;
		serviceClient.getService().sendMessage(msg);
	}
	
	public final void showStatusText(final String text) {
		handler.post(new StatusTextUpdater(this, text));
	}
	
	/**
	 * EXEC_CODE is the request code for the settings screen; the ALERT_ values are dialog ids
	 * handled in onCreateDialog.
	 */
	static final int EXEC_CODE = 100010, ALERT_OPCODE_LIST = 100, ALERT_EMPTY_LOGINCRED = 100011, ALERT_OPCODE_CHANGED = 100012, ALERT_CONNECT_TO_SERVER = 12;
	
	/**
	 * Goes through the dialpad tab first, so the opcode alert check runs, then asks the service
	 * for an update before showing tab 4.
	 */
	public final void showMoreTab() {
		showDialpadTab();
		serviceClient.getService().requestUpdate();
		tabHost.setCurrentTab(4);
	}
	
	/**
	 * When SIPProvider is not connected the request is dropped without notice.
	 */
	public final void forwardToService(String dest) {
		if(SIPProvider.connected)
			serviceClient.getService().forward(dest);
	}
	
	/**
	 * The null checks cover the splash phase, before initLayout has found the badge; for example,
	 * 3 missed calls shows "3", and 0 hides the badge.
	 */
	public final void refreshMissedCount() {
		int missedCount = CallLogDatabase.getInstance(this).getMissedCallCount();
		if(missedCountView != null && missedCount != 0) {
			missedCountView.setVisibility(View.VISIBLE);
			missedCountView.setText(String.valueOf(missedCount));
		}
		else if(missedCountView != null) {
			missedCountView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Code 10 asks the service for a refresh.
	 */
	public final void sendRefreshRequest() {
		Message msg = serviceClient.getService().obtainMessage();
		msg.what = 10;
		serviceClient.getService().sendMessage(msg);
	}
	
	public final void exitApp() {
		serviceClient.getService().obtainMessage();
		finish();
	}
	
	public final String getPendingNumber() {
		return pendingNumber;
	}
	
	/**
	 * pendingTask is created in onCreate, so this must not be called before then.
	 */
	public final void postTask() {
		handler.post(pendingTask);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only EXEC_CODE is handled: on OK either the opcode alert shows or code 11 goes to the
		// service, and on cancel the empty-credential dialog appears.
		switch (requestCode) {
			case EXEC_CODE:
				if (resultCode == RESULT_OK) {
					if(Options.opcodeChanged)
						showDialog(ALERT_OPCODE_CHANGED);
					else {
						Message msg = serviceClient.getService().obtainMessage();
						msg.what = 11;
						serviceClient.getService().sendMessage(msg);
					}
				}
				else if (resultCode == RESULT_CANCELED) {
					showDialog(ALERT_EMPTY_LOGINCRED);
				}
				break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same "MobileDialer" preferences file is read by SettingsChangeActivity.
		prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
		ITelMobileDialerGUI.firstLaunch = prefs.getBoolean("first_launch", true);
		
		serviceIntent = new Intent(this, DialerService.class);
		// The service is started as well as bound; onDestroy undoes both.
		startService(serviceIntent);
		serviceClient = new DialerServiceClient(this).bind();

		LocalBroadcastManager.getInstance(RootActivity.this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));

		// Seeds op_code from the string resource only when none is stored yet.
		if (prefs.getString("op_code", "").length() == 0) {
			prefs.edit().putString("op_code", getString(R.string.opcode)).commit();
		}
		
		pendingTask = new PendingTask(this);
		
		if(showSplash)
			setContentView(R.layout.splash);
		else
			initLayout();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		// Numeric-only operator code entry; the edit view is attached after create with 10 px
		// padding on each side.
		if (id == ALERT_OPCODE_LIST) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon).setTitle(R.string.operator_code);
			EditText edit = new EditText(this);
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit.setHint(R.string.operator_code_hint);
			builder.setPositiveButton(android.R.string.ok, new OperatorCodeOkListener(this, edit));
			builder.setOnCancelListener(new OperatorCodeCancelListener(this));

			dialog = builder.create();
			dialog.setView(edit, 10, 10, 10, 10);
		}
		else if (id == ALERT_EMPTY_LOGINCRED) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.empty_credential_title).setIcon(R.drawable.icon).setMessage(R.string.empty_credential_alert).setPositiveButton(R.string.yes_button, new EmptyCredentialYesListener(this))
					.setNegativeButton(R.string.no_button, new EmptyCredentialNoListener(this)).setOnCancelListener(new EmptyCredentialCancelListener(this)).create();
		}
		else if (id == ALERT_OPCODE_CHANGED) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.opcode_changed_title).setIcon(R.drawable.icon).setMessage(R.string.opcode_changed_alert).setPositiveButton(R.string.ok_button, new OpcodeChangedOkListener(this))
					.setCancelable(false).create();
		}
		else if (id == ALERT_CONNECT_TO_SERVER) {
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage(R.string.network_dialog_content).setTitle(R.string.network_dialog_title)
					.setPositiveButton(R.string.network_dialog_connect, new NetworkConnectClickListener(this)).setNegativeButton(R.string.network_dialog_work_offlie, new WorkOfflineClickListener(this)).setOnCancelListener(new NetworkDialogCancelListener(this)).create();
		}
		// Unknown ids return null.
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Reverses onCreate: unregisters the receiver, unbinds, then stops the service.
		LocalBroadcastManager.getInstance(RootActivity.this).unregisterReceiver(splashReceiver);
		serviceClient.unbind();
		stopService(serviceIntent);
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		// An ACTION_VIEW intent points at a contact data row; its MIME type, compared
		// case-insensitively, chooses between starting a call and starting an IM session.
		if(action != null && action.equals(Intent.ACTION_VIEW)) {
			Log.d("DATA", intent.getDataString());
			DialedNumber per = ContactDataReader.read(this, intent.getData());
			if(per != null) {
				Log.d("DATA", "name: " + per.name + "number: " + per.number + "mimetype: " + per.mimeType + "summery: " + per.summary + "details: " + per.details);
				if(per.mimeType != null) {
					if(per.mimeType.equalsIgnoreCase("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_call"))
						sendGuiIntent("startcall", per.number);
					else if(per.mimeType.equalsIgnoreCase("vnd.android.cursor.item/com.elvalio.itelmobiledialer.mimetype_im"))
						sendGuiIntent("startims", per.number);
				}
			}
		}
		// The "hi" extra opens Settings (tab 3) and wins over "missed", which opens History (tab
		// 0); during splash tabHost is null and extras are ignored.
		Bundle data = intent.getExtras();
		if(data != null && tabHost != null) {
			if(data.containsKey("hi")) {
				tabHost.setCurrentTab(3);
			}
			else if(data.containsKey("missed")) {
				tabHost.setCurrentTab(0);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(resumeReload) {
			restartSipProvider();
			resumeReload = false;
		}
		// The alert is shown again on each resume while the opcode-changed flag remains set.
		if(Options.opcodeChanged)
			showDialog(ALERT_OPCODE_CHANGED);
	}
	
	@Override
	protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	// Reports to ActivityTracker that the user is leaving.
    	ActivityTracker.onUserLeaveHint();
	}
	
}
