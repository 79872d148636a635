/*
 * Fetches up to 50 cart entries for the logged-in user and mirrors their product uids into the
 * static productUids list, which modifyCartUids guards with the class lock. Nothing is sent when
 * no user uid is stored. On a network failure (code 7000) the request is resent at once up to
 * three times; the fourth failure starts a CartRetryThread, which sets the shared retryCount back
 * to 0 after 10 seconds.
 */
package app.shop2;

import android.os.Message;

import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import com.solnonia.util.PrefsHelper;

public final class CartListRequest implements Callback {

    /**
     * Shared by all instances. Trace: failures 1 to 3 each resend immediately, and failure 4 makes
     * it 4 > 3, which starts the reset thread instead of resending. A successful reply in this
     * class does not reset it.
     */
    public static int retryCount = 0;
    public static final ArrayList<Integer> productUids = new ArrayList<Integer>();

    public int requestCode;
    public final CartResponse response = new CartResponse();

    public final class CartResponse extends ApiResponse {}

    /**
     * action 0: clear, 1: add uid, 2: index of uid (else -1)
     */
    public synchronized static int modifyCartUids(int action, int productUid) {
        // Returns -1 for actions 0 and 1 and for unknown actions. A duplicate add is ignored, so
        // the list holds each uid once.
        int uidIndex = -1;
        if (action == 1) {
            if (!productUids.contains(productUid)) {
                productUids.add(productUid);
            }
        } else if (action == 2) {
            uidIndex = productUids.indexOf(productUid);
        } else if (action == 0) {
            productUids.clear();
        }

        return uidIndex;
    }

    @Override
    public final void reload() {
        requestCartList();
    }

    public void requestCartList() {

        if ("".equals(PrefsHelper.getString("user_uid", ""))) {
            return;
        }

        JSONObject jsonPost = new JSONObject();
        try {
            jsonPost.put("offset_start", 0);
            jsonPost.put("limit", 50);
            jsonPost.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            jsonPost.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception localException) {
        }

        // waits for any thread holding the AnalyticsHelper class lock
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.ensureInitialized();
        HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/shoppingCart/productList", "POST", jsonPost);
    }

    @Override
    public final void handleResponse(Message response) {
        if (response.what == requestCode) {

            String jsonString = "" + response.obj;

            CartResponse cartResponse = this.response;
            cartResponse.parse(jsonString);

            try {
                // The length is read before the clear, so a data value that is not a JSONArray
                // keeps the previous uids. A failure later in the loop leaves only the uids added
                // before it.
                int len = ((JSONArray) cartResponse.data).length();
                // The reply lists the whole cart, so the uids are rebuilt from it.
                modifyCartUids(0, 0);
                for (int i = 0; i < len; i++) {
                    int productUid = ApiResponse.getInt("ec_prod_uid", ((JSONArray) cartResponse.data).getJSONObject(i));

                    // Entries whose ec_prod_uid reads as -9999 are left out.
                    if (productUid != -9999) {
                        modifyCartUids(1, productUid);
                    }
                }
            } catch (Exception localException2) {
            }
        }
    }

    public void refreshCart() {
        // Replies are matched on requestCode, so it is set before the request goes out.
        requestCode = 6083;
        requestCartList();
    }

    @Override
    public final void onError(int requestCode) {
        // 7000: network failure
        if (7000 == requestCode) {
            if (++retryCount > 3) {
                new CartRetryThread().start();
            } else {
                requestCartList();
            }
        }
    }

    @Override
    public final void onStatus(int status) {
    }
}
