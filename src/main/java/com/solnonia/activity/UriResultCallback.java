/*
 * Serves as the result callback for the GetContent launcher that OneIDLoginActivity's constructor
 * registers.
 */
package com.solnonia.activity;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

public final class UriResultCallback implements ActivityResultCallback<Uri> {
    @Override
    public void onActivityResult(Uri result) {
        // The returned Uri is not used.
    }

}
