/*
 * Reads a product detail reply into the flat fields the detail screens show: after super.parse,
 * message is copied to messageType, and every product field comes from the one object
 * ReplyLists.first selects from code and data. optString and optInt read a missing key as "" or 0,
 * image, marquee and list fields come from ReplyLists helpers, and styles comes from
 * ReplyLists.styles.
 */
package com.solnonia.data;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;
import com.solnonia.model.StyleInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The reply to product/detail by ec_prod_uid (6027, MBuy detail) or product_id (6021, boutique
 * detail). productId is the product's ec_prod_uid; bannerUrl, when set, becomes image 0 (boutique).
 */
public class ProductDetailResponse extends ApiResponse {
	public ArrayList<String> images = new ArrayList<String>();
	public String bannerUrl = "";
	public int soldOut;
	public ArrayList<String> marqueeTexts = new ArrayList<String>();
	public String name = "";
	public String brand = "";
	public String price = "";
	public String originalPrice = "";
	public StyleInfo styles = new StyleInfo();
	public String productId = "";
	public String shopUrl = "";
	public int minNumber;
	public int maxNumber;
	public int descriptionType;
	public String title = "";
	public int couponType;
	public ArrayList descriptionList = new ArrayList();
	public ArrayList couponList = new ArrayList();
	public ArrayList footerList = new ArrayList();
	public String footerText = "";
	public int buttonState;
	public int favorite;
	public int relatedInfo;
	public String messageType = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		messageType = message;
		// the dialog title stays in message (the screen shows message, messageType)
		JSONObject o = ReplyLists.first(code, data);
		images = ReplyLists.strings(o, "imgs");
		bannerUrl = o.optString("banner_url");
		soldOut = o.optInt("sold_out");
		marqueeTexts = ReplyLists.strings(o, "marquee");
		name = o.optString("name");
		brand = o.optString("brand");
		price = o.optString("price");
		originalPrice = o.optString("original_price");
		// Replaces the default StyleInfo outright with whatever ReplyLists.styles builds.
		styles = ReplyLists.styles(o);
		productId = o.optString("ec_prod_uid");
		shopUrl = o.optString("shop_url");
		minNumber = o.optInt("min_number");
		maxNumber = o.optInt("max_number");
		descriptionType = o.optInt("description_type");
		title = o.optString("title");
		// Here couponType takes coupon_type, whereas PromoteDetailResponse stores coupon_type in
		// panelType.
		couponType = o.optInt("coupon_type");
		descriptionList = ReplyLists.list(o, "description_list");
		couponList = ReplyLists.list(o, "coupon_list");
		footerList = ReplyLists.list(o, "footer_list");
		footerText = o.optString("footer_text");
		buttonState = o.optInt("button_state");
		favorite = o.optInt("is_favorite");
		// relatedInfo takes cart_count, as dialogFlag does in PromoteDetailResponse.
		relatedInfo = o.optInt("cart_count");
	}
}
