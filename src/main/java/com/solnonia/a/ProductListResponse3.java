/*
 * Turns a successful list reply into ProductItems: after ApiResponse.parse has filled code and
 * data, each element of a data array becomes one item in products, which items also names.
 */
package com.solnonia.a;

import api.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An older list reply: code, title and message, and its data[] as ProductItems.
 */
public class ProductListResponse3 extends ApiResponse {
    public final ArrayList products = new ArrayList();
    // MyCollectionList_Activity reads the same list as items.
    public final ArrayList items = products;

    @Override
    public void parse(String body) {
        super.parse(body);
        // Only code "000" with an array as data fills the list; any other reply leaves it as it
        // was.
        if ("000".equals(code) && data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                ProductItem item = new ProductItem();
                item.uid = o.optString("ec_prod_uid");
                item.productId = o.optString("product_id");
                item.name = o.optString("name");
                item.brand = o.optString("brand");
                item.img = o.optString("img");
                item.price = o.optString("price");
                item.originalPrice = o.optString("original_price");
                // A missing key gives "" for the string fields above and 0 here.
                item.isFavorite = o.optInt("is_favorite");
                products.add(item);
            }
        }
    }
}
