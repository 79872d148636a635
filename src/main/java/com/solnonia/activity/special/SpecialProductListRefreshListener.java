/*
 * Restarts a special zone's product list on a pull-to-refresh: onRefresh empties the activity's
 * items, shows the empty list in the current view mode, starts a new load and then closes the
 * refresh view.
 */
package com.solnonia.activity.special;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.refreshForListView.OnRefreshListener;
import com.solnonia.view.refreshForListView.RefreshView;

import java.lang.ref.WeakReference;

/**
 * Pull-to-refresh of a special zone's products: the list starts again from its first page.
 */
public class SpecialProductListRefreshListener implements OnRefreshListener {
	public final WeakReference<SpecialProductList_Activity> activityRef;

	public SpecialProductListRefreshListener(SpecialProductList_Activity activity) {
		activityRef = new WeakReference<SpecialProductList_Activity>(activity);
	}

	@Override
	public void onRefresh() {
		SpecialProductList_Activity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.productResult.items.clear();
		// pendingPages is copied into stalePages before loadProducts runs, so that call already
		// sees the new value.
		activity.stalePages = activity.pendingPages;
		activity.productListView.setItems(activity.productResult.items, activity.viewMode);
		activity.loadProducts();
		((RefreshView) activity.findViewById(R.id.refreshView)).onRefreshComplete();
	}
}
