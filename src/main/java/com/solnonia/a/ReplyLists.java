/*
 * Static helpers that read optional parts of a reply's JSON, each answering a missing key with an
 * empty list, a default StyleInfo or an empty object, so the response classes can read fields
 * without checks.
 */
package com.solnonia.a;

import com.solnonia.model.StyleInfo;
import com.solnonia.model.StyleItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Readers the older replies share: a JSON array as a list of its values (strings stay strings,
 * objects stay JSONObjects), the "styles" block as a StyleInfo, and data[0].
 */
public final class ReplyLists {
	/**
	 * A null object or a key that is not an array gives an empty list; each value is added just as
	 * opt returns it.
	 */
	public static ArrayList list(JSONObject o, String key) {
		ArrayList out = new ArrayList();
		JSONArray array = o == null ? null : o.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			out.add(array.opt(i));
		}
		return out;
	}

	public static ArrayList<String> strings(JSONObject o, String key) {
		ArrayList<String> out = new ArrayList<String>();
		JSONArray array = o == null ? null : o.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			// optString turns a number into its text and a missing entry into "".
			out.add(array.optString(i));
		}
		return out;
	}

	public static StyleInfo styles(JSONObject o) {
		StyleInfo info = new StyleInfo();
		// Unlike list and strings, o must not be null here.
		JSONObject styles = o.optJSONObject("styles");
		if (styles == null) {
			return info;
		}
		info.title = styles.optString("title");
		JSONArray array = styles.optJSONArray("style_list");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject s = array.optJSONObject(i);
			StyleItem item = new StyleItem();
			item.style = s.optString("style");
			item.ecProId = s.optString("ec_prod_uid");
			item.shopUrl = s.optString("shop_url");
			item.minNumber = s.optInt("min_number");
			item.maxNumber = s.optInt("max_number");
			info.items.add(item);
		}
		return info;
	}

	/** data[0] of a successful reply, else an empty object. */
	public static JSONObject first(String code, Object data) {
		// Any other code, data that is not an array, or an empty array gives a fresh JSONObject,
		// so callers' optString reads "" and optInt reads 0.
		if ("000".equals(code) && data instanceof JSONArray && ((JSONArray) data).length() > 0) {
			return ((JSONArray) data).optJSONObject(0);
		}
		return new JSONObject();
	}
}
