/*
 * Binds coming sales into ProductRowsAdapter cells: name, price, formatted start time, and a
 * notice button styled by PrePromoteProductListView. The notice button sends its request through
 * requestPrePromote; a tap elsewhere on the cell opens PromoteDetail_Activity.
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
 * The coming sales one to a row: name, price, the opening time (textView_time) and the "notify on
 * sale" button (6049 through requestPrePromote). The cell opens the promote detail.
 */
public class PrePromoteListAdapter extends ProductRowsAdapter {
	public PrePromoteListAdapter(Context context, List items) {
		this(context, items, 1);
	}

	public PrePromoteListAdapter(Context context, List items, int perRow) {
		super(context, items, perRow);
	}

	@Override
	public void bindCell(LinearLayout cell, Object o) {
		final ProductListItem item = (ProductListItem) o;
		addText(cell, item.name, 0);
		addText(cell, UrlUtils.formatPrice(item.price), 0);
		// The id textView_time lets code find this view in the row later.
		addText(cell, UrlUtils.formatDate(item.startTime), R.id.textView_time);
		TextView notice = addText(cell, "", 0);
		// Every item's button is styled with state 2, whatever the item holds.
		PrePromoteProductListView.setPrePromoteButton(notice, 2);
		notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button has its own listener, so tapping it sends only the notice request and
				// does not open the detail.
				PrePromoteProductListView.requestPrePromote(context, item.productId);
			}
		});
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PromoteDetail_Activity.class);
				// The product id travels under product_id, the same key the promote list uses.
				intent.putExtra("product_id", item.productId);
				context.startActivity(intent);
			}
		});
	}
}
