/*
 * Closes the store web view screen when its top menu back area is tapped.
 */
package com.solnonia.activity;

import android.view.View;

public final class StoreWebViewCloseListener implements View.OnClickListener {

    public final StoreWebView_Activity activity;

    public StoreWebViewCloseListener(StoreWebView_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
