/*
 * Records used as dialog callbacks, each holding the activity it acts on and turning a button
 * press or a cancel into a call on that activity, its preferences or the static
 * Options.opcodeChanged flag. The operator-code, empty-credential and opcode-changed listeners
 * move the app on, open Options for a result or exit it, and the network listeners either connect
 * or drop the number waiting to be dialled.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

record OperatorCodeOkListener(RootActivity activity, EditText edit) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String code = edit.getText().toString();
		var editor = activity.prefs.edit();
		// A code is stored only when it is non-empty and differs from the saved one; with "42"
		// saved, typing "42" again leaves Options.opcodeChanged untouched.
		if (code.length() != 0 && !code.equals(activity.prefs.getString("op_code", ""))) {
			editor.putString("op_code", code);
			Options.opcodeChanged = true;
		}
		// first_launch is cleared on every OK, even when the code is empty, and both edits are
		// written in this one commit.
		editor.putBoolean("first_launch", false).commit();
		activity.showDialpadTab();
	}
}

record OperatorCodeCancelListener(RootActivity activity) implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.exitApp();
	}
}

record EmptyCredentialYesListener(RootActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// EXEC_CODE is the request code under which Options' result comes back to the activity.
		activity.startActivityForResult(new Intent(activity, Options.class), RootActivity.EXEC_CODE);
	}
}

record EmptyCredentialNoListener(RootActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.exitApp();
	}
}

record EmptyCredentialCancelListener(RootActivity activity) implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.exitApp();
	}
}

record OpcodeChangedOkListener(RootActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is cleared first so the same change is not acted on twice.
		Options.opcodeChanged = false;
		activity.restartSipProvider();
	}
}

record NetworkConnectClickListener(RootActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendConnectRequest();
	}
}

record WorkOfflineClickListener(RootActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dropping the parked number means a later registration has no call to place.
		activity.pendingNumber = null;
		activity.showStatusText("Offline");
	}
}

record NetworkDialogCancelListener(RootActivity activity) implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel, such as the back key, acts as the offline button; onClick ignores the button
		// value passed here.
		new WorkOfflineClickListener(activity).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

record PasswordChangeConfirmListener(SettingsChangeActivity activity) implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes the new password synchronously before the toast and finish.
		activity.prefs.edit().putString("password", activity.newPassEdit.getText().toString()).commit();
		Toast.makeText(activity, "Password changed.", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
