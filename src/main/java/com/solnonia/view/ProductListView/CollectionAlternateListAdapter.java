/*
 * Same binding and clicks as CollectionListAdapter, drawn with a different row layout.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import com.solnonia.pt.eccart.R;

import java.util.List;

/**
 * Mode 1 of MyCollectionProductListView: the list with the larger single-product row.
 */
public class CollectionAlternateListAdapter extends CollectionListAdapter {

	public CollectionAlternateListAdapter(Context context, List items) {
		super(context, items);
		// Set after super() so getView inflates this layout; the layout must contain the view ids
		// the parent binds.
		layoutId = R.layout.v3_adapter_mycollectionlist_single;
	}
}
