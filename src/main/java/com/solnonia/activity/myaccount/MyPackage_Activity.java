/*
 * Shows the signed-in user's balances (e-money, e-coupons, gift e-coupons, twmPay and a coupon
 * count) and opens web pages for four of them. onCreate binds the views and, if the "islogin"
 * preference is set, calls loadEmoney; otherwise it goes to login, and onLoginStateChanged later
 * reloads on success or closes the screen on failure. loadEmoney posts the user id and token under
 * task 6048. onMessage parses that reply with PointBalanceTask and fills the text views, goes back
 * to login, or shows the server's message. A tap on a row looks up a base URL in the app database,
 * appends the id and token, and opens MBuyWebView_Activity.
 */
package com.solnonia.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tracking.ActivityTracker;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import app.dialog.MessageAlertDialog;
import app.shop.PointBalanceTask;

import app.net.AnalyticsHelper;
import network.HttpClient;

import text.UrlBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyPackage_Activity extends MyFone_Base_Activity implements View.OnClickListener {
    public View_v3TopMenu topMenu;

	/**
	 * Bound in onCreate; onClick compares the tapped view's id with these four layouts, so they
	 * must be set before any click arrives.
	 */
	public LinearLayout emoneyLayout = null;
	public LinearLayout ecouponLayout = null;
	public LinearLayout giftEcouponLayout = null;
	public LinearLayout couponLayout = null;
	/**
	 * Filled by onMessage only when the balance reply succeeds; until then they show the layout's
	 * initial text.
	 */
	public TextView emoneyText = null;
	public TextView ecouponText = null;
	public TextView giftEcouponText = null;
	public TextView twmPayText = null;
	public TextView couponText = null;

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mypackage);

        this.topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        this.topMenu.setTitle(getString(R.string.myaccount_package_coupon));
        RelativeLayout backButton = (RelativeLayout) topMenu.findViewById(R.id.relativeLayout01_nback);
        backButton.setOnClickListener(backListener);
		
		// These rows are looked up in the base class's contentView, while the top menu is found
		// with findViewById.
		this.emoneyLayout = (LinearLayout) contentView.findViewById(R.id.ll_mypackage_emoney);
		this.ecouponLayout = (LinearLayout) contentView.findViewById(R.id.ll_mypackage_ecoupon);
		this.giftEcouponLayout = (LinearLayout) contentView.findViewById(R.id.ll_mypackage_giftsEcoupon);
		// Kept local and given no click listener, so tapping the twmPay row opens nothing.
		LinearLayout twmPayLayout = (LinearLayout) contentView.findViewById(R.id.ll_mypackage_twmPay);
		this.couponLayout = (LinearLayout) contentView.findViewById(R.id.ll_mypackage_coupon);

		this.emoneyText = (TextView)contentView.findViewById(R.id.tv_mypackage_emoney);
		this.ecouponText = (TextView)contentView.findViewById(R.id.tv_mypackage_ecoupon);
		this.giftEcouponText = (TextView)contentView.findViewById(R.id.tv_mypackage_giftsEcoupon);
		this.twmPayText = (TextView)contentView.findViewById(R.id.tv_mypackage_twmPay);
		this.couponText = (TextView)contentView.findViewById(R.id.tv_mypackage_coupon);
		this.emoneyLayout.setOnClickListener(this);
		this.ecouponLayout.setOnClickListener(this);
		this.giftEcouponLayout.setOnClickListener(this);
		this.couponLayout.setOnClickListener(this);

		// load data
		if(PrefsHelper.getBoolean("islogin", false))
			loadEmoney();
		else
			goToLogin();
	}

    /**
     * Runs on every resume, so coming back from the web view reports the screen again.
     */
    @Override
	public final void onResume() {
		super.onResume();
		ActivityTracker.trackScreen(this, "CouponBonusInfo");
	}

    @Override
	public final void onStatus(int task) {
		if (task == 6120) {
			new Intent();
			new Bundle();
			// always fails with a NullPointerException
			throw null;
		}
	}

    /**
     * Only task 6048, the id loadEmoney sends, is handled; replies for other tasks are ignored.
     */
    @Override
	public final void onMessage(int task, String message) {
		switch (task) {
			case 6048:
				final PointBalanceTask pct = new PointBalanceTask();
				pct.parse(message);
				// Result "000" fills all five views. Each amount becomes a string before
				// formatting, e.g. an emoney of 1500 is passed as "1500".
				if (pct.resultCode.equals("000")) {
					emoneyText.setText(UrlUtils.formatPrice("" + pct.emoney));
					ecouponText.setText(UrlUtils.formatPrice("" + pct.ecoupon));
					giftEcouponText.setText(UrlUtils.formatPrice("" + pct.giftsEcoupon));
					twmPayText.setText(UrlUtils.formatPrice("" + pct.twmPay));
					// The coupon count is shown raw with a unit suffix, not passed through
					// UrlUtils.formatPrice like the amounts.
					couponText.setText(pct.mycoupon + "張");
				}
				else if (pct.resultCode.equals("400")) {
					goToLogin();
				}
				else {
	                // Any other result code shows the server's message and list in a dialog with
	                // no finish handler; exceptions from building or showing it are swallowed and
	                // the screen stays open.
	                try {
						MessageAlertDialog malert = new MessageAlertDialog(this, (OneIDLoginActivity.FinishHandler) null, pct.message, (ArrayList) pct.list);
						malert.showDialog();
					} catch (Exception e) {}
				}
				break;
		}
	}

    @Override
	public void onClick(View v) {
		// All four branches follow one pattern: the base URL comes from the database under a
		// per-row key, then "&twmf_uid=" + uid + "&token=" + token is appended. For uid "u1" and
		// token "t9" the result is the base followed by &twmf_uid=u1&token=t9. Missing preferences
		// default to empty strings, so the parameters are still sent, just empty.
		int id = v.getId();
		if (id == emoneyLayout.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String emoneyUrl = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("emoney_url");
			bundle.putString("url", UrlBuilder.appendParams(emoneyUrl, "&twmf_uid=").append(PrefsHelper.getString("user_uid", "")).append("&token=").append(PrefsHelper.getString("token", "")).toString());
			bundle.putString("title", "購物金");
			intent.putExtras(bundle);
			intent.setClass(this, MBuyWebView_Activity.class);
			startActivity(intent);
		}
		else if (id == ecouponLayout.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
            String ecouponUrl = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("ecoupon_url");
            bundle.putString("url", UrlBuilder.appendParams(ecouponUrl, "&twmf_uid=").append(PrefsHelper.getString("user_uid", "")).append("&token=").append(PrefsHelper.getString("token", "")).toString());
			// Only this title comes from a string resource; the other three rows use fixed text.
			bundle.putString("title", getString(R.string.myaccount_etickets));
			intent.putExtras(bundle);
			intent.setClass(this, MBuyWebView_Activity.class);
			startActivity(intent);
		}
		else if (id == giftEcouponLayout.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
            String giftEcouponUrl = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("gift_ecoupon_url");
			bundle.putString("url", UrlBuilder.appendParams(giftEcouponUrl, "&twmf_uid=").append(PrefsHelper.getString("user_uid", "")).append("&token=").append(PrefsHelper.getString("token", "")).toString());
			bundle.putString("title", "贈品電子禮券");
			intent.putExtras(bundle);
			intent.setClass(this, MBuyWebView_Activity.class);
			startActivity(intent);
		}
		else if (id == couponLayout.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
            String mycouponUrl = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("mycoupon_url");
            bundle.putString("url", UrlBuilder.appendParams(mycouponUrl, "&twmf_uid=").append(PrefsHelper.getString("user_uid", "")).append("&token=").append(PrefsHelper.getString("token", "")).toString());
			bundle.putString("title", "我的折價券");
			intent.putExtras(bundle);
			intent.setClass(this, MBuyWebView_Activity.class);
			startActivity(intent);
		}
	}

    /**
     * Success loads the balances again; failure closes the screen instead of leaving it empty.
     */
    @Override
	public final void onLoginStateChanged(boolean success) {
		super.onLoginStateChanged(success);
		if (success)
			loadEmoney();
		else
			finish();
	}

	/**
	 * Builds the JSON body from the stored uid and token. If put throws, the request is still sent
	 * with whatever fields were added. It posts under task 6048 with the base class's handler, and
	 * the reply is handled in onMessage.
	 */
	public final void loadEmoney() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			jsonObject.put("token", PrefsHelper.getString("token", ""));
		} catch (Exception e) {}
		synchronized (AnalyticsHelper.class) {}
		AnalyticsHelper.prepare();
		HttpClient.request(6048, handler, true, true, "https://gateway.shop.example/gateway/app/account/emoney", "POST", jsonObject, null);
	}

	/**
	 * Created when the object is constructed, so it already exists when onCreate attaches it to
	 * the back button.
	 */
	public final BackClickListener backListener = new BackClickListener();
	private class BackClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			finish();
		}
	}
}
