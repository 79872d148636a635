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
	// Directory holding the WebView's data files
	public static String path = "";

	public static int count;
	public static float timeout;
	public static int limit;

	/**
	 * Deletes the "Web Data" and "Cache" entries under path, which must be set first. File.delete
	 * removes only files and empty directories, and its result is ignored.
	 */
	public static void clearWebData()
	{
	    File file = new File(path, "Web Data");
	    if (file.exists()) {
	      file.delete();
	    }
	    
	    file = new File(path, "Cache");
	    if (file.exists())
	      file.delete();
	  }
}
