/*
 * Hides the soft keyboard on each finger-down on the web view, using the activity's selfActivity
 * and the web view's window token. Returning false leaves the touch unconsumed, so the web view
 * still handles it.
 */
package com.solnonia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.solnonia.util.UrlUtils;

public final class MBuyWebViewTouchListener implements View.OnTouchListener {
    public final MBuyWebView_Activity activity;

    public MBuyWebViewTouchListener(MBuyWebView_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                UrlUtils.hideKeyboard(activity.selfActivity, activity.webView.getWindowToken());
                break;

            default:
                break;
        }
        return false;
    }
}
