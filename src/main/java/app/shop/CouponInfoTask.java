/*
 * Turns a successful response's first data element into a flat list of labelled coupon strings:
 * one description, four use_coupon texts and three buyable_adult texts, eight entries in all. The
 * list is emptied at the start of each parse. A failed code leaves it empty, while a failed
 * extraction keeps the entries added before the failing key and marks the response as error 888.
 */
package app.shop;

import java.util.ArrayList;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CouponInfoTask extends ApiResponse {
    public final ArrayList<CouponItem> entries = new ArrayList<>();

    /**
     * Pairs a group name and a numeric key within that group with its text, e.g. ("use_coupon", 2,
     * value under key "2").
     */
    public final class CouponItem {
        public int index = 0;
        public String name = "";
        public String value = "";

        public CouponItem(String name, int idx, String val) {
            this.name = name;
            this.index = idx;
            this.value = val;
        }
    }

    @Override
    public final void parse(String body) {
        super.parse(body);
        this.entries.clear();
        if (this.code == null || !this.code.equals("000")) {
            this.body = null;
            this.data = null;
            return;
        }
        try {
            JSONObject data = ((JSONArray) this.data).getJSONObject(0);
            this.entries.add(new CouponItem("description", 0, data.getString("description")));
            JSONObject objUseCoupon = data.getJSONObject("use_coupon");
            // The nested objects use string keys "0" to "3" and "0" to "2"; a missing one throws
            // and stops the list there.
            this.entries.add(new CouponItem("use_coupon", 0, objUseCoupon.getString("0")));
            this.entries.add(new CouponItem("use_coupon", 1, objUseCoupon.getString("1")));
            this.entries.add(new CouponItem("use_coupon", 2, objUseCoupon.getString("2")));
            this.entries.add(new CouponItem("use_coupon", 3, objUseCoupon.getString("3")));
            JSONObject objBuyableAdult = data.getJSONObject("buyable_adult");
            this.entries.add(new CouponItem("buyable_adult", 0, objBuyableAdult.getString("0")));
            this.entries.add(new CouponItem("buyable_adult", 1, objBuyableAdult.getString("1")));
            this.entries.add(new CouponItem("buyable_adult", 2, objBuyableAdult.getString("2")));
        } catch (Exception e) {
            setCode("888");
            this.message = "\u8cc7\u6599\u7570\u5e38";
            this.codeList.clear();
            this.codeList.add("888");
            this.messageList.clear();
            this.messageList.add("\u8cc7\u6599\u7570\u5e38");
        }
        this.body = null;
        this.data = null;
    }
}
