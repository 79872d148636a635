/*
 * Passes 2 as the row size, so two coming sales share each row, bound as in PrePromoteListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * The coming sales two big pictures to a row.
 */
public class PrePromotePictureAdapter extends PrePromoteListAdapter {
	public PrePromotePictureAdapter(Context context, List items) {
		super(context, items, 2);
	}
}
