/*
 * A two-callback contract that BaseProductListView calls from its pull-to-refresh and load-more
 * events.
 */
package com.solnonia.view.ProductListView;

/**
 * Told by a BaseProductListView when the user pulls the list down (start again) or reaches its
 * end (next page).
 */
public interface ProductListListener {
	void onListRefresh();

	void onLoadMore();
}
