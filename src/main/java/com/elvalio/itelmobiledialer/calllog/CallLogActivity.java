/*
 * Lists the numbers in the local calls table, newest first, and passes a tapped number to the
 * parent RootActivity's dialNumber.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.app.ListActivity;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelmobiledialer.data.CallLogDatabase;
import com.elvalio.itelmobiledialer.dialer.RootActivity;

public class CallLogActivity extends ListActivity {

	@Override
	protected void onResume() {
		super.onResume();
		// Re-querying on every resume picks up calls added while another tab was shown;
		// SimpleCursorAdapter needs the _id column even though only number is displayed.
		Cursor cursor = CallLogDatabase.getInstance(this).getReadableDatabase().query("calls", new String[] {"_id", "number"}, null, null, null, null, "time DESC");
		startManagingCursor(cursor);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, new String[] {"number"}, new int[] {android.R.id.text1}));
	}

	/**
	 * Index 1 is "number" because of the two-column projection in onResume; the parent cast holds
	 * only while this list runs inside RootActivity.
	 */
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		((RootActivity) getParent()).dialNumber(((Cursor) list.getItemAtPosition(position)).getString(1));
	}
}
