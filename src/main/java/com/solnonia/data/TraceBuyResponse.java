/*
 * Reads the followed-products reply into TraceBuyItem objects. A missing status or product_id, or
 * data that is not an array, turns the whole reply into code "888" with DATA_ERROR.
 */
package com.solnonia.data;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The followed-products page (member/tracebuy): data[] of {status, product_id, name}.
 */
public class TraceBuyResponse extends ApiResponse {
	public final ArrayList<TraceBuyItem> items = new ArrayList<TraceBuyItem>();

	@Override
	public void parse(String body) {
		super.parse(body);
		if (!"000".equals(code)) {
			return;
		}
		try {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				TraceBuyItem item = new TraceBuyItem();
				item.status = o.getInt("status");
				item.productId = o.getInt("product_id");
				item.name = o.optString("name", "");
				items.add(item);
			}
		} catch (Exception e) {
			// Items read before the failing entry stay in the list even though the code now
			// reports an error.
			setCode("888");
			message = DATA_ERROR;
		}
	}
}
