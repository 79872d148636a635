/*
 * A BaseAdapter over AlsoBuyView's items that builds a new row on every getView call and takes its
 * context, widths and favourite actions from that view. A heart tap checks the islogin flag first,
 * then calls removeFavorite or addFavorite on the view depending on item.favorite. A row tap
 * starts MBuyDetail_Activity for a result.
 */
package com.solnonia.view.AlsoBuyView;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.OrderItem;
import com.solnonia.activity.MBuyDetail_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;

/**
 * The rows of AlsoBuyView: one bought-together product each, itemWidth wide (at least minWidth),
 * with name, price and heart. The row opens the product's MBuy detail (request 101, whose result
 * brings its heart back); the heart adds it to or removes it from the favourites, after a login.
 */
public class SpeakerBarHandler extends BaseAdapter {
	/**
	 * No list is kept here; count and items always come from view.items.
	 */
	public final AlsoBuyView view;

	public SpeakerBarHandler(AlsoBuyView view) {
		this.view = view;
	}

	@Override
	public int getCount() {
		return view.items.size();
	}

	@Override
	public Object getItem(int position) {
		return view.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id follows the place in the list, not the product.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be an OrderItem, or this cast throws.
		final OrderItem item = (OrderItem) view.items.get(position);
		LinearLayout row = new LinearLayout(view.context);
		row.setOrientation(LinearLayout.VERTICAL);
		// When minWidth equals -2, the value of WRAP_CONTENT, itemWidth is the minimum width; any
		// other minWidth is used as is.
		row.setMinimumWidth(view.minWidth != -2 ? view.minWidth : view.itemWidth);
		TextView name = new TextView(view.context);
		name.setText(item.name);
		row.addView(name);
		TextView price = new TextView(view.context);
		// A price of 1299 shows as "1,299".
		price.setText(UrlUtils.formatPrice(item.price));
		row.addView(price);
		TextView heart = new TextView(view.context);
		heart.setId(R.id.textView_heart);
		heart.setText("收藏");
		// favorite is read when the row is built, so the heart shows a change only once the row is
		// built again.
		heart.setBackgroundResource(item.favorite == 1 ? R.drawable.icon_heart_press : R.drawable.icon_heart_nopress);
		heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, the host, which must be a MyFone_Base_Activity, goes to
				// login and nothing is toggled.
				if (!PrefsHelper.getInstance().getBoolean("islogin", false)) {
					((com.solnonia.activity.MyFone_Base_Activity) view.context).goToLogin();
				} else if (item.favorite == 1) {
					view.removeFavorite(item);
				} else {
					view.addFavorite(item);
				}
			}
		});
		row.addView(heart);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The product's productUid travels as ecproduct_id and its name as title;
				// view.context must be an Activity to start this for a result.
				Intent intent = new Intent(view.context, MBuyDetail_Activity.class);
				intent.putExtra("ecproduct_id", item.productUid);
				intent.putExtra("title", item.name);
				((Activity) view.context).startActivityForResult(intent, 101);
			}
		});
		return row;
	}
}
