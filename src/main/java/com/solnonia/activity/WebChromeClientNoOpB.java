/*
 * WebChromeClient whose onCloseWindow only calls the default WebChromeClient implementation and
 * adds nothing.
 */
package com.solnonia.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebChromeClientNoOpB extends WebChromeClient {
    @Override
    public final void onCloseWindow(final WebView window) {
        super.onCloseWindow(window);
    }
}
