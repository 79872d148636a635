/*
 * Builds an alert that shows a web page under a title, with one button that only closes it; the
 * page starts loading when the builder is constructed, before show().
 */
package com.solnonia.dialog;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

/**
 * Shows a titled web page (an explanation page given by URL) with one OK button.
 */
public class InfoDialog extends AlertDialog.Builder {
    public final Handler handler;
    public final WebView webView;

    public InfoDialog(Context context, Handler handler, String title, String url) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.handler = handler;
        this.webView = new WebView(context);
        this.webView.loadUrl(url);
        setTitle(title);
        setView(this.webView);
        setPositiveButton("確定", null);
    }
}
