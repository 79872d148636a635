/*
 * Shows a product detail block with three tabs, where each tab switches which of three panels is
 * visible. bindData sets a presale description and coupon text looked up through a SettingReader,
 * sets the title and footer, and appends gift, link and layaway views to the first two panels.
 * onClick keeps one tab highlighted and the matching panel visible. setDetailInfo and setData pass
 * straight through to bindData.
 */
package com.solnonia.view.DetailInfoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.data.AddressSource;
import com.solnonia.data.SettingReader;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.gift.GiftView;
import com.solnonia.view.layaway.LayawayView;
import com.solnonia.view.link.LinkTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoView extends LinearLayout implements View.OnClickListener {
	private Context context = null;

	private TextView tabOne = null;
	private TextView tabTwo = null;
	private TextView tabThree = null;

	private LinearLayout panelOne = null;
	private LinearLayout panelTwo = null;
	private LinearLayout panelThree = null;

	private LinearLayout descriptionLayout = null;
	private TextView descriptionText = null;

	private LinearLayout couponLayout = null;
	private TextView couponText = null;

	private TextView titleText = null;
	private TextView footerText = null;

	public DetailInfoView(Context context) {
		super(context);

		this.context = context;
		this.initView();
	}

	public DetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.initView();
	}

	//
	// method
	//
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_detailinfo, this, true);

		descriptionLayout = (LinearLayout) findViewById(R.id.linearLayout4);
		descriptionText = (TextView) findViewById(R.id.textView6);

		tabOne = (TextView) findViewById(R.id.textView1);
		// All three tabs share this view as their click handler, and onClick tells them apart by
		// id.
		tabOne.setOnClickListener(this);

		tabTwo = (TextView) findViewById(R.id.textView2);
		tabTwo.setOnClickListener(this);

		tabThree = (TextView) findViewById(R.id.textView3);
		tabThree.setOnClickListener(this);

		panelOne = (LinearLayout) findViewById(R.id.linearLayout1);
		panelTwo = (LinearLayout) findViewById(R.id.linearLayout2);
		panelThree = (LinearLayout) findViewById(R.id.linearLayout3);

		couponLayout = (LinearLayout) findViewById(R.id.linearLayout5);
		couponText = (TextView) findViewById(R.id.textView7);

		titleText = (TextView) findViewById(R.id.textView4);
		footerText = (TextView) findViewById(R.id.textView5);
	}

	/**
	 * Each call appends new gift, link and layaway views without clearing the panels, so binding
	 * twice shows those items twice. The description, coupon, title and footer texts are replaced
	 * on each call. Each element of links must be a JSONObject with "title" and "url" keys.
	 */
	public void bindData(int isPresale, String title, int useCoupon, List links, List gifts, List layaways, String footer) {
		// The source and reader are opened for each call and released before any view work, so
		// both lookups must happen above the close and release calls.
		AddressSource addressSource = new AddressSource(context);

		SettingReader settingReader = new SettingReader(addressSource);

		String description = settingReader.getValue("description", 0);
		// The coupon lookup passes useCoupon through as its second argument, while the description
		// lookup passes 0.
		String coupon = settingReader.getValue("use_coupon", useCoupon);

		addressSource.close();
		settingReader.release();

		// Only the value 1 shows the description; any other value hides its layout.
		if (isPresale == 1) {
			descriptionLayout.setVisibility(View.VISIBLE);
			descriptionText.setText(description);
		} else {
			descriptionLayout.setVisibility(View.GONE);
		}

		// Any nonzero useCoupon shows the coupon row, negative values included.
		if (useCoupon != 0) {
			couponLayout.setVisibility(View.VISIBLE);
			couponText.setText(coupon);
		} else {
			couponLayout.setVisibility(View.GONE);
		}

		titleText.setText(title);

		// Gifts are added to panelOne first, so they appear above the links added after them.
		if (gifts != null && gifts.size() > 0) {
			GiftView giftView = new GiftView(this.getContext());
			giftView.setGiftData(gifts);
			panelOne.addView(giftView);
		}

		if (links != null && links.size() > 0) {
			for (int i = 0; i < links.size(); i++) {
				LinkTextView lnkv = new LinkTextView(this.getContext());

				try {
					// A missing "title" or "url" key throws JSONException. The catch below then
					// prints the trace and skips only that link, and the remaining links are still
					// added.
					lnkv.setLink(((JSONObject) links.get(i)).getString("title"), ((JSONObject) links.get(i)).getString("url"), false, true);

					lnkv.setTextColor(0xFF8F0805);
					// Vertical padding of 10 is scaled by ScreenUtil.getDensity(). With a density
					// of 2 that gives 20 px above and below.
					lnkv.setPadding(0, (int) (10 * ScreenUtil.getDensity()), 0, (int) (10 * ScreenUtil.getDensity()));

					panelOne.addView(lnkv);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Layaway details go to panelTwo, the panel shown by the second tab.
		if (layaways != null && layaways.size() > 0) {
			LayawayView layawayView = new LayawayView(this.getContext());
			layawayView.setLayawayData(layaways);
			panelTwo.addView(layawayView);
		}

		footerText.setText(footer);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared with the three tabs, so a click from any other view falls through and
		// changes nothing.
		int resId = v.getId();

		if (resId == tabOne.getId()) {
			// Colors are read on each click. The chosen tab gets the pressed background and white
			// text, and the other two get the unpressed background and grey text.
			int c_w = getResources().getColor(R.color.white);
			int c_g = getResources().getColor(R.color.default_grey);

			tabOne.setBackgroundResource(R.drawable.detail_bar_press);
			tabOne.setTextColor(c_w);

			tabTwo.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabTwo.setTextColor(c_g);

			tabThree.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabThree.setTextColor(c_g);

			panelOne.setVisibility(View.VISIBLE);
			panelTwo.setVisibility(View.GONE);
			panelThree.setVisibility(View.GONE);
		} else if (resId == tabTwo.getId()) {
			int c_w = getResources().getColor(R.color.white);
			int c_g = getResources().getColor(R.color.default_grey);

			tabOne.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabOne.setTextColor(c_g);

			tabTwo.setBackgroundResource(R.drawable.detail_bar_press);
			tabTwo.setTextColor(c_w);

			tabThree.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabThree.setTextColor(c_g);

			panelOne.setVisibility(View.GONE);
			panelTwo.setVisibility(View.VISIBLE);
			panelThree.setVisibility(View.GONE);
		} else if (resId == tabThree.getId()) {
			int c_w = getResources().getColor(R.color.white);
			int c_g = getResources().getColor(R.color.default_grey);

			tabOne.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabOne.setTextColor(c_g);

			tabTwo.setBackgroundResource(R.drawable.detail_bar_nopress);
			tabTwo.setTextColor(c_g);

			tabThree.setBackgroundResource(R.drawable.detail_bar_press);
			tabThree.setTextColor(c_w);

			panelOne.setVisibility(View.GONE);
			panelTwo.setVisibility(View.GONE);
			panelThree.setVisibility(View.VISIBLE);
		}
	}

	// The names the detail screens call bindData by.
	public void setDetailInfo(int isPresale, String title, int useCoupon, List links, List gifts, List layaways, String footer) {
		bindData(isPresale, title, useCoupon, links, gifts, layaways, footer);
	}

	public void setData(int isPresale, String title, int useCoupon, List links, List gifts, List layaways, String footer) {
		bindData(isPresale, title, useCoupon, links, gifts, layaways, footer);
	}
}
