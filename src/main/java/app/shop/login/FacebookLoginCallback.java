/*
 * Keeps the login activity so that onCancel can reload the page at its loginUrl, which is read
 * when the cancel arrives rather than when the callback is built.
 */
package app.shop.login;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.solnonia.activity.Login_Activity;

/**
 * Login_Activity's Facebook login answer: a cancelled login shows the login page again.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final Login_Activity activity;

    public FacebookLoginCallback(Login_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.loadPage(activity.loginUrl);
    }
}
