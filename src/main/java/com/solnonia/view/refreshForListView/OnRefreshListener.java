/*
 * Callback a pull-to-refresh list fires to ask its owner for fresh data.
 */
package com.solnonia.view.refreshForListView;

/**
 * Told when the list's header was pulled fully down and released.
 */
public interface OnRefreshListener {
	public void onRefresh();
}
