package com.solnonia.activity;

import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

public final class SessionRefreshClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session != null) {
            // A null session does nothing. The call goes through only while now is not after the
            // session's expiry date.
            boolean isExpired = session.isExpired();
            if (!isExpired)
                LoginManager.getInstance().logOut();
        }
    }
}
