/*
 * Builds search rows in code: getView makes a horizontal row, and addProduct adds a weighted
 * vertical cell with picture, name, price and heart. Heart taps go to add or remove helpers with
 * the activity's handler; cell taps open the detail. Subclasses reuse addProduct to put more than
 * one product in a row.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductItem;
import com.solnonia.activity.Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.List;

/**
 * The search results one product per row: picture, name, price and the favourite heart. A row opens the
 * product; the heart adds or removes it from the favourites (6041/6042 to the screen's handler).
 */
public class SearchProductListAdapter extends BaseAdapter {
	public final Context context;
	public final List items;

	public SearchProductListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(context);
		addProduct(row, (ProductItem) items.get(position), R.id.textView_heart);
		return row;
	}

	/** One product's picture, name, price and heart, added to the row. */
	public final void addProduct(LinearLayout row, final ProductItem item, int heartId) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		AsyncImageView image = new AsyncImageView(context);
		image.loadUrl(item.img);
		cell.addView(image);
		TextView name = new TextView(context);
		name.setText(item.name);
		cell.addView(name);
		TextView price = new TextView(context);
		// The price is shown as "$" followed by the raw value, without UrlUtils.formatPrice.
		price.setText("$" + item.price);
		cell.addView(price);
		TextView heart = new TextView(context);
		// Distinct ids per position let code find the right heart when a row holds two products.
		heart.setId(heartId);
		heart.setText("收藏");
		// setHeartIcon picks the heart's look from isFavorite.
		SearchProductListView.setHeartIcon(heart, item.isFavorite);
		heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFavorite is read at tap time, so the request matches the item's current state.
				if (item.isFavorite == 1) {
					// The context is cast to Base_Activity for its handler, so this adapter must
					// be built with that kind of activity.
					SearchProductListView.removeFavorite(((Base_Activity) context).handler, item);
				} else {
					SearchProductListView.addFavorite(((Base_Activity) context).handler, item);
				}
			}
		});
		cell.addView(heart);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchProductListView.openProductDetail(context, item);
			}
		});
		// Width 0 with weight 1 splits the row evenly between the products in it.
		row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
