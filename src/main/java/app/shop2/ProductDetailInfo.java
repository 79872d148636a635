/*
 * Holds one product's detail fields. Prices and stock are strings defaulting to "0", and imageUrl
 * starts null.
 */
package app.shop2;

import api.ApiResponse;

/**
 * 商品詳細
 */
public final class ProductDetailInfo extends ApiResponse {
    public String title = "";
    public int count = 0;
    public String price = "0";
    public String originalPrice = "0";
    public String discountPrice = "0";
    public String stock = "0";
    public String imageUrl = null;
    public int quantity = 0;
    public String note = "";
}
