/*
 * Reads the first row of a contacts data URI into a DialedNumber, or returns null when the query
 * gives null or no rows.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;

public class ContactDataReader {

	public static DialedNumber read(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] {Data.DISPLAY_NAME, Data.DATA1, Data.MIMETYPE, Data.DATA2, Data.DATA3}, null, null, null);
		DialedNumber dialed = null;
		// Indexes follow the projection: 0 name, 1 DATA1, 2 MIME type, 3 DATA2, 4 DATA3; any
		// further rows are ignored.
		if (cursor != null && cursor.moveToFirst()) {
			dialed = new DialedNumber();
			dialed.name = cursor.getString(0);
			dialed.number = cursor.getString(1);
			dialed.mimeType = cursor.getString(2);
			dialed.summary = cursor.getString(3);
			dialed.details = cursor.getString(4);
		}
		// The cursor is closed whether or not it had a row.
		if (cursor != null)
			cursor.close();
		return dialed;
	}
}
