package com.solnonia.util;

import android.content.Context;

/**
 * Front over PrefsHelper's store ("SHARED_PREFERENCE"), for both call styles: Prefs.getString(...)
 * and Prefs.getInstance().getString(...).
 */
public final class Prefs {
	public static final String NAME = "SHARED_PREFERENCE";
	public static final Prefs instance = new Prefs();

	public static Prefs getInstance() {
		return instance;
	}

	// The store is opened by Base_Activity; callers invoke this before reading, with no work left.
	public static void init() {
	}

	// Opens the store from context when no screen has opened it yet (e.g. in a push service).
	public static void init(Context context) {
		if (PrefsHelper.prefs == null) {
			PrefsHelper.prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
	}

	public static String getString(String key, String defValue) {
		return PrefsHelper.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return PrefsHelper.getBoolean(key, defValue);
	}

	public static void putString(String key, String value) {
		PrefsHelper.putString(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		PrefsHelper.putBoolean(key, value);
	}

	public static void putInt(String key, int value) {
		if (PrefsHelper.prefs != null) {
			PrefsHelper.prefs.edit().putInt(key, value).commit();
		}
	}

	public static void remove(String key) {
		PrefsHelper.remove(key);
	}
}
