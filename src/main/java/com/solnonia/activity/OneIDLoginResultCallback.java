package com.solnonia.activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * The Facebook login's answer: a cancelled login shows the login page again.
 */
public final class OneIDLoginResultCallback implements FacebookCallback<LoginResult> {

    public final OneIDLoginActivity activity;

    public OneIDLoginResultCallback(OneIDLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.loadLoginUrl(activity.loginUrl);
    }
}
