/*
 * Parses one of three shop responses into a single result container chosen by the variant: keyword
 * strings, RegionEntry objects, or link names mapped to URL strings. The constructor creates the
 * container type that the matching parse branch casts result to, so variant and container must
 * agree. Extraction failures rewrite the response as error 888 with a fixed message, and body and
 * data are cleared at the end of every branch.
 */
package app.shop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopDataTask extends ApiResponse {
    public final int variant;
    /**
     * Final reference whose contents are cleared and refilled by parse; callers cast it to List or
     * Map according to the variant.
     */
    public final Object result;

    public ShopDataTask(int i) {
        this.variant = i;
        // variant 2 collects URLs by key, every other variant fills a list
        switch (this.variant) {
            case 2:
                this.result = new HashMap();
                return;
            default:
                this.result = new ArrayList();
                return;
        }
    }

    /**
     * Copies one string value into the result map; only valid when result is the HashMap made for
     * variant 2.
     */
    public final void putIfPresent(String key, JSONObject jo) {
        // isNull is true both for an absent key and for an explicit JSON null, so either leaves
        // the map without that key.
        if (!jo.isNull(key)) {
            try {
                ((Map) this.result).put(key, jo.getString(key));
            } catch (JSONException e) {
                // A failure here is printed and only that key is skipped; it does not reach the
                // caller's catch, so it never causes error 888.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void parse(String body) {
        switch (this.variant) {
            case 0:
                super.parse(body);
                if (this.code != null && this.code.equals("000")) {
                    try {
                        // The list is cleared only after the keywords array is found, so a
                        // non-success code or a missing array keeps the previous keywords.
                        JSONArray keywordArray = ((JSONArray) this.data).getJSONObject(0).getJSONArray("keywords");
                        ((List) this.result).clear();
                        for (int i = 0; i < keywordArray.length(); i++) {
                            ((List) this.result).add(keywordArray.getString(i));
                        }
                    } catch (Exception e) {
                        setCode("888");
                        this.message = "\u8cc7\u6599\u7570\u5e38";
                        this.codeList.clear();
                        this.codeList.add("888");
                        this.messageList.clear();
                        this.messageList.add("\u8cc7\u6599\u7570\u5e38");
                    }
                }
                this.body = null;
                this.data = null;
                return;
            case 1:
                super.parse(body);
                ((List) this.result).clear();
                // Unlike variant 0, the list was already cleared, so a non-success code leaves it
                // empty.
                if (this.code != null && this.code.equals("000")) {
                    try {
                        // Regions appended before a failing element stay in the list when error
                        // 888 is set.
                        for (int i2 = 0; i2 < ((JSONArray) this.data).length(); i2++) {
                            JSONObject item = ((JSONArray) this.data).getJSONObject(i2);
                            RegionEntry region = new RegionEntry();
                            region.name = item.getString("name");
                            region.code = item.getString("code");
                            // Each county contributes its name and zipcode at the same index, e.g.
                            // county [{name: A, zipcode: 100}] gives counties[0] = A and
                            // zipcodes[0] = 100.
                            JSONArray countyArray = item.getJSONArray("county");
                            for (int j = 0; j < countyArray.length(); j++) {
                                String countyName = countyArray.getJSONObject(j).getString("name");
                                String zipcode = countyArray.getJSONObject(j).getString("zipcode");
                                region.counties.add(countyName);
                                region.zipcodes.add(zipcode);
                            }
                            ((List) this.result).add(region);
                        }
                    } catch (Exception e) {
                        setCode("888");
                        this.message = "\u8cc7\u6599\u7570\u5e38";
                        this.codeList.clear();
                        this.codeList.add("888");
                        this.messageList.clear();
                        this.messageList.add("\u8cc7\u6599\u7570\u5e38");
                    }
                }
                this.body = null;
                this.data = null;
                return;
            default:
                super.parse(body);
                ((Map) this.result).clear();
                // The map is cleared before the code check, so a non-success code leaves it empty.
                if (this.code != null && this.code.equals("000")) {
                    try {
                        // An empty or non-array data payload throws here and sets error 888;
                        // per-key failures are handled inside putIfPresent instead.
                        JSONObject item2 = ((JSONArray) this.data).getJSONObject(0);
                        // Each present key becomes a map entry under the same name, e.g. a
                        // login_url value ends up at result.get("login_url").
                        putIfPresent("order_history", item2);
                        putIfPresent("emoney_url", item2);
                        putIfPresent("ecoupon_url", item2);
                        putIfPresent("gift_ecoupon_url", item2);
                        putIfPresent("mp_history", item2);
                        putIfPresent("shopping_car", item2);
                        putIfPresent("call_url", item2);
                        putIfPresent("nop_url", item2);
                        putIfPresent("login_url", item2);
                        putIfPresent("login_url", item2);
                        putIfPresent("logout_url", item2);
                        putIfPresent("about_url", item2);
                        putIfPresent("faq_url", item2);
                        putIfPresent("myticket_url", item2);
                        putIfPresent("mycoupon_url", item2);
                        putIfPresent("abuy_logout_url", item2);
                        putIfPresent("wali_order_confirmed_url", item2);
                        putIfPresent("promotion_shopping_cart", item2);
                        putIfPresent("delivery_url", item2);
                        putIfPresent("service_url", item2);
                        putIfPresent("contact_url", item2);
                        putIfPresent("modify_url", item2);
                    } catch (Exception e) {
                        setCode("888");
                        this.message = "\u8cc7\u6599\u7570\u5e38";
                        this.codeList.clear();
                        this.codeList.add("888");
                        this.messageList.clear();
                        this.messageList.add("\u8cc7\u6599\u7570\u5e38");
                    }
                }
                this.body = null;
                this.data = null;
                return;
        }
    }
}
