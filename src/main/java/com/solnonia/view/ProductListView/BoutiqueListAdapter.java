/*
 * Binds boutique products into ProductRowsAdapter cells by adding text views for name, brand and
 * formatted price, plus a heart whose background shows the favourite state. Cell and heart clicks
 * go to static helpers in BoutiqueProductListView; subclasses change only how many products share
 * a row.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductListItem;
import com.solnonia.activity.Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import java.util.List;

/**
 * A boutique's products one to a row: name, brand, price and the heart. The cell opens the
 * product (request 100); the heart adds or removes it from the favourites (6041/6042 to the
 * screen's handler).
 */
public class BoutiqueListAdapter extends ProductRowsAdapter {
	public BoutiqueListAdapter(Context context, List items) {
		// The one-argument form defaults to one product per row.
		this(context, items, 1);
	}

	public BoutiqueListAdapter(Context context, List items, int perRow) {
		super(context, items, perRow);
	}

	@Override
	public void bindCell(LinearLayout cell, Object o) {
		final ProductListItem item = (ProductListItem) o;
		addText(cell, item.name, 0);
		addText(cell, item.brand, 0);
		addText(cell, UrlUtils.formatPrice(item.price), 0);
		// The heart has id textView_heart and a single space as its text; its look comes from the
		// background set next.
		TextView heart = addText(cell, " ", R.id.textView_heart);
		// isFavorite 1 shows the pressed heart; any other value shows the empty one.
		heart.setBackgroundResource(item.isFavorite == 1 ? R.drawable.icon_heart_press : R.drawable.icon_heart_nopress);
		heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isFavorite is read when the heart is tapped, not when it is bound, so a change
				// to the item picks the matching request.
				if (item.isFavorite == 1) {
					// The context is cast to Base_Activity for its handler, so this adapter must
					// be built with that kind of activity.
					BoutiqueProductListView.requestRemoveFavorite(((Base_Activity) context).handler, item);
				} else {
					BoutiqueProductListView.requestAddFavorite(((Base_Activity) context).handler, item);
				}
			}
		});
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BoutiqueProductListView.startDetailActivity(context, item);
			}
		});
	}
}
