/*
 * onResult ignores the Status, so a successful sign-out and a failed one are treated alike; the
 * WebViewClient is only kept in a final field.
 */
package app.shop.login;

import android.webkit.WebViewClient;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-out from Login_Activity's login page: nothing is left to do once it is done.
 */
public final class GoogleSignOutCallback implements ResultCallback<Status> {
    public final WebViewClient client;

    public GoogleSignOutCallback(WebViewClient client) {
        this.client = client;
    }

    @Override
    public void onResult(Status status) {
    }
}
