/*
 * Adapter over TraceBuy_Activity's orderResponse.items, read on every call, that shows each
 * TraceBuyItem's name in a one-line row.
 */
package com.solnonia.activity.myaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonia.data.TraceBuyItem;

/**
 * Rows of TraceBuy_Activity's followed products: the product name.
 */
public class TraceBuyAdapter extends BaseAdapter {
	public final TraceBuy_Activity activity;

	public TraceBuyAdapter(TraceBuy_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.orderResponse.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.orderResponse.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is recycled; simple_list_item_1's root is itself a
		// TextView, which is why the row is cast to one directly.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(((TraceBuyItem) getItem(position)).name);
		return convertView;
	}
}
