/*
 * Pairs search results into rows: each row adds item 2*position on the left and, if present, item
 * 2*position+1 on the right through the inherited addProduct.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;

import java.util.List;

/**
 * Mode 1 of the search results: two products per row (hearts textView_heart_left/right).
 */
public class SearchProductSingleAdapter extends SearchProductListAdapter {
	public SearchProductSingleAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	public int getCount() {
		// Rounds up: 5 results give 3 rows.
		return (items.size() + 1) / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		// The left item always exists, because position is below the rounded-up count.
		addProduct(row, (ProductItem) items.get(position * 2), R.id.textView_heart_left);
		// With 5 results, row 2 holds item 4 alone, which then takes the full width.
		if (position * 2 + 1 < items.size()) {
			addProduct(row, (ProductItem) items.get(position * 2 + 1), R.id.textView_heart_right);
		}
		return row;
	}
}
