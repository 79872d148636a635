/*
 * Stores and lists received push messages in table_gcm. Both constructors end in the one that
 * takes an AddressSource, which creates the table before any read or write. addRecord stamps each
 * row with the current local time, and getRecords reads the rows back as Record objects. No method
 * may run after close().
 */
package com.solnonia.db;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.solnonia.data.AddressSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The push messages received, kept in table_gcm of the local database. MIGRATION_6_7 drops the
 * table of older installs, so it is created here when missing.
 */
public class GcmRecordManager {
	public AddressSource source;

	public static class Record {
		public String date;
		public String message;
		public String url;
	}

	public GcmRecordManager(AddressSource source) {
		this.source = source;
		// Runs on every construction; IF NOT EXISTS makes it do nothing once the table exists.
		database().execSQL("CREATE TABLE IF NOT EXISTS table_gcm (gcm_id INTEGER PRIMARY KEY AUTOINCREMENT, gcm_date TEXT, gcm_message TEXT, gcm_url TEXT)");
	}

	public GcmRecordManager(Context context) {
		this(new AddressSource(context));
	}

	public SupportSQLiteDatabase database() {
		return source.db.getOpenHelper().getWritableDatabase();
	}

	// url is the push's "newmc://t=..&v=.." target.
	public void addRecord(String message, String url) {
		database().execSQL("INSERT INTO table_gcm (gcm_date, gcm_message, gcm_url) VALUES (?, ?, ?)",
				new Object[] {new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()), message, url});
	}

	// Newest first; empty when none is stored.
	public List<Record> getRecords() {
		List<Record> records = new ArrayList<Record>();
		// Ordering by the autoincrement id rather than by the text date keeps the newest insert
		// first.
		Cursor cursor = database().query("SELECT gcm_date, gcm_message, gcm_url FROM table_gcm ORDER BY gcm_id DESC");
		try {
			while (cursor.moveToNext()) {
				Record record = new Record();
				record.date = cursor.getString(0);
				record.message = cursor.getString(1);
				record.url = cursor.getString(2);
				records.add(record);
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	public void close() {
		source = null;
	}
}
