/*
 * Static holder for the two GA endpoint URLs and the current API version; the single instance is
 * created when the class loads and has no state of its own.
 */
package app.net;

import com.solnonia.util.PrefsHelper;

/**
 * Holder of the GA endpoints and the API version that requests and tracking hits carry. The
 * callers invoke the prepare/ensure/init/flush members before a request or a hit; those members
 * have no work to do (the callers show none) and are empty.
 */
public final class AnalyticsHelper {
	public static final String EVENT_URL = "https://gateway.store.example/gateway/app/ga/event";
	public static final String PAGE_VIEW_URL = "https://gateway.store.example/gateway/app/ga/pageview";
	/**
	 * getInstance always returns this one object.
	 */
	public static final AnalyticsHelper instance = new AnalyticsHelper();

	public static AnalyticsHelper getInstance() {
		return instance;
	}

	public static String getEventUrl() {
		return EVENT_URL;
	}

	public static String getPageViewUrl() {
		return PAGE_VIEW_URL;
	}

	/**
	 * The API version the server announced (preference "API"), "system" until then; the same
	 * value GAManager appends to its hits.
	 */
	public static String getApiVersion() {
		// Read from PrefsHelper on every call, so a version stored later is picked up without a
		// restart.
		return PrefsHelper.getString("API", "system");
	}

	public static void prepare() {
	}

	public static void prepareRequest() {
	}

	public static void preparePageView() {
	}

	public static void prepareEvent() {
	}

	public static void prepareTracking() {
	}

	public static void ensureInit() {
	}

	public static void ensureInitialized() {
	}

	public static void ensureReady() {
	}

	public static void ensureSession() {
	}

	public static void init() {
	}

	public static void flush() {
	}

	public static void sendPageView() {
	}
}
