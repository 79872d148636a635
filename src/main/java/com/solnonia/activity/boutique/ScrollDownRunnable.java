/*
 * Runnable that scrolls BoutiqueProductDetail_Activity's scrollView to (0, 0) when it runs.
 */
package com.solnonia.activity.boutique;

import java.lang.ref.WeakReference;

/**
 * Posted after the related items fill in: brings the detail page back to its top, where the
 * growing list below would otherwise have scrolled it.
 */
public class ScrollDownRunnable implements Runnable {
	/**
	 * Held weakly, so a post that runs after the screen is collected does nothing, and the pending
	 * post does not keep the screen in memory.
	 */
	public final WeakReference<BoutiqueProductDetail_Activity> activityRef;

	public ScrollDownRunnable(BoutiqueProductDetail_Activity activity) {
		activityRef = new WeakReference<BoutiqueProductDetail_Activity>(activity);
	}

	@Override
	public void run() {
		BoutiqueProductDetail_Activity activity = activityRef.get();
		if (activity != null) {
			activity.scrollView.scrollTo(0, 0);
		}
	}
}
