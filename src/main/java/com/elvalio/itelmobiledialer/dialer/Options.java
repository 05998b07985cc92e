/*
 * Edits five login settings kept in the "MobileDialer" preferences. Fields are built in onCreate,
 * refilled from the preferences on each resume and written back together on Save. Started on its
 * own for a result it returns RESULT_OK and finishes; as a tab inside RootActivity it asks the
 * parent to connect again.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Options extends Activity implements View.OnClickListener {

	/**
	 * Static flag shared with the dialog listeners: set here or by OperatorCodeOkListener and
	 * cleared by OpcodeChangedOkListener.
	 */
	static boolean opcodeChanged;
	/**
	 * KEYS and LABELS are parallel arrays; onClick reads the operator code by its index 4, so both
	 * arrays must be reordered together.
	 */
	private static final String[] KEYS = {"username", "password", "PIN", "pass", "op_code"};
	private static final String[] LABELS = {"Username", "Password", "PIN", "Pass", "Operator code"};
	final EditText[] fields = new EditText[KEYS.length];
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < KEYS.length; i++) {
			fields[i] = new EditText(this);
			fields[i].setHint(LABELS[i]);
			layout.addView(fields[i]);
		}
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(this);
		layout.addView(save);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < KEYS.length; i++)
			fields[i].setText(prefs.getString(KEYS[i], ""));
	}

	@Override
	public void onClick(View view) {
		// Compared before the loop below overwrites the stored code: stored "41" and field "42"
		// set the flag, while an equal code leaves it as it was.
		if (!fields[4].getText().toString().equals(prefs.getString("op_code", "")))
			opcodeChanged = true;
		var editor = prefs.edit();
		for (int i = 0; i < KEYS.length; i++)
			editor.putString(KEYS[i], fields[i].getText().toString());
		editor.commit();
		// No parent means this screen was started for a result rather than hosted as a tab.
		if (getParent() == null) {
			setResult(RESULT_OK);
			finish();
		}
		else
			((RootActivity) getParent()).sendConnectRequest();
	}
}
