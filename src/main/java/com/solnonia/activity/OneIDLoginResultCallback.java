package com.solnonia.activity;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

/**
 * Keeps a reference to the login activity; declares no methods itself.
 */
public final class OneIDLoginResultCallback implements FacebookCallback<LoginResult> {

    public final OneIDLoginActivity activity;

    public OneIDLoginResultCallback(OneIDLoginActivity activity) {
        this.activity = activity;
    }

}
