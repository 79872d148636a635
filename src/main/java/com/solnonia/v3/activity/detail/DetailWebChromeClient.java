/*
 * WebChromeClient for the marketing WebView whose window-close callback just keeps the default
 * WebChromeClient behaviour.
 */
package com.solnonia.v3.activity.detail;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class DetailWebChromeClient extends WebChromeClient  {

	@Override
	public final void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}
}
