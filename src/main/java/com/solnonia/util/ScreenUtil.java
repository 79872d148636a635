/*
 * Static getters over WebDataCleaner's static fields (density, screen width and height, the OS
 * version text) plus the device id from PrefsHelper; each returns whatever is stored at the moment
 * of the call.
 */
package com.solnonia.util;

/**
 * Screen and device values from the globals Base_Activity.initGlobals stores in WebDataCleaner.
 */
public final class ScreenUtil {

	public static float getDensity() {
		return WebDataCleaner.scale;
	}

	public static int getScreenWidth() {
		return WebDataCleaner.count;
	}

	public static int getScreenHeight() {
		return WebDataCleaner.limit;
	}

	// The side margins of a full-width image: 20 dp in pixels (60 px at density 3).
	public static float getHorizontalMargin() {
		return 20 * WebDataCleaner.scale;
	}

	// The device id the app stores under KEY_STRING_UUID.
	public static String getDeviceId() {
		// An empty string comes back while no id is stored.
		return PrefsHelper.getString("KEY_STRING_UUID", "");
	}

	public static String getOsVersion() {
		return WebDataCleaner.cookieValue;
	}
}
