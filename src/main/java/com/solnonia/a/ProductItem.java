/*
 * Plain record with no logic; the fields stay null, or 0 for isFavorite, until a caller sets them.
 */
package com.solnonia.a;

/**
 * A product in an older screen's list (product/keyword, product/classification): uid is its
 * ec_prod_uid, isFavorite 1 when it is among the member's favourites.
 */
public class ProductItem {
    public String uid;
    public String productId;
    public String name;
    public String brand;
    public String img;
    public String price;
    public String originalPrice;
    public int isFavorite;
}
