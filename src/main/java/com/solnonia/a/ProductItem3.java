package com.solnonia.a;

import org.json.JSONObject;

/**
 * A product of a boutique's list (boutique/products): productUid and ecProdUid are its
 * ec_prod_uid, productId its product id; isFavorite 1 when the member keeps it.
 */
public class ProductItem3 {
	public int productId;
	public String productUid = "";
	public String ecProdUid = "";
	public String name = "";
	public String brand = "";
	public String img = "";
	public String price = "";
	public String originalPrice = "";
	public String discount = "";
	public int soldOut;
	public int isFavorite;

	public static ProductItem3 from(JSONObject o) {
		ProductItem3 item = new ProductItem3();
		item.productId = o.optInt("product_id");
		item.productUid = o.optString("ec_prod_uid");
		item.ecProdUid = item.productUid;
		item.name = o.optString("name");
		item.brand = o.optString("brand");
		item.img = o.optString("img");
		item.price = o.optString("price");
		item.originalPrice = o.optString("original_price");
		item.discount = o.optString("discount");
		item.soldOut = o.optInt("sold_out");
		item.isFavorite = o.optInt("is_favorite");
		return item;
	}
}
