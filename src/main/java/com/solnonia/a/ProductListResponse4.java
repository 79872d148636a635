/*
 * Fills items from a successful reply's data array, one ProductListItem.from per element, after
 * ApiResponse.parse has set code and data.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The reply to boutique/products (6020): a page of the boutique's products as ProductListItems;
 * productList is the same list.
 */
public class ProductListResponse4 extends ApiResponse {
	public ArrayList items = new ArrayList();
	public ArrayList productList = items;

	@Override
	public void parse(String body) {
		super.parse(body);
		// Cleared first, so a second parse replaces the page rather than adding to it, even when
		// that reply fails.
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				items.add(ProductListItem.from(((JSONArray) data).optJSONObject(i)));
			}
		}
	}
}
