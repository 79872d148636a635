/*
 * ArrayAdapter showing MyService_Activity.menuItems, one simple_list_item_1 text row per entry,
 * with the labels shared from that static field.
 */
package com.solnonia.activity.myaccount;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The service menu: one text row per label in MyService_Activity.menuItems.
 */
public class MyServiceAdapter extends ArrayAdapter<String> {

	public MyServiceAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, MyService_Activity.menuItems);
	}
}
