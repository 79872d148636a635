/*
 * Web page screen for picking a store. onCreate reads the url, post data, title and store type
 * from the intent extras. It sets up the WebView with JavaScript on and caching off, then loads
 * the page, adding the post data as a token when present. StoreWebViewClient watches its
 * navigations and returns the chosen store as the activity result. onDestroy tears down the
 * WebView and clears stored web data.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.net.AnalyticsHelper;
import app.dialog.LoadingDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;

public class StoreWebView_Activity extends AppCompatActivity {

    public WebView webView = null;
    public String url = "";
    /**
     * Default top-menu title, replaced by the "title" extra when one is given.
     */
    public String title = "網頁";
    public String storeType;
    public LoadingDialog loadingDialog = null;
    public final StringBuffer debugLog = new StringBuffer();
    /**
     * Null when the intent lacks "postData"; a non-null value turns on the token url here and the
     * store parsing in StoreWebViewClient.
     */
    public String postData = "";
    public long loadStartTime;

    // View
    public View_v3TopMenu topMenu;
    public RelativeLayout backLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras; getExtras() is used without a null check.
        url = getIntent().getExtras().getString("url");
        postData = getIntent().getExtras().getString("postData");

        if (getIntent().getExtras().getString("title") != null) {
            title = getIntent().getExtras().getString("title");
        }

        storeType = getIntent().getExtras().getString("store");

        setContentView(R.layout.activity_store_webview);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        this.topMenu = findViewById(R.id.viewvTopMenu1);
        this.topMenu.setTitle(this.title);
        this.backLayout = this.topMenu.findViewById(R.id.relativeLayout01_nback);
        this.webView = findViewById(R.id.webView_store);

        this.backLayout.setOnClickListener(new StoreWebViewCloseListener(this));

        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setAllowFileAccess(false);
        this.webView.setWebViewClient(new StoreWebViewClient(this));
        this.webView.setWebChromeClient(new WebChromeClientNoOpC());
        String pzp_android_ua = this.webView.getSettings().getUserAgentString();
        // Keeps the default user agent and adds a suffix rather than replacing it.
        this.webView.getSettings().setUserAgentString(pzp_android_ua + "/ON_WEBVIEW");

        this.loadStartTime = System.currentTimeMillis();
        // Because this is taken right after loadStartTime is set, the logged time is about 0ms.
        String str = this.url + ",\ntime=" + (System.currentTimeMillis() - this.loadStartTime) + "ms";
        this.debugLog.append(str);

        if (this.postData != null) {
            if (!this.url.startsWith("file://")) {
                // The url is expected to have no query of its own, since "?" is appended. Example:
                // url ".../pick" with postData "abc" becomes ".../pick?token=abc&api_version="
                // followed by the api version.
                this.webView.loadUrl(this.url + "?token=" + this.postData + "&api_version=" + AnalyticsHelper.getApiVersion());
            }
        } else {
            if (!this.url.startsWith("file://")) {
                this.webView.loadUrl(this.url);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The page is blanked and stopped, and its history and cache are cleared before the
        // WebView is destroyed; the field is then nulled.
        if (null != this.webView) {
            this.webView.setVisibility(View.GONE);
            this.webView.loadUrl("about:blank");
            this.webView.stopLoading();
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.destroy();
            this.webView = null;
        }

        WebDataCleaner.clearWebData();

        // Failures deleting the web view databases are ignored so super.onDestroy still runs.
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first; only when there is none does the screen
        // handle the key normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
