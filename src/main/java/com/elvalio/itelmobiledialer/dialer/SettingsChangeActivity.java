/*
 * Lets the user change the saved password. onCreate loads the saved password and username from the
 * "MobileDialer" preferences, onClick checks the three fields against that password and against
 * each other, and a form that passes opens a confirmation dialog whose Yes listener is given this
 * activity. Any failed check shows a toast and clears all three fields.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.mobiledialer.threesixty_telephony.R;

public class SettingsChangeActivity extends Activity {

	SharedPreferences prefs;
	/**
	 * A snapshot taken in onCreate; the save check compares against it without reading the
	 * preferences again.
	 */
	private String currentPassword;
	private EditText currentPassEdit = null, retypePassEdit = null;
	EditText newPassEdit = null;

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel_button:
				this.finish();
				break;
				
			case R.id.save_button:
				// The checks run in order: current empty, current wrong, new empty, retype empty,
				// mismatch; the first failure sets the toast. For example, a correct current
				// password with new "abc" and retype "abd" gives "Passwords do not match."
				boolean formFilled = true;
				if (currentPassEdit.getText() == null || currentPassEdit.getText().toString().equals("")) {
					Toast.makeText(this, "Current password can not be empty.", Toast.LENGTH_SHORT).show();
					formFilled = false;
					
				} else if (currentPassEdit.getText() != null && currentPassEdit.getText().toString().equals(currentPassword)) {
					if (newPassEdit.getText() == null || newPassEdit.getText().toString().equals("")) {
						Toast.makeText(this, "New password can not be empty.", Toast.LENGTH_SHORT).show();
						formFilled = false;
						
					} else if (retypePassEdit.getText() == null || retypePassEdit.getText().toString().equals("")) {
						Toast.makeText(this, "Please retype new password.", Toast.LENGTH_SHORT).show();
						formFilled = false;
						
					} else if (retypePassEdit.getText().toString().equals(newPassEdit.getText().toString()) == false) {
						Toast.makeText(this, "Passwords do not match.", Toast.LENGTH_SHORT).show();
						formFilled = false;
					}
				} else {
					Toast.makeText(this, "Current password does not match.", Toast.LENGTH_SHORT).show();
					formFilled = false;
				}
				
				// On success dialog id 0 opens; on failure every field is cleared, so the user
				// must type all three again.
				if(formFilled)
					showDialog(0);
				else {
					currentPassEdit.setText("");
					newPassEdit.setText("");
					retypePassEdit.setText("");
				}
					
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_change_layout);
		this.currentPassEdit = (EditText) findViewById(R.id.cur_pass);
		this.newPassEdit = (EditText) findViewById(R.id.new_pass);
		this.retypePassEdit = (EditText) findViewById(R.id.retype_pass);
		
		this.prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
		// The default is empty, and an empty current entry is rejected first, so with no saved
		// password the current-password check never passes.
		currentPassword = prefs.getString("password", "");
		
		TextView registrationNumber =(TextView) findViewById(R.id.registered_number);
		String uName = prefs.getString("username", "");
		registrationNumber.setText(uName);
		((EditText)findViewById(R.id.cur_pass)).clearFocus();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		// The id is ignored, so every dialog request gets this confirmation; the No button has no
		// listener and only dismisses.
		return new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage("Do you really want to Change your current password?").setTitle("Continue?")
				.setPositiveButton("Yes", new PasswordChangeConfirmListener(this)).setNegativeButton("No", null).create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the soft keyboard for each field's window on every resume.
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(currentPassEdit.getWindowToken(), 0);
		inputMgr.hideSoftInputFromWindow(newPassEdit.getWindowToken(), 0);
		inputMgr.hideSoftInputFromWindow(retypePassEdit.getWindowToken(), 0);
		// Reports the resume to ActivityTracker.
		ActivityTracker.onActivityResumed();
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		ActivityTracker.onUserLeaveHint();
	}
	
}
