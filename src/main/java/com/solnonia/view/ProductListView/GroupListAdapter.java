/*
 * Binds group buys into ProductRowsAdapter cells: text views for name, price, member and sold
 * counts, end time, and a buy view styled by GroupProductListView. One listener on the cell and
 * the button opens GroupDetail_Activity with the product id.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductListItem;
import com.solnonia.activity.group.GroupDetail_Activity;
import com.solnonia.util.UrlUtils;

import java.util.List;

/**
 * The group buys one to a row: name, price, sets needed and sold, closing time and the buy
 * button. The cell or the button opens the group buy (product_id).
 */
public class GroupListAdapter extends ProductRowsAdapter {
	public GroupListAdapter(Context context, List items) {
		// One group buy per row unless a subclass passes another count.
		this(context, items, 1);
	}

	public GroupListAdapter(Context context, List items, int perRow) {
		super(context, items, perRow);
	}

	@Override
	public void bindCell(LinearLayout cell, Object o) {
		final ProductListItem item = (ProductListItem) o;
		addText(cell, item.name, 0);
		addText(cell, UrlUtils.formatPrice(item.price), 0);
		// memberCount and soldCount are joined with fixed text in the view.
		addText(cell, item.memberCount + "組成團 / 已售出" + item.soldCount + "組", 0);
		addText(cell, item.endTime + "截止團購", 0);
		TextView buy = addText(cell, "", 0);
		// The buy view's look depends on soldOut and is set in GroupProductListView.setBuyButton.
		GroupProductListView.setBuyButton(buy, item.soldOut);
		// One shared listener means tapping the button or the cell gives the same result.
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GroupDetail_Activity.class);
				// The product id travels under the extra key product_id.
				intent.putExtra("product_id", item.productId);
				context.startActivity(intent);
			}
		};
		buy.setOnClickListener(open);
		cell.setOnClickListener(open);
	}
}
