// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (not available here).
// No sign-in succeeds here, so none is ever made.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    public String idToken;

    public String getIdToken() {
        return idToken;
    }
}
