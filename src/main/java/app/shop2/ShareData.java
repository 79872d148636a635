/*
 * Parses a share payload into the title, link, Facebook link, first medium image, email and line
 * id used for sharing.
 */
package app.shop2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;

public final class ShareData extends ApiResponse {

    public String fbUrl;
    public String shareurl;
    public String email;
    public String lineId;
    public String imageUrl;
    public String title;

    public ShareData() {
    }

    /**
     * Each call overwrites every stored field with the value read from json.
     */
    public final void parseShare(JSONObject json) {
        ApiResponse.getString("ec_prod_no", json);
        ApiResponse.getString("product_name", json);
        this.title = ApiResponse.getString("title", json);
        this.shareurl = ApiResponse.getString("url", json);
        this.fbUrl = ApiResponse.getString("fb_url", json);
        // Only the first entry of imgs.medium is kept as imageUrl; a missing or null imgs, an
        // absent medium list or an empty one all give "". Each element is turned into text by
        // concatenation.
        ArrayList<String> list2 = new ArrayList<>();
        try {
            if (!json.isNull("imgs")) {
                JSONObject imgs = json.getJSONObject("imgs");
                JSONArray array = imgs.getJSONArray("medium");
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    list2.add("" + array.get(i));
                }
            }
        } catch (Exception ignored) {
        }
        this.imageUrl = list2.size() == 0 ? "" : (String) list2.get(0);

        ApiResponse.getString("activity_title", json);
        ApiResponse.getString("fb", json);
        this.email = ApiResponse.getString("email", json);
        this.lineId = ApiResponse.getString("line", json);
    }
}
