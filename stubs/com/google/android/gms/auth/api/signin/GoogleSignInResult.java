// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInResult (not available here).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    public final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Success here is just a non-null account.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
