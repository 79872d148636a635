/*
 * from builds one item from one list element using org.json's opt calls, so an absent key gives ""
 * or 0 instead of an exception. The object itself must not be null.
 */
package com.solnonia.a;

import org.json.JSONObject;

/**
 * A product of the promote, pre-promote, group, special and boutique lists: productUid and ecProdUid
 * are its ec_prod_uid; its sale window (startTime, endTime, "yyyy-MM-dd HH:mm:ss"), what is left,
 * for a group buy the sets needed and sold; isFavorite 1 when the member keeps it.
 */
public class ProductListItem {
	public int productId;
	public String productUid = "";
	public String ecProdUid = "";
	public String name = "";
	public String brand = "";
	public String img = "";
	public String price = "";
	public String originalPrice = "";
	public String discount = "";
	public String startTime = "";
	public String endTime = "";
	public int remainQty;
	public int soldOut;
	public int memberCount;
	public String soldCount = "";
	public int isFavorite;

	public static ProductListItem from(JSONObject o) {
		ProductListItem item = new ProductListItem();
		item.productId = o.optInt("product_id");
		item.productUid = o.optString("ec_prod_uid");
		// Copied from productUid, so the two uid fields always match.
		item.ecProdUid = item.productUid;
		item.name = o.optString("name");
		item.brand = o.optString("brand");
		item.img = o.optString("img");
		item.price = o.optString("price");
		item.originalPrice = o.optString("original_price");
		item.discount = o.optString("discount");
		// The time strings are kept exactly as given and nothing here parses them, so a missing
		// key leaves "" for readers to handle.
		item.startTime = o.optString("start_time");
		item.endTime = o.optString("end_time");
		item.remainQty = o.optInt("remain_qty");
		item.soldOut = o.optInt("sold_out");
		item.memberCount = o.optInt("member_count");
		item.soldCount = o.optString("sold_count");
		item.isFavorite = o.optInt("is_favorite");
		return item;
	}
}
