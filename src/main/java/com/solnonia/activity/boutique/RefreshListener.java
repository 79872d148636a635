/*
 * Pull-to-refresh handler for BoutiqueProductList_Activity: it empties the product list, shows it
 * empty, requests products again and ends the refresh indicator.
 */
package com.solnonia.activity.boutique;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.refreshForListView.OnRefreshListener;
import com.solnonia.view.refreshForListView.RefreshView;

import java.lang.ref.WeakReference;

/**
 * Pull-to-refresh of a boutique's products: the list starts again from its first page.
 */
public class RefreshListener implements OnRefreshListener {
	public final WeakReference<BoutiqueProductList_Activity> activityRef;

	public RefreshListener(BoutiqueProductList_Activity activity) {
		activityRef = new WeakReference<BoutiqueProductList_Activity>(activity);
	}

	@Override
	public void onRefresh() {
		BoutiqueProductList_Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// Cleared and handed back to the list view in its current mode before loading, so no stale
		// rows remain in the view.
		activity.productList.items.clear();
		activity.productListView.setData(activity.productList, activity.productListView.getMode());
		activity.loadProducts();
		((RefreshView) activity.findViewById(R.id.refreshView)).onRefreshComplete();
	}
}
