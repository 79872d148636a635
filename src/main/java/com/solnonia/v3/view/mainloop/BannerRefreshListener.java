/*
 * Handles a pull-to-refresh on View_loopMain by always showing the content and hiding both
 * loaders. It POSTs an empty JSON body to the banner endpoint through bannerLoader under code
 * 6116, then requests list data for the controller's current selectedIndex with code 6070.
 */
package com.solnonia.v3.view.mainloop;

import android.view.View;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.product.list.ProductListController;

import app.shop2.BannerLoader;

import app.net.AnalyticsHelper;
import network.HttpClient;

import org.json.JSONObject;

public final class BannerRefreshListener implements RefreshView.RefreshListener {
	public final View_loopMain owner;

	public BannerRefreshListener(View_loopMain owner) {
		this.owner = owner;
	}

	@Override
	public final void onRefresh() {
		System.gc();
		View_loopMain loopMain = this.owner;
		loopMain.contentLayout.setVisibility(View.VISIBLE);
		loopMain.loadingTop.setVisibility(View.GONE);
		loopMain.loadingBottom.setVisibility(View.GONE);
		BannerLoader bannerLoader = loopMain.bannerLoader;
		bannerLoader.requestCode = 6116;
		JSONObject body = new JSONObject();
		// Read back from the loader so the HTTP call carries the code just stored on it.
		int requestCode = bannerLoader.requestCode;
		synchronized (AnalyticsHelper.class) {
		}

		AnalyticsHelper.flush();
		String url = "https://gateway.store.example/gateway/app/promotion/banner";
		String method = "POST";
		HttpClient.request(requestCode, bannerLoader, false, false, url, method, body);
		ProductListController controller = loopMain.controller;
		// Reusing selectedIndex keeps the refresh on the currently chosen list.
		int selectedIndex = controller.selectedIndex;
		controller.requestData(0, selectedIndex, 6070);
	}
}
