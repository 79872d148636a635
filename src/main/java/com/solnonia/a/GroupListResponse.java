/*
 * Builds one ProductListItem per data element, but only for a "000" reply whose data is an array.
 * products is cleared first, so any other reply leaves it empty; dialogTitle and dialogMessage
 * copy the envelope's title and message.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The reply to group/list (6013): the group buys, as ProductListItems (sets needed and sold,
 * closing time in endTime).
 */
public class GroupListResponse extends ApiResponse {
	public List<ProductListItem> products = new ArrayList<ProductListItem>();
	public String dialogTitle = "";
	public String dialogMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		dialogTitle = title;
		dialogMessage = message;
		products.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				products.add(ProductListItem.from(((JSONArray) data).optJSONObject(i)));
			}
		}
	}
}
