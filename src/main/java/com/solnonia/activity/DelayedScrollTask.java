/*
 * Runnable that scrolls MBuyDetail_Activity's scrollView to (0, 0) when it runs, holding the
 * activity only weakly.
 */
package com.solnonia.activity;

import java.lang.ref.WeakReference;

/**
 * Posted after the related items fill in: brings the detail page back to its top, where the
 * growing list below would otherwise have scrolled it.
 */
public class DelayedScrollTask implements Runnable {
	/**
	 * Weak, so a pending post does not keep a closed screen alive; once the activity is collected,
	 * run does nothing.
	 */
	public final WeakReference<MBuyDetail_Activity> activityRef;

	public DelayedScrollTask(MBuyDetail_Activity activity) {
		activityRef = new WeakReference<MBuyDetail_Activity>(activity);
	}

	@Override
	public void run() {
		MBuyDetail_Activity activity = activityRef.get();
		if (activity != null) {
			activity.scrollView.scrollTo(0, 0);
		}
	}
}
