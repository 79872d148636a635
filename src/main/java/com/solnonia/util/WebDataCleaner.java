package com.solnonia.util;

import java.io.File;

public final class WebDataCleaner {
	public static boolean validate;

	public static int cacheSize;
	public static int maxSize;
	public static int statusCode;

	public static float threshold;

	public static String method = "";
	public static String url = "";
	public static String data = "";
	public static String referer = "";
	public static String path = "";

	public static int count;
	public static float timeout;
	public static int limit;

	// Screen and app globals set once by Base_Activity.initGlobals (enabled once they are).
	public static boolean enabled;
	public static float scale;
	// Screen height in pixels (the same value as limit).
	public static int height;
	// Bottom margin above the bottom menu: 55 dp in pixels.
	public static float ratio;
	// Half the width of one of the five bottom-menu tabs, where the tab bubble's arrow points.
	public static int arrowMargin;
	// The WebView data directory clearWebData empties.
	public static String dataDir = "";
	public static String cacheKey = "";
	public static String cacheTag = "";
	// The app version shown on the account screen.
	public static String cachePath = "";
	// Status bar height in pixels.
	public static int retries;
	// The OS version (Build.VERSION.RELEASE).
	public static String cookieValue = "";
	// A random 0..2 choosing the account screen's avatar.
	public static int total;

	/**
	 * Deletes the "Web Data" and "Cache" entries under dataDir, which must be set first. File.delete
	 * removes only files and empty directories, and its result is ignored.
	 */
	public static void clearWebData()
	{
	    File file = new File(dataDir, "Web Data");
	    if (file.exists()) {
	      file.delete();
	    }
	    
	    file = new File(dataDir, "Cache");
	    if (file.exists())
	      file.delete();
	  }
}
