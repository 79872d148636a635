/*
 * Reads wallet and coupon balances as integers from a successful response's data array, falling
 * back to error 888 with a fixed message when any element lacks a key or holds a non-integer.
 */
package app.shop;


import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PointBalanceTask extends ApiResponse {
    public int twmPay = 0;
    public int emoney = 0;
    public int ecoupon = 0;
    public int giftsEcoupon = 0;
    public int mycoupon = 0;

    @Override
    public final void parse(String body) {
        super.parse(body);
        if (this.code != null && this.code.equals("000")) {
            try {
                // Every element overwrites all five fields, so the last one wins: elements with
                // twm_pay 10 then 20 leave twmPay at 20, and an empty array leaves the fields
                // unchanged.
                for (int i = 0; i < ((JSONArray) this.data).length(); i++) {
                    JSONObject item = ((JSONArray) this.data).getJSONObject(i);
                    this.twmPay = item.getInt("twm_pay");
                    this.emoney = item.getInt("emoney");
                    this.ecoupon = item.getInt("ecoupon");
                    this.giftsEcoupon = item.getInt("gifts_ecoupon");
                    this.mycoupon = item.getInt("mycoupon");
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
    }
}
