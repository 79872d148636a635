/*
 * A WebView that enables JavaScript and installs a plain WebViewClient in its constructor, so
 * pages it loads run their scripts and links they follow open in this view rather than in an
 * outside browser.
 */
package com.solnonia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An off-screen WebView that loads a page (the logout pages) inside the app, with JavaScript on,
 * so the page's session cookies are cleared in the app's web store.
 */
public class MWebView extends WebView {

	@SuppressLint("SetJavaScriptEnabled")
	public MWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
