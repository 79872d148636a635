/*
 * Static helpers with no shared state. One appends the manager's query string for a map to a base
 * URL and queues the whole URL; the other two join values into strings.
 */
package tracking;

import com.solnonia.util.GAManager;

import java.util.LinkedHashMap;

/**
 * Sends a GA hit through GAManager, and builds the short strings the tracking code concatenates.
 */
public final class GaTracker {

	/**
	 * Queues base + the query of params on the manager (page view or event, by the base URL).
	 * params is not cleared.
	 */
	public static void enqueue(GAManager manager, LinkedHashMap<String, String> params, StringBuilder base) {
		// base is changed in place, so after the call the caller's builder holds the full queued
		// URL.
		manager.enqueueUrl(base.append(manager.buildQuery(params)).toString());
	}

	// builder + value + suffix, e.g. (new StringBuilder(), msg.obj, "") gives the body as text.
	public static String concat(StringBuilder builder, Object value, String suffix) {
		return builder.append(value).append(suffix).toString();
	}

	// prefix + value, e.g. ("", 3) gives "3".
	public static String concat(String prefix, Object value) {
		return prefix + value;
	}
}
