package com.solnonia.api;

import api.ApiResponse;

import com.solnonia.a.ReplyLists;
import com.solnonia.model.StyleInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The reply to product/detail by product_id (6021), as the boutique detail screen reads it.
 * ecProId is the product's ec_prod_uid; bannerUrl, when set, becomes image 0.
 */
public class ProductDetailResponse3 extends ApiResponse {
	public ArrayList<String> imageUrls = new ArrayList<String>();
	public String bannerUrl = "";
	public int soldOut;
	public ArrayList<String> marqueeTexts = new ArrayList<String>();
	public String productTitle = "";
	public String brand = "";
	public String originalPriceValue = "";
	public String priceValue = "";
	public int layoutType;
	public String title = "";
	public int layoutCount;
	public ArrayList descriptions = new ArrayList();
	public ArrayList coupons = new ArrayList();
	public ArrayList panels = new ArrayList();
	public String footer = "";
	public int buyState;
	public StyleInfo styleData = new StyleInfo();
	public String ecProId = "";
	public String shopUrl = "";
	public int minNumber;
	public int maxNumber;
	public int favorite;
	public int detailExtra;
	public String buttonText = "";

	@Override
	public void parse(String body) {
		super.parse(body);
		buttonText = message;
		JSONObject o = ReplyLists.first(resultCode, data);
		imageUrls = ReplyLists.strings(o, "imgs");
		bannerUrl = o.optString("banner_url");
		soldOut = o.optInt("sold_out");
		marqueeTexts = ReplyLists.strings(o, "marquee");
		productTitle = o.optString("name");
		brand = o.optString("brand");
		originalPriceValue = o.optString("original_price");
		priceValue = o.optString("price");
		layoutType = o.optInt("description_type");
		title = o.optString("title");
		layoutCount = o.optInt("coupon_type");
		descriptions = ReplyLists.list(o, "description_list");
		coupons = ReplyLists.list(o, "coupon_list");
		panels = ReplyLists.list(o, "footer_list");
		footer = o.optString("footer_text");
		buyState = o.optInt("buy_state");
		styleData = ReplyLists.styles(o);
		ecProId = o.optString("ec_prod_uid");
		shopUrl = o.optString("shop_url");
		minNumber = o.optInt("min_number");
		maxNumber = o.optInt("max_number");
		favorite = o.optInt("is_favorite");
		detailExtra = o.optInt("cart_count");
	}
}
