/*
 * A vertical header of three text views filled by setRegionDetail; a tap on the whole header opens
 * the stored link.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The boutique's header above its product list: name, title and text; a tap opens its link.
 */
public class BoutiqueDetailHeaderView extends LinearLayout implements View.OnClickListener {
	public int regionId;
	public String linkUrl = "";
	public TextView nameView;
	public TextView titleView;
	public TextView contentView;

	public BoutiqueDetailHeaderView(Context context) {
		super(context);
		// Vertical orientation stacks name, title and content in the order they are added.
		setOrientation(VERTICAL);
		nameView = new TextView(context);
		titleView = new TextView(context);
		contentView = new TextView(context);
		addView(nameView);
		addView(titleView);
		addView(contentView);
		setOnClickListener(this);
	}

	public void setRegionDetail(int regionId, String regionName, String bannerUrl, String imageUrl, String title,
			String content, String linkUrl) {
		this.regionId = regionId;
		// Stored for onClick; a null or empty link makes the tap do nothing.
		this.linkUrl = linkUrl;
		nameView.setText(regionName);
		titleView.setText(title);
		contentView.setText(content);
	}

	@Override
	public void onClick(View v) {
		if (linkUrl != null && !linkUrl.equals("")) {
			// ACTION_VIEW with the parsed URI lets the system pick an app to open it, started from
			// the view's context.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
		}
	}
}
