/*
 * Binds one collected product per row: getView inflates layoutId, fills the name, selling price,
 * shown price and image, and tags the row with its ProductItem. A single onClick reads that tag to
 * open the detail, so rows need no listeners of their own. Subclasses swap the layout or regroup
 * rows but keep this click path.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.List;

/**
 * Mode 0 of MyCollectionProductListView: one collected product a row (picture, name, prices).
 * A tap opens the product's detail. The list is the screen's own, read as it grows.
 */
public class CollectionListAdapter extends BaseAdapter implements View.OnClickListener {
	public Context context;
	public List items;
	/**
	 * Subclasses replace this in their constructors, before any row is drawn.
	 */
	public int layoutId = R.layout.v3_adapter_mycollectionlist_simple;

	public CollectionListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The screen's list is read on every call, so added products appear after
		// notifyDataSetChanged.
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
		// A recycled convertView is reused; every field is set again below, so no earlier
		// product's data remains.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
		ProductItem item = (ProductItem) items.get(position);
		((TextView) view.findViewById(R.id.textView_name)).setText(item.name);
		((TextView) view.findViewById(R.id.textView_pricesell)).setText(UrlUtils.formatPrice(item.price));
		((TextView) view.findViewById(R.id.textView_priceshow)).setText(UrlUtils.formatPrice(item.originalPrice));
		((AsyncImageView) view.findViewById(R.id.asyncImageView1)).loadUrl(item.img);
		// The tag carries the product to onClick, which lets one listener serve every row.
		view.setTag(item);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Any view tagged with a ProductItem and given this listener opens that product, including
		// the picture halves in CollectionPictureAdapter.
		MyCollectionProductListView.startDetailActivity(context, (ProductItem) view.getTag());
	}
}
