/*
 * Holds the AppDatabase singleton for AddressLoader, SettingReader and GcmRecordManager; after
 * close() db is null, which AddressLoader reads as an empty table.
 */
package com.solnonia.data;

import android.content.Context;

import com.solnonia.sql.AppDatabase;

/**
 * The app's local database (TWM.db) as the older readers open it: address, setting and push-record
 * readers are built on one source and close it when done.
 */
public class AddressSource {
	public AppDatabase db;

	public AddressSource(Context context) {
		db = AppDatabase.getInstance(context);
	}

	// The Room database is shared by every screen, so it stays open; only this handle is dropped.
	public void close() {
		db = null;
	}
}
