/*
 * WebViewClient for the store-picker web page. It shows a LoadingDialog while a page loads and
 * dismisses it when the page finishes or fails. When the activity was opened with post data, a
 * navigation whose decoded url carries store_id becomes the activity's result, with the store's
 * id, name and address. The activity then closes.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.dialog.LoadingDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class StoreWebViewClient extends WebViewClient {
    public final StoreWebView_Activity activity;

    public StoreWebViewClient(StoreWebView_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Errors from dismissing the dialog are ignored.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            try {
                this.activity.loadingDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // A new dialog is made only when none is showing, so redirects do not stack dialogs;
        // errors from showing it are ignored.
        if (this.activity.loadingDialog == null || !this.activity.loadingDialog.isShowing()) {
            try {
                this.activity.loadingDialog = new LoadingDialog(this.activity, false);
                this.activity.loadingDialog.show();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            try {
                this.activity.loadingDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String urldecode = "";

        // Without post data the url is never inspected and the default client's answer is
        // returned.
        if (this.activity.postData != null) {// 允許執行
            try {
                urldecode = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(activity, activity.getString(R.string.toast_store_info_err), Toast.LENGTH_LONG).show();
                activity.finish();
            }

            if (urldecode.length() > 0 && urldecode.contains("store_id=")) {
                // Each field runs from just after its key to the character before the next key.
                // Example: store_id=12&store_name=East&store_address=Main St gives "12", "East"
                // and "Main St".
                String store_id = urldecode.substring(urldecode.indexOf("store_id=") + 9, urldecode.indexOf("store_name") - 1);
                String store_name = urldecode.substring(urldecode.indexOf("store_name=") + 11, urldecode.indexOf("store_address") - 1);
                String store_address = urldecode.substring(urldecode.indexOf("store_address=") + 14, urldecode.length());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("store_id", store_id);
                bundle.putString("store_name", store_name);
                bundle.putString("store_address", store_address);
                // The store type from the launching intent goes back with the result.
                bundle.putString("store_type", this.activity.storeType);
                intent.putExtras(bundle);
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();

            } else {

                // Plain http links are stopped in the web view and handed to UrlUtils.openUrl
                // instead.
                if (url != null && url.startsWith("http://")) {
                    view.stopLoading();
                    UrlUtils.openUrl(this.activity, url);
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

}
