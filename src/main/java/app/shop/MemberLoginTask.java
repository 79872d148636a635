/*
 * Parses a login response into the redirect action type, redirect URL, member uid and token, read
 * from the first data element and its nested member object. The variant given to the constructor
 * selects a switch branch, but every branch runs the same steps with the same keys, so the result
 * does not depend on it. On code 000 any extraction failure rewrites the response as error 888
 * with a fixed message; on any other code the fields keep their previous values. Body and data are
 * cleared before each branch returns.
 */
package app.shop;


import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberLoginTask extends ApiResponse {
    /**
     * Filled from redirectUrl; null until a parse with code 000 assigns it.
     */
    public String url;
    public String token;
    public String uid;
    public String action;
    /**
     * Fixed at construction; selects a parse branch without changing which keys are read.
     */
    public final int variant;

    public MemberLoginTask(int i) {
        this.variant = i;
    }

    @Override
    public final void parse(String body) {
        switch (this.variant) {
            case 0:
                super.parse(body);
                if (this.code != null && this.code.equals("000")) {
                    try {
                        JSONObject data = ((JSONArray) this.data).getJSONObject(0);
                        // Fields are assigned in order, so if a later read throws, action and url
                        // may already hold new values when error 888 is set.
                        this.action = readString("type", data);
                        this.url = readString("redirectUrl", data);
                        JSONObject memberObj = readObject("member", data);
                        // uid and token come from the nested member object, not from the top-level
                        // element.
                        this.uid = readString("twmf_uid", memberObj);
                        this.token = readString("token", memberObj);
                    } catch (Exception e) {
                        setCode("888");
                        this.message = "\u8cc7\u6599\u7570\u5e38";
                        this.codeList.clear();
                        this.codeList.add("888");
                        this.messageList.clear();
                        this.messageList.add("\u8cc7\u6599\u7570\u5e38");
                    }
                }
                // Clearing body and data here means only the extracted fields survive the parse.
                this.body = null;
                this.data = null;
                return;
            case 1:
                super.parse(body);
                if (this.code != null && this.code.equals("000")) {
                    try {
                        JSONObject data2 = ((JSONArray) this.data).getJSONObject(0);
                        this.action = readString("type", data2);
                        this.url = readString("redirectUrl", data2);
                        JSONObject memberObj2 = readObject("member", data2);
                        this.uid = readString("twmf_uid", memberObj2);
                        this.token = readString("token", memberObj2);
                    } catch (Exception e2) {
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
                if (this.code != null && this.code.equals("000")) {
                    try {
                        JSONObject data3 = ((JSONArray) this.data).getJSONObject(0);
                        this.action = readString("type", data3);
                        this.url = readString("redirectUrl", data3);
                        JSONObject memberObj3 = readObject("member", data3);
                        this.uid = readString("twmf_uid", memberObj3);
                        this.token = readString("token", memberObj3);
                    } catch (Exception e3) {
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
