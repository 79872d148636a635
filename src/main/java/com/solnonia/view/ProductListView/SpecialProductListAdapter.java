/*
 * Binds special-zone products into ProductRowsAdapter cells with name, brand and formatted price.
 * Taps go to SpecialProductListView rather than straight to an activity.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.solnonia.a.ProductListItem;
import com.solnonia.util.UrlUtils;

import java.util.List;

/**
 * A special zone's products one to a row: name, brand, price; the cell opens the product with
 * the zone's pass code (openSpecialDetail).
 */
public class SpecialProductListAdapter extends ProductRowsAdapter {
	public SpecialProductListAdapter(Context context, List items) {
		// One product per row unless a subclass passes another count.
		this(context, items, 1);
	}

	public SpecialProductListAdapter(Context context, List items, int perRow) {
		super(context, items, perRow);
	}

	@Override
	public void bindCell(LinearLayout cell, Object o) {
		final ProductListItem item = (ProductListItem) o;
		addText(cell, item.name, 0);
		addText(cell, item.brand, 0);
		addText(cell, UrlUtils.formatPrice(item.price), 0);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole item is passed on, not just its id, and SpecialProductListView decides
				// how the detail opens.
				SpecialProductListView.openSpecialDetail(context, item);
			}
		});
	}
}
