/*
 * Reads a promote/detail reply into the flat fields of the detail screen: after super.parse, every
 * field comes from the one object that ReplyLists.first picks using resultCode. Scalars use
 * optString and optInt, so a missing key reads as "" or 0, and the image, marquee and tab lists
 * come from ReplyLists helpers.
 */
package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The reply to promote/detail (6057). category 0 is on sale (counting down to remainingTime, its
 * end), 1 is coming (opening at deadline). code is the product's number; the reply code is in
 * resultCode. buttonState 0 buy, 1 not buyable, 2 notify on sale.
 */
public class PromoteDetailResponse extends ApiResponse {
	public int category;
	public List<String> imageList = new ArrayList<String>();
	public String link = "";
	public int soldOutFlag;
	public int stockQty;
	public List marqueItems = new ArrayList();
	/**
	 * Declaring code here hides ApiResponse's field inside this class, so the reply status must be
	 * read as resultCode, or through a reference typed as ApiResponse.
	 */
	public String code = "";
	public String name = "";
	public String originalPrice = "";
	public String price = "";
	public int couponType;
	public String description = "";
	public int panelType;
	public List tabOneItems = new ArrayList();
	public List tabTwoItems = new ArrayList();
	public List tabThreeItems = new ArrayList();
	public String footer = "";
	public int buttonState;
	public int dialogFlag;
	public String remainingTime = "";
	public String deadline = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		JSONObject o = ReplyLists.first(resultCode, data);
		category = o.optInt("category");
		imageList = ReplyLists.strings(o, "imgs");
		link = o.optString("media_url");
		soldOutFlag = o.optInt("sold_out");
		stockQty = o.optInt("stock_qty");
		marqueItems = ReplyLists.strings(o, "marquee");
		code = o.optString("ec_prod_uid");
		name = o.optString("name");
		originalPrice = o.optString("original_price");
		price = o.optString("price");
		// couponType is filled from description_type, and panelType below from coupon_type.
		couponType = o.optInt("description_type");
		description = o.optString("title");
		panelType = o.optInt("coupon_type");
		tabOneItems = ReplyLists.list(o, "description_list");
		tabTwoItems = ReplyLists.list(o, "coupon_list");
		tabThreeItems = ReplyLists.list(o, "footer_list");
		footer = o.optString("footer_text");
		buttonState = o.optInt("button_state");
		dialogFlag = o.optInt("cart_count");
		// end_time is kept as the raw string; no countdown is computed here.
		remainingTime = o.optString("end_time");
		deadline = o.optString("deadline");
	}
}
