/*
 * Extracts version numbers, update settings, last-used zipcode and URLs, classification sync
 * values and the launch view from the first element of a successful response's data array. Fields
 * are filled one by one, so values assigned before a failure remain while the response is
 * rewritten as error code 888 with a fixed message. Body and data are cleared on every path.
 */
package app.shop;


import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppVersionTask extends ApiResponse {
    public String appVersion = "";
    public String apiVersion = "";
    public int enforceUpdate = 0;
    public String updateUrl = "";
    public String lastZipcode = "";
    public String classificationLastTimestamp = "";
    public String classificationLastUrl = "";
    public String lastUrl = "";
    public String lastReturnDesc = "";
    /**
     * Stays null, not empty, when last_channels is absent.
     */
    public String lastChannels = null;
    public String androidLaunchView = "";

    @Override
    public final void parse(String body) {
        super.parse(body);
        if (this.code != null && this.code.equals("000")) {
            try {
                JSONObject data = ((JSONArray) this.data).getJSONObject(0);
                // org.json get throws when the key is missing, so app_version is required: without
                // it the whole response becomes error 888.
                if (data.get("app_version") != null) {
                    this.appVersion = data.getString("app_version");
                }
                if (data.has("api_version")) {
                    this.apiVersion = data.getString("api_version");
                }
                if (data.has("is_official")) {
                    data.getInt("is_official");
                }
                if (data.has("enforce_update")) {
                    this.enforceUpdate = data.getInt("enforce_update");
                }
                if (data.has("update_url")) {
                    // update_url, last_zipcode, last_url and last_return_desc are trimmed of
                    // surrounding whitespace; values read through readString are not.
                    this.updateUrl = data.getString("update_url").trim();
                }
                if (data.has("last_zipcode")) {
                    this.lastZipcode = data.getString("last_zipcode").trim();
                }
                if (data.has("last_url")) {
                    this.lastUrl = data.getString("last_url").trim();
                }
                if (data.has("last_return_desc")) {
                    this.lastReturnDesc = data.getString("last_return_desc").trim();
                }
                if (data.has("last_menu_list")) {
                    data.getString("last_menu_list");
                }
                if (data.has("last_channels")) {
                    this.lastChannels = readString("last_channels", data);
                }
                if (data.has("classification")) {
                    // getString throws when last_timestamp or last_url is missing inside
                    // classification, so either absence turns the whole response into error 888
                    // rather than leaving that field empty.
                    if (data.getJSONObject("classification").getString("last_timestamp") != null) {
                        this.classificationLastTimestamp = data.getJSONObject("classification").getString("last_timestamp");
                    }
                    if (data.getJSONObject("classification").getString("last_url") != null) {
                        this.classificationLastUrl = data.getJSONObject("classification").getString("last_url");
                    }
                }
                if (data.has("android_launch_view")) {
                    this.androidLaunchView = readString("android_launch_view", data);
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
        // Dropping body and data leaves only the extracted fields on this object.
        this.body = null;
        this.data = null;
    }
}
