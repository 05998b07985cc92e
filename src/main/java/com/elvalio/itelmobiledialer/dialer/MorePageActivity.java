/*
 * Two-row menu: row 0 opens SettingsChangeActivity and any other row asks the parent RootActivity
 * to exit the app.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MorePageActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {"Change password", "Exit"}));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// Positions follow the array order in onCreate; every position except 0 exits, so a new
		// row needs its own branch.
		if (position == 0)
			startActivity(new Intent(this, SettingsChangeActivity.class));
		else
			((RootActivity) getParent()).exitApp();
	}
}
