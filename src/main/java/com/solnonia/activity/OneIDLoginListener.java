/*
 * Callback for a Facebook Graph request that returns a JSON object, holding the calling activity.
 */
package com.solnonia.activity;

import android.app.Activity;

import com.facebook.GraphRequest;

public final class OneIDLoginListener implements GraphRequest.GraphJSONObjectCallback {

    public final Activity activity;

    public OneIDLoginListener(Activity activity) {
        this.activity = activity;
    }

}
