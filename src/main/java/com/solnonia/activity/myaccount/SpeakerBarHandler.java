/*
 * Adapter over GcmRecord_Activity's records, which count and items read on every call, so the list
 * stays in step with them when the adapter is notified.
 */
package com.solnonia.activity.myaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnonia.db.GcmRecordManager;

/**
 * GcmRecord_Activity's list: one row per stored push record (its message over its date), read from
 * the activity's records.
 */
public class SpeakerBarHandler extends BaseAdapter {
	public final GcmRecord_Activity activity;

	public SpeakerBarHandler(GcmRecord_Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.records.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled one is given; a recycled simple_list_item_2 row
		// is reused by setting its two texts again.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Each item must be a GcmRecordManager.Record; text1 takes its message and text2 its date.
		GcmRecordManager.Record record = (GcmRecordManager.Record) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(record.message);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(record.date);
		return convertView;
	}
}
