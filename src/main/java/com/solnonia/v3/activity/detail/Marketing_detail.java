/*
 * Activity that shows one web page in a WebView, taking the address and the top-menu title from
 * the "url" and "title" intent extras. onCreate wires the top menu, configures the WebView, loads
 * the address, installs a client that hands plain http pages to UrlUtils and calls onRefresh when
 * a page finishes, and tags the user agent. onDestroy blanks and destroys the WebView.
 */
package com.solnonia.v3.activity.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.top.menu.View_v3TopMenu;

public class Marketing_detail extends MyFone_Base_Activity {
	public WebView webView;
	public String url;
	/**
	 * Stays empty only when the intent has no extras; a bundle lacking the key makes getString
	 * return null here.
	 */
	public String title="";
	public static final int INITIAL_INDEX = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			this.url = bundle.getString("url");
			this.title = bundle.getString("title");
		}
		setContentView(R.layout.marketing_detail);
		View_v3TopMenu topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
		
		
		topMenu.hostActivity = this;
		topMenu.setTitle(title);
		webView = (WebView) findViewById(R.id.webView_marketing_detail);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (url != null && !url.startsWith("file://")) {
			webView.loadUrl(this.url);
		}
		
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(false);
		
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setAllowFileAccess(false);
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Calls the activity's onRefresh each time a page in this WebView finishes
				// loading.
				Marketing_detail.this.onRefresh();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				onLoading(true);
				// plain http pages are handed off instead of being shown here
				if(url != null && url.startsWith("http://")){
					view.stopLoading();
					UrlUtils.openUrl(Marketing_detail.this,url);
				}
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new DetailWebChromeClient());
		String ua = webView.getSettings().getUserAgentString();
		ua = ua + "/ON_WEBVIEW";
		webView.getSettings().setUserAgentString(ua);
	}

	@Override
	public final void onDestroy() {
		// The field is nulled after destroy, so this check also keeps a second teardown from
		// touching a destroyed WebView.
		if(webView!=null) {
			webView.setVisibility(View.GONE);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.loadUrl("about:blank");
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	

}
