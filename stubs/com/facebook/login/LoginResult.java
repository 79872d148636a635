// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (the SDK is not available here).
// A login never succeeds, so no result is ever made.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    public AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
