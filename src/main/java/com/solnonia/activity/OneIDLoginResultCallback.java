package com.solnonia.activity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.shop2.FbLoginRequest;

/**
 * The Facebook login's answer: a success sends its access token with the kept code to the server
 * (answered in onError(6115)); a cancelled or failed login shows the login page again.
 */
public final class OneIDLoginResultCallback implements FacebookCallback<LoginResult> {

    public final OneIDLoginActivity activity;

    public OneIDLoginResultCallback(OneIDLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        activity.facebookLoginTask = new FbLoginRequest(activity, activity);
        activity.facebookLoginTask.requestCode = 6115;
        activity.facebookLoginTask.token = result.getAccessToken().getToken();
        activity.facebookLoginTask.loginCode = activity.facebookCode;
        activity.facebookLoginTask.sendRequest();
    }

    @Override
    public void onCancel() {
        activity.loadLoginUrl(activity.loginUrl);
    }

    @Override
    public void onError(FacebookException error) {
        activity.loadLoginUrl(activity.loginUrl);
    }
}
