/*
 * Passes 2 as the row size, so two sale products share each row, bound as in PromoteListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * The products on sale two big pictures to a row.
 */
public class PromotePictureAdapter extends PromoteListAdapter {
	public PromotePictureAdapter(Context context, List items) {
		super(context, items, 2);
	}
}
