/*
 * Copies title and message into the error fields, then reads the carrier, donation and invoice
 * fields from data[0] through ReplyLists.first.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;

import org.json.JSONObject;

/**
 * The reply to order/preview (6052): the member's invoice carrier ("000" status when one is found,
 * its code in Base64) and donation unit, and the invoice type last used.
 */
public class OrderPreviewResponse extends ApiResponse {
	public String carrierStatus = "";
	public String carrierCode = "";
	public int carrierType;
	public String giveCode = "";
	public String giveName = "";
	public int invoiceType;
	public String errorTitle = "";
	public String errorMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		errorTitle = title;
		errorMessage = message;
		// On a failed or empty reply every string here becomes "" and carrierType and invoiceType
		// become 0, so callers see defaults rather than values from an earlier reply.
		JSONObject o = ReplyLists.first(code, data);
		carrierStatus = o.optString("carrier_status");
		carrierCode = o.optString("carrier_code");
		carrierType = o.optInt("carrier_type");
		giveCode = o.optString("give_code");
		giveName = o.optString("give_name");
		invoiceType = o.optInt("invoice_type");
	}
}
