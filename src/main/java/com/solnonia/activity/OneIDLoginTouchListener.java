/*
 * Hides the soft keyboard whenever a touch starts on the view it is attached to, using the
 * activity's base context and that view's window token. Returning false lets the view still handle
 * the touch.
 */
package com.solnonia.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.solnonia.util.UrlUtils;

public final class OneIDLoginTouchListener implements View.OnTouchListener {
    public final Activity activity;

    public OneIDLoginTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                UrlUtils.hideKeyboard(this.activity.getBaseContext(), v.getWindowToken());
                break;

            default:
                break;
        }
        return false;
    }
}
