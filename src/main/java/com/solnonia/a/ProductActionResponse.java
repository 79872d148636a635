/*
 * This parse overload stores category and productId, runs the envelope parse and copies title and
 * message into the dialog fields. On a successful, non-empty reply it then replaces message and
 * messageList with the first element's title and message.
 */
package com.solnonia.a;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to product/action (6025), an inquiry or a follow: on success message is the board's
 * title and messages its lines, as InquiryDialog shows them. category and productId are the
 * request's.
 */
public class ProductActionResponse extends ApiResponse {
	public String category = "";
	public String productId = "";
	public int followed;
	public String messageType = "";
	public String buttonText = "";
	public String dialogTitle = "";
	public String dialogMessage = "";

	public void parse(String body, String category, String productId) {
		this.category = category;
		this.productId = productId;
		parse(body);
		// These copies must come before the success branch below, which overwrites message; they
		// keep the envelope's own text.
		dialogTitle = title;
		dialogMessage = message;
		messageType = message;
		buttonText = message;
		if ("000".equals(code) && data instanceof JSONArray && ((JSONArray) data).length() > 0) {
			JSONObject o = ((JSONArray) data).optJSONObject(0);
			followed = o.optInt("followed");
			message = o.optString("title");
			// messageList is shared with every message alias, so all of them end up holding the
			// single line.
			messageList.clear();
			messageList.add(o.optString("message"));
		}
	}
}
