/*
 * Static helpers that append values to a caller's StringBuilder, and that read or delete
 * preferences whose key is the member id followed by the key name.
 */
package app.util;

import android.os.Bundle;

import com.solnonia.util.PrefsHelper;

/**
 * Bundle and string helpers, and the per-member preferences (stored under member id + key).
 */
public final class BundleUtil {

	// builder followed by every part, e.g. (new StringBuilder("a"), "b", 1) gives "ab1".
	public static String concat(StringBuilder builder, Object... parts) {
		// The given builder is changed in place, and a null part appends "null".
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	// Stores builder + value as a String under key, e.g. 42 under "mainId" as "42".
	public static void putAppended(StringBuilder builder, Object value, Bundle bundle, String key) {
		bundle.putString(key, builder.append(value).toString());
	}

	// Length of the member's stored value for key (defValue when absent).
	public static int valueLength(String uid, String key, String defValue) {
		String value = PrefsHelper.getString(uid + key, defValue);
		// A null stored value, or a null defValue when the key is absent, counts as length 0.
		return value == null ? 0 : value.length();
	}

	public static void remove(String uid, String key) {
		PrefsHelper.remove(uid + key);
	}
}
