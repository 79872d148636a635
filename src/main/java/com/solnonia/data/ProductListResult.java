/*
 * Reads a special/products reply. The title and message are kept. The top-level codes and
 * pass-code prompt are read from the whole reply object even when code is not "000", and items are
 * filled only on a "000" reply whose data is an array.
 */
package com.solnonia.data;

import api.ApiResponse;

import com.solnonia.a.ProductListItem;
import com.solnonia.a.ReplyLists;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to special/products (6023): a page of ProductListItems. A locked zone answers "402" with
 * codes ["6"] (actionCodes) and its pass-code prompt.
 */
public class ProductListResult extends ApiResponse {
	public ArrayList items = new ArrayList();
	public ArrayList<String> actionCodes = new ArrayList<String>();
	public String passCodeTitle = "";
	public String passCodeMessage = "";
	public String messageTitle = "";
	public String messageText = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		messageTitle = title;
		messageText = message;
		// A reply that left no JSON object is read as an empty one, so actionCodes and the prompt
		// come out empty instead of failing.
		JSONObject root = jsonObject == null ? new JSONObject() : jsonObject;
		actionCodes = ReplyLists.strings(root, "codes");
		passCodeTitle = root.optString("pass_code_title");
		passCodeMessage = root.optString("pass_code_message");
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				items.add(ProductListItem.from(((JSONArray) data).optJSONObject(i)));
			}
		}
	}
}
