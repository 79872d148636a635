/*
 * Builds the account-info POST from the stored uid and token and sends it through HttpClient to a
 * Handler.
 */
package session;

import android.os.Handler;

import com.solnonia.util.PrefsHelper;

import network.HttpClient;

import org.json.JSONObject;

/**
 * Asks for the signed-in member's data (buyable_adult, account_type, device_registration_time)
 * with the stored uid and token. The reply reaches the handler as what=6045, parsed by
 * AccountInfoTask.
 */
public final class LoginRequest {
    public final int type;

    public LoginRequest() {
        this(1);
    }

    public LoginRequest(int type) {
        this.type = type;
    }

    public void send(Handler handler, boolean showLoading) {
        // By default the request is not cancelable and the reply code is 6045.
        send(handler, showLoading, false, 6045);
    }

    public void send(Handler handler, boolean showLoading, boolean cancelable, int code) {
        JSONObject json = new JSONObject();
        try {
            json.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            // Missing preferences send empty strings rather than leaving the fields out.
            json.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        // HttpClient.toServerUrl redirects this URL when the "url" preference is set; a failure
        // arrives as what 7000.
        HttpClient.request(code, handler, showLoading, cancelable,
                "https://gateway.shop.example/gateway/app/account/info", "POST", json, null);
    }
}
