package tracking;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;

/**
 * Screen and product hits for Firebase Analytics (the GA page views go through GAManager).
 */
public final class ActivityTracker {
	public static final ActivityTracker instance = new ActivityTracker();

	public static void trackScreen(Activity activity, String screenName) {
		Bundle bundle = new Bundle();
		bundle.putString("screen_name", screenName);
		bundle.putString("screen_class", activity.getClass().getSimpleName());
		log(activity, "screen_view", bundle);
	}

	// A product shown in a list, e.g. ("Channel_", "3C", "P123") gives list "Channel_3C".
	public static void trackProduct(Activity activity, String listPrefix, String listName, String prodNo) {
		Bundle bundle = new Bundle();
		bundle.putString("item_list_name", listPrefix + listName);
		bundle.putString("item_id", prodNo);
		log(activity, "view_item", bundle);
	}

	// A product reached through a category path, e.g. ["家電","冰箱"] gives "家電/冰箱".
	public static void trackCategoryProduct(Activity activity, JSONArray categoryPath, String prodNo) {
		StringBuilder path = new StringBuilder();
		for (int i = 0; categoryPath != null && i < categoryPath.length(); i++) {
			if (path.length() > 0) {
				path.append('/');
			}
			path.append(categoryPath.optString(i));
		}
		Bundle bundle = new Bundle();
		bundle.putString("item_category", path.toString());
		bundle.putString("item_id", prodNo);
		log(activity, "view_item", bundle);
	}

	public static void sendProductDirectCheckout(Activity activity, String productName, int quantity, Object price) {
		Bundle bundle = new Bundle();
		bundle.putString("item_name", productName);
		bundle.putLong("quantity", quantity);
		bundle.putString("price", String.valueOf(price));
		log(activity, "begin_checkout", bundle);
	}

	static void log(Activity activity, String event, Bundle bundle) {
		FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(event, bundle);
	}
}
