/*
 * Holds the shared AppDatabase fetched in the constructor and answers name lookups through its
 * urlDao; getString is just another route to getValue. close only drops this object's reference,
 * so every lookup must come before close.
 */
package com.solnonia.storage;

import android.content.Context;

import com.solnonia.sql.AppDatabase;

/**
 * Reads the URL table (table_url) that the start screen fills from the server, by name.
 */
public class LocalConfig {
	public AppDatabase db;

	public LocalConfig(Context context) {
		db = AppDatabase.getInstance(context);
	}

	// Null when the server sent no URL under this name.
	public String getValue(String name) {
		return db.urlDao().getUrl(name);
	}

	public String getString(String name) {
		return getValue(name);
	}

	// The shared database stays open for the other screens.
	public void close() {
		db = null;
	}
}
