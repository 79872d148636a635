// Stand-in for the Facebook SDK's com.facebook.AccessToken (the SDK is not available here).
// No one is ever logged in to Facebook, so there is never a current token.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    public Date expires = new Date(0L);
    public String token;

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
