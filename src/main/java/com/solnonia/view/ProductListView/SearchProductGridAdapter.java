/*
 * Adds nothing to SearchProductListAdapter: same count, rows and clicks.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * Mode 0 of the search results: one product per row, as the list.
 */
public class SearchProductGridAdapter extends SearchProductListAdapter {
	public SearchProductGridAdapter(Context context, List items) {
		super(context, items);
	}
}
