/*
 * Lists phone numbers from the contacts provider sorted by display name and sends a tapped number
 * to the parent's dialNumber; readContacts can be called again to reload the list.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elvalio.itelmobiledialer.dialer.RootActivity;

public class PhoneBookContainerActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readContacts();
	}

	public void readContacts() {
		// The projection order is _ID, name, number, which is why onListItemClick reads index 2
		// for the number.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		// The query may return null; the adapter then gets a null cursor and the list stays empty.
		if (cursor != null)
			startManagingCursor(cursor);
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, new int[] {android.R.id.text1, android.R.id.text2}));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		((RootActivity) getParent()).dialNumber(((Cursor) list.getItemAtPosition(position)).getString(2));
	}
}
