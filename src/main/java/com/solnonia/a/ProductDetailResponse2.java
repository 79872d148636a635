/*
 * Runs the envelope parse, then reads the lock prompt from the root. Every product field comes
 * from the object that ReplyLists.first gives for this code and data: image, marquee and code
 * lists through ReplyLists.strings, and the three item lists through ReplyLists.list.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reply to special/detail (6046). A locked zone answers "402" with codes ["3"] and its
 * pass-code prompt (errorCodes, passCodeTitle, passCodeMessage). The seven DetailInfoView values
 * are description (presale flag), specification (title), notice (coupon type), deliveryInfo
 * (links), warranty (gifts), returnPolicy (layaways) and paymentInfo (footer).
 */
public class ProductDetailResponse2 extends ApiResponse {
	public ArrayList<String> images = new ArrayList<String>();
	public String mediaUrl = "";
	public int soldOut;
	public ArrayList<String> marqueeTexts = new ArrayList<String>();
	public int limitQuantity;
	public String name = "";
	public String subtitle = "";
	public String originalPrice = "";
	public String price = "";
	public int description;
	public String specification = "";
	public int notice;
	public ArrayList deliveryInfo = new ArrayList();
	public ArrayList warranty = new ArrayList();
	public ArrayList returnPolicy = new ArrayList();
	public String paymentInfo = "";
	public int buyState;
	public int cartCount;
	public ArrayList<String> errorCodes = new ArrayList<String>();
	public String passCodeTitle = "";
	public String passCodeMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		// A body that is not a JSON object leaves jsonObject null; an empty object stands in, so
		// the reads below give empty values instead of failing.
		JSONObject root = jsonObject == null ? new JSONObject() : jsonObject;
		// Read from the root's "codes" array and kept apart from codeList, which holds only the
		// envelope's "code" value.
		errorCodes = ReplyLists.strings(root, "codes");
		passCodeTitle = root.optString("pass_code_title");
		passCodeMessage = root.optString("pass_code_message");
		JSONObject o = ReplyLists.first(code, data);
		images = ReplyLists.strings(o, "imgs");
		mediaUrl = o.optString("media_url");
		soldOut = o.optInt("sold_out");
		marqueeTexts = ReplyLists.strings(o, "marquee");
		limitQuantity = o.optInt("limit_quantity");
		name = o.optString("name");
		subtitle = o.optString("subtitle");
		originalPrice = o.optString("original_price");
		price = o.optString("price");
		description = o.optInt("description_type");
		specification = o.optString("title");
		notice = o.optInt("coupon_type");
		deliveryInfo = ReplyLists.list(o, "description_list");
		warranty = ReplyLists.list(o, "coupon_list");
		returnPolicy = ReplyLists.list(o, "footer_list");
		paymentInfo = o.optString("footer_text");
		// optInt gives 0 for an absent key; for example, a reply without cart_count leaves
		// cartCount at 0.
		buyState = o.optInt("buy_state");
		cartCount = o.optInt("cart_count");
	}
}
