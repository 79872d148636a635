/*
 * Reads a successful reply's data array into orderItems, one PurchaseOption per element; a failed
 * reply leaves the list empty.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to order/purchasePreview (6044): the ways the previewed order can be paid, one
 * PurchaseOption each, for the purchase dialog.
 */
public class PurchasePreviewResponse extends ApiResponse {
	public ArrayList<PurchaseOption> orderItems = new ArrayList<PurchaseOption>();

	@Override
	public void parse(String body) {
		super.parse(body);
		// Cleared before the code check, so parsing again never keeps options from an earlier
		// reply.
		orderItems.clear();
		if ("000".equals(code) && data instanceof JSONArray) {
			JSONArray array = (JSONArray) data;
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				PurchaseOption item = new PurchaseOption();
				item.orderType = o.optString("order_type");
				item.name = o.optString("name");
				// A missing product_property reads as 0, and a missing order_type or name as "".
				item.productProperty = o.optInt("product_property");
				orderItems.add(item);
			}
		}
	}

	/** One way to pay: orderType "1" credit card, "2" e-coupon, "3" TWM bill. */
	public static class PurchaseOption {
		public String orderType = "";
		public String name = "";
		public int productProperty;
	}
}
