/*
 * Turns each element of a successful reply's data array into an OrderItem through OrderItem.from.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The reply to product/alsoBuy (6053): the products bought together with this one, as OrderItems.
 */
public class AlsoBuyResponse extends ApiResponse {
	public ArrayList items = new ArrayList();
	// The message under the names the detail screens read it by.
	public String messageType = "";
	public String buttonText = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		messageType = message;
		buttonText = message;
		// Cleared on every parse, so a failed or non-array reply leaves the list empty instead of
		// holding the previous items.
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				items.add(OrderItem.from(array.optJSONObject(i)));
			}
		}
	}
}
