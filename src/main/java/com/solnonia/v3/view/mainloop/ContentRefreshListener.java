/*
 * Handles a pull-to-refresh by showing View_loopMain's content, hiding both loaders and requesting
 * list data for the controller's current selectedIndex with code 6068; unlike the ads and delayed
 * refreshes, it does not clear the controller's data first.
 */
package com.solnonia.v3.view.mainloop;

import android.view.View;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.product.list.ProductListController;

public final class ContentRefreshListener implements RefreshView.RefreshListener {
	public final View_loopMain owner;

	public ContentRefreshListener(View_loopMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		System.gc();
		View_loopMain loopMain = this.owner;
		loopMain.contentLayout.setVisibility(View.VISIBLE);
		loopMain.loadingTop.setVisibility(View.GONE);
		loopMain.loadingBottom.setVisibility(View.GONE);
		ProductListController controller = loopMain.controller;
		int selectedIndex = controller.selectedIndex;
		controller.requestData(0, selectedIndex, 6068);
	}
}
