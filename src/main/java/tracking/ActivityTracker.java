/*
 * Sends analytics hits by building an insertion-ordered map and handing it to Analytics.send.
 * Screens and products go to the page-view URL under GaPage, and products add GaProductid. A
 * direct checkout goes to the event URL as a Category and a Label. Every method is static and
 * builds its own map, so calls share no state.
 */
package tracking;

import android.app.Activity;

import app.net.AnalyticsHelper;
import com.solnonia.util.Analytics;

import org.json.JSONArray;

import java.util.LinkedHashMap;

/**
 * Screen and product hits, sent as page views and events through Analytics.send.
 */
public final class ActivityTracker {
	public static final ActivityTracker instance = new ActivityTracker();

	public static void trackScreen(Activity activity, String screenName) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GaPage", screenName);
		Analytics.send(AnalyticsHelper.getPageViewUrl(), params);
	}

	// A product shown from a list, e.g. ("Channel_", "3C", "P123") gives page "Channel_3C".
	public static void trackProduct(Activity activity, String listPrefix, String listName, String prodNo) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GaPage", listPrefix + listName);
		params.put("GaProductid", prodNo);
		Analytics.send(AnalyticsHelper.getPageViewUrl(), params);
	}

	// A product reached through a category path, e.g. ["家電","冰箱"] gives page "家電/冰箱".
	public static void trackCategoryProduct(Activity activity, JSONArray categoryPath, String prodNo) {
		StringBuilder path = new StringBuilder();
		// A null path counts as empty, so GaPage becomes the empty string. A slash goes only
		// between parts, so a single part gets none.
		for (int i = 0; categoryPath != null && i < categoryPath.length(); i++) {
			if (path.length() > 0) {
				path.append('/');
			}
			path.append(categoryPath.optString(i));
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GaPage", path.toString());
		params.put("GaProductid", prodNo);
		Analytics.send(AnalyticsHelper.getPageViewUrl(), params);
	}

	public static void sendProductDirectCheckout(Activity activity, String productName, int quantity, Object price) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("Category", "DirectCheckout");
		// Joins the three values with underscores, e.g. ("Mug", 2, 350) gives "Mug_2_350"; a null
		// name or price prints as "null".
		params.put("Label", productName + "_" + quantity + "_" + price);
		Analytics.send(AnalyticsHelper.getEventUrl(), params);
	}
}
