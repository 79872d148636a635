package com.solnonia.data;

import org.json.JSONObject;

/**
 * A product of a special zone's list (special/products).
 */
public class ProductItem2 {
	public int productId;
	public String ecProdUid = "";
	public String name = "";
	public String brand = "";
	public String img = "";
	public String price = "";
	public String originalPrice = "";
	public String discount = "";
	public int remainQty;
	public int soldOut;

	public static ProductItem2 from(JSONObject o) {
		ProductItem2 item = new ProductItem2();
		item.productId = o.optInt("product_id");
		item.ecProdUid = o.optString("ec_prod_uid");
		item.name = o.optString("name");
		item.brand = o.optString("brand");
		item.img = o.optString("img");
		item.price = o.optString("price");
		item.originalPrice = o.optString("original_price");
		item.discount = o.optString("discount");
		item.remainQty = o.optInt("remain_qty");
		item.soldOut = o.optInt("sold_out");
		return item;
	}
}
