/*
 * A plain record filled by from, which reads one JSON object with org.json's opt calls. An absent
 * key gives "" for the String fields and 0 for the ints; for example, no is_favorite gives
 * favorite 0.
 */
package com.solnonia.a;

import org.json.JSONObject;

/**
 * A product of the "also bought" row (product/alsoBuy) and of the older lists: productId,
 * ecProdUid and productUid all hold its ec_prod_uid; favorite is 1 when the member keeps it.
 */
public class OrderItem {
	public String productId = "";
	public String ecProdUid = "";
	public String productUid = "";
	public int id;
	public String name = "";
	public String brand = "";
	public String img = "";
	public String price = "";
	public String originalPrice = "";
	public int favorite;

	/**
	 * from reads o directly, so o must not be null.
	 */
	public static OrderItem from(JSONObject o) {
		OrderItem item = new OrderItem();
		item.ecProdUid = o.optString("ec_prod_uid");
		// All three uid fields come from one read, so they cannot disagree.
		item.productId = item.ecProdUid;
		item.productUid = item.ecProdUid;
		item.id = o.optInt("product_id");
		item.name = o.optString("name");
		item.brand = o.optString("brand");
		item.img = o.optString("img");
		item.price = o.optString("price");
		item.originalPrice = o.optString("original_price");
		item.favorite = o.optInt("is_favorite");
		return item;
	}
}
