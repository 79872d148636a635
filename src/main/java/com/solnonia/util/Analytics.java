/*
 * Builds ordered parameter maps for page views and events and hands each, with a hit URL from
 * AnalyticsHelper, to send. trackScreen goes through trackPageView, and the display-mode,
 * category, image, buy and search helpers go through trackEvent with a fixed Action name. The one
 * shared instance lives in a static field, and the class keeps no other state.
 */
package com.solnonia.util;

import app.net.AnalyticsHelper;
import tracking.GaTracker;

import java.util.LinkedHashMap;

/**
 * The older screens' tracking. Page views and events become GAManager's pageview and event hits;
 * nothing is sent before a screen has created GAManager.
 */
public final class Analytics {
	// GA keys of trackPageView's values after the page name, by position; null values are left out.
	public static final String[] PAGE_KEYS = { "GaCategory", "GaProductid", "GaBoutiqueid", "GaSpecialid",
			"GaOrdertype", "GaOrdersn", "GaCategoryid", "GaKeyword" };
	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	public static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public void trackPageView(String page, String... values) {
		// LinkedHashMap keeps insertion order, so GaPage always comes first and the values follow
		// in PAGE_KEYS order.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GaPage", page);
		// Values past the eighth are dropped; trackPageView("Home", null, "123") gives
		// {GaPage=Home, GaProductid=123}, the null skipped but still taking its position.
		for (int i = 0; values != null && i < values.length && i < PAGE_KEYS.length; i++) {
			if (values[i] != null) {
				params.put(PAGE_KEYS[i], values[i]);
			}
		}
		send(AnalyticsHelper.getPageViewUrl(), params);
	}

	// A section (e.g. "特區") shown.
	public void trackScreen(String section) {
		trackPageView(section);
	}

	public void trackEvent(String category, String action, String label) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("Category", category);
		// Category is always put, even when null; Action and Label only when non-null.
		if (action != null) {
			params.put("Action", action);
		}
		if (label != null) {
			params.put("Label", label);
		}
		send(AnalyticsHelper.getEventUrl(), params);
	}

	public void trackDisplayMode(String section, String mode) {
		trackEvent(section, "DisplayMode", mode);
	}

	public void trackCategory(String section, String name) {
		trackEvent(section, "Category", name);
	}

	public void trackImageClick(String section, Object id) {
		// String.valueOf turns a null id into the text "null", so the Label is then sent rather
		// than left out.
		trackEvent(section, "ImageClick", String.valueOf(id));
	}

	public void trackBuy(String section, Object productId) {
		trackEvent(section, "Buy", String.valueOf(productId));
	}

	public void trackSearch(String section, String keyword) {
		trackEvent(section, "Search", keyword);
	}

	public static void send(String url, LinkedHashMap<String, String> params) {
		GAManager manager = GAManager.peekInstance();
		// With no GAManager the hit is dropped here, not kept for later.
		if (manager != null) {
			GaTracker.enqueue(manager, params, new StringBuilder(url));
		}
	}
}
