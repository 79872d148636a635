/*
 * Passes 2 as the row size, so ProductRowsAdapter places two boutique products side by side, each
 * bound the same way as in BoutiqueListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * A boutique's products two to a row.
 */
public class BoutiqueAlternateListAdapter extends BoutiqueListAdapter {
	public BoutiqueAlternateListAdapter(Context context, List items) {
		super(context, items, 2);
	}
}
