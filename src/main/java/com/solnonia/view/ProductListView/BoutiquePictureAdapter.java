/*
 * Passes 4 as the row size, so four boutique products share each row, each bound as in
 * BoutiqueListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * A boutique's products four small pictures to a row.
 */
public class BoutiquePictureAdapter extends BoutiqueListAdapter {
	public BoutiquePictureAdapter(Context context, List items) {
		super(context, items, 4);
	}
}
