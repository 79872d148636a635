/*
 * Adapter over BoutiqueRegin_Activity's regionList.items; count, items and rows read the
 * activity's list on every call, so changes show once the adapter is notified.
 */
package com.solnonia.activity.boutique;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnonia.util.ScreenUtil;
import com.solnonia.view.BoutiqueReginView.BoutiqueReginView;

/**
 * The boutiques loaded so far, one BoutiqueReginView each, as wide as the screen.
 */
public class RegionAdapter extends BaseAdapter {
	public final BoutiqueRegin_Activity activity;

	public RegionAdapter(BoutiqueRegin_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.regionList.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.regionList.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a BoutiqueReginView; anything else gets a new
		// one.
		BoutiqueReginView view = convertView instanceof BoutiqueReginView ? (BoutiqueReginView) convertView
				: new BoutiqueReginView(activity);
		// Items must be RegionItem2, and the screen width is passed as an int.
		view.bind((com.solnonia.api.RegionItem2) getItem(position), (int) ScreenUtil.getScreenWidth());
		return view;
	}
}
