/*
 * When run, clears View_loopMain's controller data, shows the content, sets the bottom loader
 * INVISIBLE and requests code 6070 for the position given at construction rather than the
 * controller's selectedIndex.
 */
package com.solnonia.v3.view.mainloop;

import android.view.View;

public final class DelayedRefreshRunnable implements Runnable {
	public final View_loopMain owner;
	public final int position;

	public DelayedRefreshRunnable(View_loopMain owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void run() {
		View_loopMain loopMain = this.owner;
		loopMain.controller.clearData();
		loopMain.contentLayout.setVisibility(View.VISIBLE);
		loopMain.loadingBottom.setVisibility(View.INVISIBLE);
		loopMain.controller.requestData(0, this.position, 6070);
	}
}
