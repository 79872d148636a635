/*
 * Inherits all of PromoteListAdapter unchanged, one product per row with its countdown, buy button
 * and detail link.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;

import java.util.List;

/**
 * The test screen's products on sale, one to a row, as the promote list shows them.
 */
public class TestProductListAdapter extends PromoteListAdapter {
	public TestProductListAdapter(Context context, List items) {
		super(context, items);
	}
}
