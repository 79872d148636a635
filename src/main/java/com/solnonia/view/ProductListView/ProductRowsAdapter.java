/*
 * The base of the row-grouping adapters: it splits the shared item list into rows of perRow cells.
 * Each row is a horizontal LinearLayout of equal-width cells, and each cell starts with the item's
 * picture before bindCell adds the subclass's views. Subclasses supply bindCell and build texts
 * with addText.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductListItem;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.List;

/**
 * What the older lists' adapters share: the screen's list of items, perRow items to a row (a row
 * of a list, of two or of four pictures), and cells of a picture and plain texts.
 */
public abstract class ProductRowsAdapter extends BaseAdapter {
	public final Context context;
	public final List items;
	public final int perRow;

	public ProductRowsAdapter(Context context, List items, int perRow) {
		this.context = context;
		this.items = items;
		this.perRow = perRow;
	}

	@Override
	public int getCount() {
		// Ceiling division: 5 items at 4 per row give (5+3)/4 = 2 rows, and 0 items give 0.
		return (items.size() + perRow - 1) / perRow;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's first item; at 2 per row, row 1 returns item 2.
		return items.get(position * perRow);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is ignored, so each bind rebuilds its
		// cells and starts new image loads.
		LinearLayout row = new LinearLayout(context);
		// The last row stops at the list end; with 5 items and 4 per row, row 1 holds item 4
		// alone.
		for (int i = position * perRow; i < Math.min(items.size(), (position + 1) * perRow); i++) {
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			// every cell shows its product's picture above its texts
			AsyncImageView image = new AsyncImageView(context);
			// Items must be ProductListItem, because the picture URL is read before bindCell runs.
			image.loadUrl(((ProductListItem) items.get(i)).img);
			cell.addView(image);
			bindCell(cell, items.get(i));
			// Width 0 with weight 1 shares the row equally among cells; a lone cell in the last
			// row takes the full width.
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	/** Fills one item's cell. */
	public abstract void bindCell(LinearLayout cell, Object item);

	public final TextView addText(LinearLayout cell, String text, int id) {
		TextView view = new TextView(context);
		// An id of 0 means no id is set; pass a resource id where code must find the view later.
		if (id != 0) {
			view.setId(id);
		}
		view.setText(text);
		cell.addView(view);
		return view;
	}
}
