/*
 * Binds products on sale into ProductRowsAdapter cells: name, price, remaining quantity, a
 * countdown view filled by PromoteProductListView, and a buy view styled from soldOut. One
 * listener on the cell and the button opens PromoteDetail_Activity with the product id.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductListItem;
import com.solnonia.activity.promote.PromoteDetail_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import java.util.List;

/**
 * The products on sale one to a row: name, price, what is left, the countdown (textView_time, which
 * the list view refreshes every second) and the buy button. The cell or the button opens the
 * promote detail (product_id).
 */
public class PromoteListAdapter extends ProductRowsAdapter {
	public PromoteListAdapter(Context context, List items) {
		this(context, items, 1);
	}

	public PromoteListAdapter(Context context, List items, int perRow) {
		super(context, items, perRow);
	}

	@Override
	public void bindCell(LinearLayout cell, Object o) {
		final ProductListItem item = (ProductListItem) o;
		addText(cell, item.name, 0);
		addText(cell, UrlUtils.formatPrice(item.price), 0);
		// remainQty is shown inside fixed text.
		addText(cell, "商品限量" + item.remainQty + "組", 0);
		TextView time = addText(cell, "", R.id.textView_time);
		// The countdown starts from endTime; the textView_time id lets later updates find this
		// view in the row.
		PromoteProductListView.setCountdownText(time, item.endTime);
		TextView buy = addText(cell, "", 0);
		PromoteProductListView.setPromoteButton(buy, item.soldOut);
		// The button and the cell share one listener, so both open the same detail.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PromoteDetail_Activity.class);
				intent.putExtra("product_id", item.productId);
				context.startActivity(intent);
			}
		};
		buy.setOnClickListener(open);
		cell.setOnClickListener(open);
	}
}
