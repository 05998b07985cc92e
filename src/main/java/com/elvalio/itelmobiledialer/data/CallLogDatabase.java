/*
 * Keeps one process-wide SQLite helper for a single calls table of number, type and time. addCall
 * inserts a row stamped with the current wall-clock time, and getMissedCallCount counts the rows
 * whose type equals the platform's missed-call constant.
 */
package com.elvalio.itelmobiledialer.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.CallLog.Calls;

public class CallLogDatabase extends SQLiteOpenHelper {

	private static CallLogDatabase instance;
	private static Context appContext;

	private CallLogDatabase(Context context) {
		super(context, "calllog.db", null, 1);
	}

	public static synchronized CallLogDatabase getInstance(Context context) {
		// A helper is built when none exists or when the caller's application context differs from
		// the stored one; synchronized stops two threads from each creating one.
		if (instance == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			instance = new CallLogDatabase(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addCall(String number, int type) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("type", type);
		// Milliseconds since the epoch; CallLogActivity sorts on this column, largest first.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert("calls", null, values);
	}

	public int getMissedCallCount() {
		// The type is bound as a string argument; with two MISSED_TYPE rows and one OUTGOING_TYPE
		// row this returns 2.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "calls", "type = ?", new String[] {String.valueOf(Calls.MISSED_TYPE)});
	}
}
