/*
 * Turns a promote/list reply into ProductListItems, one per array entry via ProductListItem.from;
 * the list is cleared on every parse and stays empty unless code is "000" and data is an array.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ProductListItem;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The reply to promote/list (6009): the products on sale now, as ProductListItems.
 */
public class ProductListResponse2 extends ApiResponse {
	public ArrayList items = new ArrayList();

	@Override
	public void parse(String body) {
		super.parse(body);
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				items.add(ProductListItem.from(((JSONArray) data).optJSONObject(i)));
			}
		}
	}
}
