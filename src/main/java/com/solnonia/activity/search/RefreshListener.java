/*
 * Restarts the search result list on a pull-to-refresh: onRefresh empties the activity's products,
 * shows the empty list in the current view mode, starts a new load and then closes the refresh
 * view.
 */
package com.solnonia.activity.search;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.refreshForListView.OnRefreshListener;
import com.solnonia.view.refreshForListView.RefreshView;

import java.lang.ref.WeakReference;

/**
 * Pull-to-refresh of the search results: the list starts again from its first page.
 */
public class RefreshListener implements OnRefreshListener {
	public final WeakReference<SearchProductList_Activity> activityRef;

	public RefreshListener(SearchProductList_Activity activity) {
		activityRef = new WeakReference<SearchProductList_Activity>(activity);
	}

	@Override
	public void onRefresh() {
		SearchProductList_Activity activity = activityRef.get();
		// The activity is held weakly, so once it has been collected a refresh does nothing.
		if (activity == null) {
			return;
		}
		activity.productList.products.clear();
		activity.stalePages = activity.pendingPages;
		activity.productListView.setItems(activity.productList.products, activity.viewMode);
		activity.loadProducts();
		((RefreshView) activity.findViewById(R.id.refreshView)).onRefreshComplete();
	}
}
