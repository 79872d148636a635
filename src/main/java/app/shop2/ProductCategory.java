package app.shop2;

import api.ApiResponse;

import java.util.ArrayList;

/**
 * A named category node. Its children hold nested categories of the same type, forming a tree.
 */
public final class ProductCategory extends ApiResponse {
    public String name = "";
    // Seconds to wait before asking again (code 4000).
    public int delay;
    public final java.util.ArrayList<ProductCategory> children = new ArrayList<ProductCategory>();
}
