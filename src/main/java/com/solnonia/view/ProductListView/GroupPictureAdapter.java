/*
 * Passes 2 as the row size, so two group buys share each row, bound as in GroupListAdapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * The group buys two big pictures to a row.
 */
public class GroupPictureAdapter extends GroupListAdapter {
	public GroupPictureAdapter(Context context, List items) {
		super(context, items, 2);
	}
}
