/*
 * Wraps a response carrying one product identifier whose key depends on the variant fixed at
 * construction: 0 reads ec_product_id, 1 reads ec_prod_uid and any other value reads product_id.
 * Success is judged only by the code being 000, and getFirstItem exposes the first server message.
 * Body and data are cleared at the end of every parse branch.
 */
package app.shop;


import api.ApiResponse;

import org.json.JSONArray;

public final class ProductIdTask extends ApiResponse {
    public final int variant;

    public ProductIdTask(int i) {
        this.variant = i;
    }

    /**
     * Every variant compares the code with 000 in the same way; code must be set, since equals is
     * called on it.
     */
    public final boolean isSuccess() {
        switch (this.variant) {
            case 0:
                return this.code.equals("000");
            case 1:
                return this.code.equals("000");
            default:
                return this.code.equals("000");
        }
    }

    /**
     * Returns the first message, or an empty string when messageList is empty.
     */
    public final String getFirstItem() {
        // The branches do not differ; the variant has no effect here.
        switch (this.variant) {
            case 0:
                return this.messageList.size() > 0 ? this.messageList.get(0) : "";
            default:
                return this.messageList.size() > 0 ? this.messageList.get(0) : "";
        }
    }

    @Override
    public final void parse(String body) {
        switch (this.variant) {
            case 0:
                super.parse(body);
                // With a non-success code the read is still tried, but any failure is swallowed so
                // the server's own code and messages are kept.
                if (this.code == null || !this.code.equals("000")) {
                    try {
                        readString("ec_product_id", ((JSONArray) this.data).getJSONObject(0));
                    } catch (Exception e) {
                    }
                } else {
                    // With code 000, any exception from the read, such as from an empty data array
                    // or data that is not an array, replaces code and both lists with error 888
                    // and its fixed message.
                    try {
                        readString("ec_product_id", ((JSONArray) this.data).getJSONObject(0));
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
            case 1:
                super.parse(body);
                // Same steps as variant 0 but with the key ec_prod_uid.
                if (this.code == null || !this.code.equals("000")) {
                    try {
                        readString("ec_prod_uid", ((JSONArray) this.data).getJSONObject(0));
                    } catch (Exception e3) {
                    }
                } else {
                    try {
                        readString("ec_prod_uid", ((JSONArray) this.data).getJSONObject(0));
                    } catch (Exception e4) {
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
                // Fallback for every variant other than 0 and 1, using product_id.
                if (this.code == null || !this.code.equals("000")) {
                    try {
                        readString("product_id", ((JSONArray) this.data).getJSONObject(0));
                    } catch (Exception e5) {
                    }
                } else {
                    try {
                        readString("product_id", ((JSONArray) this.data).getJSONObject(0));
                    } catch (Exception e6) {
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
