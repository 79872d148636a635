package com.solnonia.activity;

import com.facebook.GraphRequest;

/**
 * Keeps a reference to the login activity; declares no methods itself.
 */
public final class OneIDLoginListener implements GraphRequest.GraphJSONObjectCallback {

    public final OneIDLoginActivity activity;

    public OneIDLoginListener(OneIDLoginActivity activity) {
        this.activity = activity;
    }

}
