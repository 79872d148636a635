package com.solnonia.activity;

/**
 * Taps facebookLoginButton in code, which fires its click listener.
 */
public final class PerformClickRunnable implements Runnable {
    public final OneIDLoginActivity activity;

    public PerformClickRunnable(OneIDLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.facebookLoginButton.performClick();
    }
}
