/*
 * Runs the envelope parse and saves its dialog title and message. It then copies each product
 * field from the object that ReplyLists.first gives: the image and marquee lists through
 * ReplyLists.strings, and the three tab lists through ReplyLists.list.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The reply to group/detail (6014): the product and its group buy (members needed, sets sold,
 * closing time). videoUrl, when set, becomes image 0.
 */
public class GroupDetailResponse extends ApiResponse {
	public List<String> images = new ArrayList<String>();
	public String videoUrl = "";
	public int soldOutFlag;
	public int memberCount;
	public String soldCount = "";
	public String deadlineCount = "";
	public List<String> announcements = new ArrayList<String>();
	/**
	 * This field hides ApiResponse.title, so inside this class title is the product name, and the
	 * envelope's dialog title can only be reached through super.title.
	 */
	public String title = "";
	public String originalPrice = "";
	public String price = "";
	public int productType;
	public String description = "";
	public int maxBuyCount;
	public List tabOneItems = new ArrayList();
	public List tabTwoItems = new ArrayList();
	public List tabThreeItems = new ArrayList();
	public String footer = "";
	public int buyState;
	public int notice;
	public String dialogTitle = "";
	public String dialogMessage = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		// Taken from the base field set by init, before the fields below are filled; for example,
		// a body that is not JSON leaves the data-error text in both dialog fields.
		dialogTitle = super.title;
		dialogMessage = message;
		JSONObject o = ReplyLists.first(code, data);
		images = ReplyLists.strings(o, "imgs");
		videoUrl = o.optString("media_url");
		soldOutFlag = o.optInt("sold_out");
		memberCount = o.optInt("member_count");
		soldCount = o.optString("sold_count");
		deadlineCount = o.optString("end_time");
		announcements = ReplyLists.strings(o, "marquee");
		title = o.optString("name");
		originalPrice = o.optString("original_price");
		price = o.optString("price");
		productType = o.optInt("description_type");
		description = o.optString("title");
		maxBuyCount = o.optInt("coupon_type");
		tabOneItems = ReplyLists.list(o, "description_list");
		tabTwoItems = ReplyLists.list(o, "coupon_list");
		tabThreeItems = ReplyLists.list(o, "footer_list");
		footer = o.optString("footer_text");
		buyState = o.optInt("sold_out");
		notice = o.optInt("cart_count");
	}
}
