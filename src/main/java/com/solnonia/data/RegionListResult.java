/*
 * Turns a special/list reply into RegionItem objects, one per array entry, copying id, name, img,
 * lock type and pass-code prompt; the envelope's title and message are kept as messageTitle and
 * messageText.
 */
package com.solnonia.data;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to special/list (6022): a page of special zones as RegionItems.
 */
public class RegionListResult extends ApiResponse {
	public ArrayList items = new ArrayList();
	public String messageTitle = "";
	public String messageText = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		messageTitle = title;
		messageText = message;
		// Cleared on every parse; a reply that is not "000", or data that is not an array, leaves
		// the list empty while the message fields still hold the server's text.
		items.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) data).length(); i++) {
				JSONObject o = ((JSONArray) data).optJSONObject(i);
				RegionItem item = new RegionItem();
				item.id = o.optInt("id");
				item.name = o.optString("name");
				item.imagePath = o.optString("img");
				item.lockType = o.optInt("lock_type");
				item.passCodeTitle = o.optString("pass_code_title");
				item.passCodeMessage = o.optString("pass_code_message");
				items.add(item);
			}
		}
	}
}
