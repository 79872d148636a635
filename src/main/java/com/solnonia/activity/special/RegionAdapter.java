/*
 * Adapter over SpecialRegin_Activity's regionResult.items, read on every call, showing each
 * RegionItem's name as a plain TextView row.
 */
package com.solnonia.activity.special;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonia.data.RegionItem;

/**
 * The special zones loaded so far, one row each with the zone's name; the list's item click
 * opens it.
 */
public class RegionAdapter extends BaseAdapter {
	public final SpecialRegin_Activity activity;

	public RegionAdapter(SpecialRegin_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.regionResult.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.regionResult.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; its text and padding are set again
		// either way.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		view.setText(((RegionItem) getItem(position)).name);
		// setPadding takes pixels, so 20 and 30 are not scaled for screen density.
		view.setPadding(20, 30, 20, 30);
		return view;
	}
}
