/*
 * Passes 1 explicitly as the row size, matching the parent's default, so each row holds one
 * special-zone product.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * A special zone's products one big picture to a row.
 */
public class SpecialProductSingleAdapter extends SpecialProductListAdapter {
	public SpecialProductSingleAdapter(Context context, List items) {
		super(context, items, 1);
	}
}
