package com.solnonia.a;

import api.ApiResponse;

import org.json.JSONArray;

/**
 * The reply to favorite/remove: code, title, message and the removed product's ec_prod_uid.
 */
public class RemoveFavoriteResponse extends ApiResponse {
    public String productUid = "";
    // The same uid and the message under the names the older detail screens read.
    public String productId = "";
    public String ecProId = "";
    public String ecProdUid = "";
    public String messageType = "";
    public String buttonText = "";

    @Override
    public void parse(String body) {
        super.parse(body);
        messageType = message;
        buttonText = message;
        if (data instanceof JSONArray && ((JSONArray) data).length() > 0) {
            productUid = ((JSONArray) data).optJSONObject(0).optString("ec_prod_uid");
        }
        productId = productUid;
        ecProId = productUid;
        ecProdUid = productUid;
    }
}
