/*
 * Opens StoreWebView_Activity for the product's Wali help page, passing product.waliUrl as "url"
 * and a fixed title as "title" in the extras. The view's context must be an Activity and its
 * product must already be set.
 */
package com.solnonia.v3.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solnonia.activity.StoreWebView_Activity;

public final class WaliInfoClickListener implements View.OnClickListener {
	public final ProductDetailView detailView;
    public WaliInfoClickListener(ProductDetailView detailView) {
        this.detailView = detailView;
    }
    @Override
    public final void onClick(View v) {
        final Intent i = new Intent();
        final Bundle b = new Bundle();
        i.setClass(detailView.context,StoreWebView_Activity.class);
        b.putString("url",detailView.product.waliUrl);
        b.putString("title","Wali說明");
        i.putExtras(b);
        ((Activity) detailView.context).startActivity(i);
    }
}
