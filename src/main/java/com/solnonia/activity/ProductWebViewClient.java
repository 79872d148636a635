/*
 * Overrides nothing of WebViewClient and only stores the activity it was built with.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Test_Activity's page client: every page opens inside its WebView.
 */
public final class ProductWebViewClient extends WebViewClient {
    public final Activity activity;

    public ProductWebViewClient(Activity activity) {
        this.activity = activity;
    }
}
