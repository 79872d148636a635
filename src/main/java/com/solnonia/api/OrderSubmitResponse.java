/*
 * Reads an order submission reply by copying the envelope's title and message into the error
 * fields, then taking ec_pro_id and order_sn from the object ReplyLists.first picks from code and
 * data; a missing key reads as an empty string.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;

import org.json.JSONObject;

/**
 * The reply to order/submit, submitEcoupon and submitTwm (6047, 6054, 6051): the ordered item's
 * ec_pro_id and the order number.
 */
public class OrderSubmitResponse extends ApiResponse {
	public String ecProId = "";
	public String orderSn = "";
	public String errorTitle = "";
	public String errorMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		errorTitle = title;
		errorMessage = message;
		JSONObject o = ReplyLists.first(code, data);
		ecProId = o.optString("ec_pro_id");
		orderSn = o.optString("order_sn");
	}
}
