/*
 * Reads account details from the first element of a successful response's data array into public
 * fields. Any failure during extraction rewrites the response as error code 888 with a fixed
 * message. Body and data are dropped afterwards on every path.
 */
package app.shop;


import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountInfoTask extends ApiResponse {
    /**
     * Stays 2 when buyable_adult is absent from the response.
     */
    public int buyableAdult = 2;
    public String accountType = "";
    public String deviceRegistrationTime = "";

    @Override
    public final void parse(String body) {
        super.parse(body);
        if (this.code != null && this.code.equals("000")) {
            try {
                JSONObject item = ((JSONArray) this.data).getJSONObject(0);
                if (item.has("buyable_adult")) {
                    this.buyableAdult = item.getInt("buyable_adult");
                }
                this.accountType = readString("account_type", item);
                this.deviceRegistrationTime = readString("device_registration_time", item);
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
