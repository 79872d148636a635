/*
 * Runs the envelope parse, then copies the checkout fields from the object that ReplyLists.first
 * returns; the style list is built by ReplyLists.styles.
 */
package com.solnonia.a;

import api.ApiResponse;

import com.solnonia.model.StyleInfo;

import org.json.JSONObject;

/**
 * The reply to order/instruction (6043): what checkout step 1 shows for one product. styleCode is
 * the product's ec_prod_uid, styleName and styleCount its quantity range (min, max), as
 * StyleView.setStyleData takes them; ecouponAmount and giftCouponAmount are the member's balances.
 */
public class ProductInstruction extends ApiResponse {
	public String noticeText = "";
	public String limitText = "";
	public String productName = "";
	public int price;
	public int ecouponAmount;
	public int giftCouponAmount;
	public int freeShippingFlag;
	public int freeShippingThreshold;
	public int shippingFee;
	public StyleInfo styleList = new StyleInfo();
	public String styleCode = "";
	public int styleName;
	public int styleCount;

	@Override
	public void parse(String body) {
		super.parse(body);
		JSONObject o = ReplyLists.first(code, data);
		noticeText = o.optString("notice_text");
		limitText = o.optString("limit_text");
		productName = o.optString("product_name");
		// optInt gives 0 for an absent or non-numeric value, so price, balances, fee and threshold
		// read 0 when the reply leaves them out. A numeric string such as "120" reads as 120.
		price = o.optInt("price");
		ecouponAmount = o.optInt("ecoupon_amount");
		giftCouponAmount = o.optInt("gift_coupon_amount");
		freeShippingFlag = o.optInt("free_shipping_flag");
		freeShippingThreshold = o.optInt("free_shipping_threshold");
		shippingFee = o.optInt("shipping_fee");
		styleList = ReplyLists.styles(o);
		styleCode = o.optString("ec_prod_uid");
		styleName = o.optInt("min_number");
		styleCount = o.optInt("max_number");
	}
}
