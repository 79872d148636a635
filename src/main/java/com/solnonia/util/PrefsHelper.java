/*
 * Wraps one app-wide SharedPreferences file held in the static prefs field, which must be set by
 * init(Context) or by assigning it directly. Until it is set, each getter returns its default,
 * getFootprints returns an empty array and each write silently does nothing. Writes use commit, so
 * each one is saved before the call returns. The "footprints" key holds a JSON array of int ids,
 * which addFootprint keeps in oldest-to-newest order with at most 20 entries and which
 * removeFootprints trims.
 */
package com.solnonia.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public final class PrefsHelper {
	public static PrefsHelper instance;

	public static PrefsHelper getInstance() {
		return instance;
	}

	// The store is opened by Base_Activity; callers invoke this before reading, with no work left.
	public static void init() {
	}

	// Opens the store from context when no screen has opened it yet (e.g. in a push service).
	public static void init(Context context) {
		// Opens the store only once. The application context is used so that the static field
		// keeps no Activity alive.
		if (prefs == null) {
			prefs = context.getApplicationContext().getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE);
		}
	}

	public static void putInt(String key, int value) {
		if (prefs != null) {
			prefs.edit().putInt(key, value).commit();
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		boolean result = defValue;

		if (prefs != null) {
			result = prefs.getBoolean(key, defValue);
		}

		return result;
	}

	/**
	 * Returns an empty array when the store is not open, the key is absent or empty, or the stored
	 * text is not valid JSON.
	 */
	public static JSONArray getFootprints() {
		JSONArray footprints = new JSONArray();
		if (prefs != null) {
			try {
				String json = prefs.getString("footprints", "");
				if (!json.isEmpty())
					footprints = new JSONArray(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return footprints;
	}

	public static String getString(String key, String defValue) {
		String result = defValue;

		if (prefs != null) {
			result = prefs.getString(key, defValue);
		}

		return result;
	}

	public static void remove(String key) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * Removes the first matching entry for each id and writes the array back once at the end, even
	 * when nothing matched. A JSON parse failure skips the write.
	 */
	public static void removeFootprints(JSONArray ids) {
		if (prefs != null) {
			try {
				String json = prefs.getString("footprints", "");
				JSONArray footprints;
				if (!json.isEmpty())
					footprints = new JSONArray(json);
				else
					footprints = new JSONArray();

				int idCount = ids.length();

				for (int i = 0; ; ++i) {
					if (i >= idCount) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("footprints",
								footprints.toString());
						editor.commit();

						break;
					}

					// optInt gives 0 for a missing or non-numeric element.
					int id = ids.optInt(i);

					// A substring test on the stored text. It can pass on a partial match, such as
					// 3 in "[13]", and then the inner loop simply finds nothing.
					if (!json.contains(id + "")) {
						continue;
					}

					for (int j = 0;; ++j) {
						if (j >= footprints.length()) {
							break;
						}

						if (((Integer) footprints.opt(j)).intValue() != id) {
							continue;
						}
						footprints.remove(j);

						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The one store used by every method; null until it is opened.
	 */
	public static SharedPreferences prefs;

	public static void putBoolean(String key, boolean value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Example with 20 stored ids: a new id drops index 0 and is appended, so the count stays at
	 * 20. An id already present is removed first, leaving 19, so nothing older is dropped and that
	 * id moves to the end.
	 */
	public static void addFootprint(int id) {
		if (prefs != null) {
			try {
				String json = prefs.getString("footprints", "");
				JSONArray footprints;
				if (!json.isEmpty())
					footprints = new JSONArray(json);
				else
					footprints = new JSONArray();

				int count = footprints.length();

				// An existing entry moves to the end; otherwise the oldest is dropped at 20
				if (json.contains(id + "")) {
					for (int i = 0;; ++i) {
						if (i >= count) {
							break;
						}

						if (((Integer) footprints.opt(i)).intValue() != id) {
							continue;
						}
						footprints.remove(i);

						break;
					}
				}
				if (footprints.length() == 20) {
					footprints.remove(0);
				}

				footprints.put(id);

				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("footprints", footprints.toString());
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static void putString(String key, String value) {
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
}
