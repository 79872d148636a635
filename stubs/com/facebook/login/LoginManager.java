// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (the SDK is not available here).
// No one is ever logged in, so logging out has nothing to clear.
package com.facebook.login;

public final class LoginManager {
    public static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}
