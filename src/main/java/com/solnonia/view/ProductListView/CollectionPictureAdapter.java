/*
 * Regroups the collected products into pairs: each row binds index 2*position on the left and
 * 2*position+1 on the right through bindHalf. A half past the list end is hidden, not removed.
 * Clicks go through the inherited onClick, using tags on the image views.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.List;

/**
 * Mode 2 of MyCollectionProductListView: pictures two a row; an odd last product leaves the right
 * half empty.
 */
public class CollectionPictureAdapter extends CollectionListAdapter {

	public CollectionPictureAdapter(Context context, List items) {
		super(context, items);
		layoutId = R.layout.v3_adapter_mycollectionlist_double;
	}

	@Override
	public int getCount() {
		// Rounds up: 5 products give 3 rows, 4 give 2, and 0 give 0.
		return (items.size() + 1) / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Row 2 shows products 4 and 5.
		bindHalf(view, 2 * position, R.id.textView_name_left, R.id.textView_pricesell_left, R.id.asyncImageView_left);
		bindHalf(view, 2 * position + 1, R.id.textView_name_right, R.id.textView_pricesell_right, R.id.asyncImageView_right);
		return view;
	}

	public final void bindHalf(View view, int index, int name, int price, int image) {
		AsyncImageView imageView = (AsyncImageView) view.findViewById(image);
		TextView nameView = (TextView) view.findViewById(name);
		TextView priceView = (TextView) view.findViewById(price);
		// INVISIBLE keeps the missing half's space, so the left half keeps its width.
		int visibility = index < items.size() ? View.VISIBLE : View.INVISIBLE;
		imageView.setVisibility(visibility);
		nameView.setVisibility(visibility);
		priceView.setVisibility(visibility);
		// With 5 products, row 2's right half is index 5: it is hidden and left unbound.
		if (index >= items.size()) {
			return;
		}
		ProductItem item = (ProductItem) items.get(index);
		nameView.setText(item.name);
		priceView.setText(UrlUtils.formatPrice(item.price));
		imageView.loadUrl(item.img);
		// The image, not the row, carries the tag and listener, so each half opens its own
		// product.
		imageView.setTag(item);
		imageView.setOnClickListener(this);
	}
}
