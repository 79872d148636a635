/*
 * Keeps the activity it was made for and overrides nothing, so the WebView gets WebChromeClient's
 * default behavior.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Test_Activity's chrome client: the WebView's default dialogs and windows.
 */
public final class ProductWebChromeClient extends WebChromeClient {
    public final Activity activity;

    public ProductWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}
