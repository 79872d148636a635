/*
 * Holds one product or banner entry, parsed from a JSON object into public fields. parseProduct
 * fills the shared catalogue fields. parseScheduledProduct and parseEndedProduct call it first,
 * then add the start or end time, the remaining quantity, the purchase button and the stock_scale
 * title and percentage. parseBanner fills a partly different set, including the optional link
 * object. Image URLs come from getFirstArrayItem, which keeps only the first URL of a size list.
 */
package app.shop2;

import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;

public final class ProductData extends ApiResponse {
    public String activityDuration;
    /**
     * Integer fields start at -9999 and keep that value until a parser assigns them.
     */
    public int adult = -9999;
    public String codeTip;
    public int campaign = -9999;
    public int cartMode = -9999;
    public String discountPrice;
    public String discountText;
    public int ecProdUid = -9999;
    public String endTime;
    public String extraInfo;

    public TextView label = null;
    public String failMsg;

    public int defaultFlag = 0;
    public String featureTitle;
    public String mediumImageUrl;
    public String productName;
    public int productId = -9999;
    public int purchaseButton = -9999;
    public int remainQty = -9999;
    public int needVerify = -9999;

    public int displayFlag = 0;
    public String smallImageUrl;
    public String startTime;

    // Returns the first entry of json[parentKey][arrayKey] as text, or "" when there is none.
    public static String getFirstArrayItem(JSONObject json, String parentKey, String arrayKey) {
        // Every element is collected as text through string concatenation, so a number such as 5
        // becomes "5", and only element 0 is returned. For example,
        // {"imgs":{"small":["a.jpg","b.jpg"]}} with keys imgs and small gives "a.jpg".
        ArrayList<String> list = new ArrayList<>();
        try {
            // isNull is true both for an absent key and for JSON null, so either case yields ""; a
            // missing or non-array child key throws, the exception is swallowed, and the result is
            // also "".
            if (!json.isNull(parentKey)) {
                JSONObject parentObj = json.getJSONObject(parentKey);
                JSONArray array = parentObj.getJSONArray(arrayKey);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    list.add("" + array.get(i));
                }
            }
        } catch (Exception ignored) {
        }
        return list.size() == 0 ? "" : (String) list.get(0);
    }
    public String stickerPrice;
    public String subtitle;
    public String descriptionUrl;
    public final StyleGroup tagHolder = new StyleGroup(3);
    public int soldOut = -9999;

    public String header = null;

    public String stockPercentage;

    public String stockTitle;
    public String type;

    public int linkedLogin;

    public String linkMode;

    public String linkType;

    public String linkValue;

    public int quantityLimit;

    public final void parseScheduledProduct(JSONObject json) {
        parseProduct(json);
        this.startTime = ApiResponse.getString("start_time", json);
        this.remainQty = ApiResponse.getInt("remain_qty", json);
        this.purchaseButton = ApiResponse.getInt("purchase_button", json);
        // A missing stock_scale throws after the earlier fields are already set, so the product
        // keeps those values while stockTitle and stockPercentage stay unchanged.
        try {
            JSONObject stockObj = json.getJSONObject("stock_scale");
            this.stockTitle = ApiResponse.getString("title", stockObj);
            this.stockPercentage = ApiResponse.getString("percentage", stockObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as parseScheduledProduct, but records end_time instead of start_time.
     */
    public final void parseEndedProduct(JSONObject json) {
        parseProduct(json);
        this.remainQty = ApiResponse.getInt("remain_qty", json);
        this.purchaseButton = ApiResponse.getInt("purchase_button", json);
        this.endTime = ApiResponse.getString("end_time", json);
        try {
            JSONObject stockObj = json.getJSONObject("stock_scale");
            this.stockTitle = ApiResponse.getString("title", stockObj);
            this.stockPercentage = ApiResponse.getString("percentage", stockObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void parseProduct(JSONObject json) {
        this.productId = ApiResponse.getInt("id", json);
        this.ecProdUid = ApiResponse.getInt("ec_prod_uid", json);
        ApiResponse.getString("ec_prod_no", json);
        this.productName = ApiResponse.getString("name", json);
        this.featureTitle = ApiResponse.getString("feature_title", json);

        // Both image sizes come from the imgs object, each reduced to its first URL, or to "" when
        // absent.
        this.smallImageUrl = getFirstArrayItem(json, "imgs", "small");
        this.mediumImageUrl = getFirstArrayItem(json, "imgs", "medium");

        this.discountPrice = ApiResponse.getString("discount_price", json);
        this.stickerPrice = ApiResponse.getString("sticker_price", json);
        this.discountText = ApiResponse.getString("discount", json);
        this.adult = ApiResponse.getInt("adult", json);
        this.campaign = ApiResponse.getInt("campaign", json);
        this.soldOut = ApiResponse.getInt("sold_out", json);
        this.cartMode = ApiResponse.getInt("shopping_cart_mode", json);
        this.header = ApiResponse.getString("header", json);
    }

    /**
     * Each field is overwritten on every call, so parsing a second banner into the same object
     * replaces the first one's values; the link fields described below are the exception.
     */
    public final void parseBanner(JSONObject json) {
        this.productId = ApiResponse.getInt("id", json);
        this.productName = ApiResponse.getString("name", json);
        this.type = ApiResponse.getString("type", json);

        // Banners take their images from the banner object rather than from imgs.
        this.smallImageUrl = getFirstArrayItem(json, "banner", "small");
        this.mediumImageUrl = getFirstArrayItem(json, "banner", "medium");

        this.activityDuration = ApiResponse.getString("activity_duration", json);
        this.needVerify = ApiResponse.getInt("needed_verify", json);
        this.failMsg = ApiResponse.getString("fail_msg", json);
        ApiResponse.getString("pass_code", json);
        this.codeTip = ApiResponse.getString("code_tip", json);
        try {
            // The link block is optional; when it is absent or null, the four link fields keep
            // their previous values, and any parse error is swallowed the same way.
            if (!json.isNull("link")) {
                JSONObject linkObj = json.getJSONObject("link");
                this.linkedLogin = ApiResponse.getInt("linked_login", linkObj);
                this.linkMode = ApiResponse.getString("mode", linkObj);
                this.linkType = ApiResponse.getString("type", linkObj);
                this.linkValue = ApiResponse.getString("value", linkObj);
            }
        } catch (Exception ignored) {
        }
    }
}
