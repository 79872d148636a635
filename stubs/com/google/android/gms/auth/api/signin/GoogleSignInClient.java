// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (not available here).
// The sign-in intent leads nowhere; signing out and revoking access always complete.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    public final GoogleSignInOptions options;

    public GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }

    public Task<Void> revokeAccess() {
        return new Task<Void>(null, null);
    }
}
