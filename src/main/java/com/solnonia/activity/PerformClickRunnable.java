/*
 * When run, simulates a tap on the activity's Facebook login button, so the click can be posted to
 * happen later.
 */
package com.solnonia.activity;

import android.app.Activity;

import com.solnonia.pt.eccart.R;

public final class PerformClickRunnable implements Runnable {
    public final Activity activity;

    public PerformClickRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.findViewById(R.id.fb_login_button).performClick();
    }
}
