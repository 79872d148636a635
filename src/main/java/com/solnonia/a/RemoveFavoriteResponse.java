package com.solnonia.a;

import api.ApiResponse;

import org.json.JSONArray;

/**
 * The reply to favorite/remove: code, title, message and the removed product's ec_prod_uid.
 */
public class RemoveFavoriteResponse extends ApiResponse {
    public String productUid = "";

    @Override
    public void parse(String body) {
        super.parse(body);
        if (data instanceof JSONArray && ((JSONArray) data).length() > 0) {
            productUid = ((JSONArray) data).optJSONObject(0).optString("ec_prod_uid");
        }
    }
}
