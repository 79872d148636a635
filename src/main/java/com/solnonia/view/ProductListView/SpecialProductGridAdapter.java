/*
 * Passes 2 as the row size, so two special-zone products share each row, bound as in
 * SpecialProductListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * A special zone's products two to a row.
 */
public class SpecialProductGridAdapter extends SpecialProductListAdapter {
	public SpecialProductGridAdapter(Context context, List items) {
		super(context, items, 2);
	}
}
