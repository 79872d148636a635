/*
 * Turns a boutique/regions reply into RegionItem2 objects, copying id, name, type and img from
 * each array entry and keeping every product as its raw JSONObject.
 */
package com.solnonia.api;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to boutique/regions (6018): a page of boutiques as RegionItem2s.
 */
public class RegionListResponse extends ApiResponse {
	public ArrayList items = new ArrayList();

	@Override
	public void parse(String body) {
		super.parse(body);
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				JSONObject o = ((JSONArray) data).optJSONObject(i);
				RegionItem2 item = new RegionItem2();
				item.id = o.optInt("id");
				item.name = o.optString("name");
				item.type = o.optInt("type");
				item.imagePath = o.optString("img");
				JSONArray products = o.optJSONArray("products");
				// A missing products array leaves the item's list empty instead of failing; an
				// entry that is not an object is added as null by optJSONObject.
				for (int j = 0; products != null && j < products.length(); j++) {
					item.products.add(products.optJSONObject(j));
				}
				items.add(item);
			}
		}
	}
}
