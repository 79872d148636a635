/*
 * Runnable that calls fullScroll(FOCUS_UP) on PaymentStep1_Activity's scrollView, moving it to its
 * top, if the activity still exists.
 */
package com.solnonia.activity.payment;

import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * Scrolls step 1 to its top once its views are laid out.
 */
public class InitRunnable implements Runnable {
	/**
	 * Weak, so a late run after the screen is gone does nothing.
	 */
	public final WeakReference<PaymentStep1_Activity> activityRef;

	public InitRunnable(PaymentStep1_Activity activity) {
		activityRef = new WeakReference<PaymentStep1_Activity>(activity);
	}

	public void run() {
		PaymentStep1_Activity activity = activityRef.get();
		if (activity != null) {
			activity.scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}
}
