/*
 * Pull-to-refresh handler for GroupList_Activity: it empties productData.products, gives the
 * emptied list to the list view in the activity's viewMode, asks for products again and ends the
 * refresh indicator.
 */
package com.solnonia.activity.group;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.refreshForListView.OnRefreshListener;
import com.solnonia.view.refreshForListView.RefreshView;

import java.lang.ref.WeakReference;

/**
 * Pull-to-refresh of the group buys: the list starts again from its first page.
 */
public class GroupListRefreshListener implements OnRefreshListener {
	public final WeakReference<GroupList_Activity> activityRef;

	public GroupListRefreshListener(GroupList_Activity activity) {
		activityRef = new WeakReference<GroupList_Activity>(activity);
	}

	@Override
	public void onRefresh() {
		GroupList_Activity activity = activityRef.get();
		// A screen that is already collected makes the pull do nothing.
		if (activity == null) {
			return;
		}
		activity.productData.products.clear();
		activity.productListView.setData(activity.productData.products, activity.viewMode);
		activity.loadProducts();
		((RefreshView) activity.findViewById(R.id.refreshView)).onRefreshComplete();
	}
}
