/*
 * Refreshes the main screen's ads and list data on pull-to-refresh, but only while View_loopMain's
 * content layout is hidden. It shows the content, hides the top loader, clears the controller's
 * data and sends a GET for the ads through adsLoader under code 6064. It then asks the controller
 * for six data sets, each at position 0 and index 0 with its own code.
 */
package com.solnonia.v3.view.mainloop;

import android.view.View;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.product.list.ProductListController;

import app.shop2.AdsLoader;

import app.net.AnalyticsHelper;
import network.HttpClient;

public final class AdsRefreshListener implements RefreshView.RefreshListener {
	public final View_loopMain owner;

	public AdsRefreshListener(View_loopMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		View_loopMain loopMain = this.owner;
		int visibility = loopMain.contentLayout.getVisibility();
		// Runs only while the content layout is not visible. Otherwise the refresh does
		// nothing.
		if (visibility != View.VISIBLE) {
			System.gc();
			loopMain.contentLayout.setVisibility(View.VISIBLE);
			loopMain.loadingTop.setVisibility(View.GONE);
			ProductListController controller = loopMain.controller;
			controller.clearData();
			AdsLoader adsLoader = loopMain.adsLoader;
			// The loader's requestId is set to the same 6064 passed to HttpClient.request below.
			adsLoader.requestId = 6064;
			synchronized (AnalyticsHelper.class) {
			}

			AnalyticsHelper.flush();
			String url = "https://gateway.store.example/gateway/app/ads/main";
			String method = "GET";
			HttpClient.request(6064, adsLoader, false, false, url, method, null);
			ProductListController listController = loopMain.controller;
			// The six requestData calls differ only in their code and are issued in this fixed
			// order after the ads request.
			listController.requestData(0, 0, 6101);
			listController = loopMain.controller;
			listController.requestData(0, 0, 6109);
			listController = loopMain.controller;
			listController.requestData(0, 0, 6117);
			listController = loopMain.controller;
			listController.requestData(0, 0, 6100);
			listController = loopMain.controller;
			listController.requestData(0, 0, 6102);
			listController.requestData(0, 0, 6104);
		}
	}
}
