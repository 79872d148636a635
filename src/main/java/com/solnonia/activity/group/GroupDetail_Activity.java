/*
 * Shows one group-buy product: onCreate requests its details, and the reply fills the image pager,
 * page dots, counters, prices, announcement marquee, detail tabs and buy button. Server replies
 * come back through onMessage, keyed by command id: 6014 for the detail load and 6025 for the
 * follow action started from the follow button. The parsed detail reply is kept in detailResponse,
 * and later clicks read it to decide whether buying is allowed and whether the first image opens a
 * video. The marquee scrolls only between onResume and onStop.
 */
package com.solnonia.activity.group;

import com.solnonia.activity.ResultHandler;
import com.solnonia.activity.Base_Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.a.ProductActionResponse;
import network.HttpClient;
import com.solnonia.a.GroupDetailResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.dialog.InquiryDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.util.Analytics;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.DetailInfoView.DetailInfoView;
import com.solnonia.view.MarqueTextView.MarqueTextView;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.ScrollImageView.ScrollImageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupDetail_Activity extends MyFone_Base_Activity implements
		ViewPager.OnPageChangeListener, ScrollImageListener {

	private ScrollImageView imageScroller = null;
	private ImageView soldOutImage = null;

	private DetailInfoView detailInfoView = null;

	private MarqueTextView marqueeText;

	private TextView countText;
	private TextView soldText;
	private TextView endTimeText;

	private TextView titleText;
	private TextView originalPriceText;
	private TextView dueText;

	private Button followButton;
	private Button buyButton;

	/**
	 * Read from the launching intent in onCreate, then sent in the detail and follow requests and
	 * in the buy call.
	 */
	private int productId = 0;
	/**
	 * Stays null until the first 6014 reply arrives, so the click handlers check it before reading
	 * fields.
	 */
	private GroupDetailResponse detailResponse = null;

	private LinearLayout dotContainer = null;
	/**
	 * Holds one dot per pager page, in page order; onPageSelected indexes into it by page
	 * position.
	 */
	private List<TextView> dotViews = new ArrayList<TextView>();
	/**
	 * Passed to the MessageDialog shown when the detail load fails; the HTTP requests instead use
	 * the handler field seen through a Base_Activity cast.
	 */
	public Handler handler = new ResultHandler(this);

	private void initViews() {

		initFrame(false);
		setContentLayout(R.layout.activity_group_detail);

		setTitleText("團購區");

		setTitleBackground(R.drawable.top_bg_group);

		imageScroller = (ScrollImageView) contentView
				.findViewById(R.id.scrollImageView1);
		imageScroller.setScrollImageOnItemClickListener(this);
		imageScroller.setOnPageChangeListener(this);

		dotContainer = (LinearLayout) findViewById(R.id.linearLayout_select);

		soldOutImage = (ImageView) contentView.findViewById(R.id.imageView3);
		marqueeText = (MarqueTextView) contentView.findViewById(R.id.marqueTextView1);

		countText = (TextView) contentView.findViewById(R.id.textView1);
		soldText = (TextView) contentView.findViewById(R.id.textView3);
		endTimeText = (TextView) contentView.findViewById(R.id.textView4);

		titleText = (TextView) contentView.findViewById(R.id.textView5);
		originalPriceText = (TextView) contentView.findViewById(R.id.textView6);
		// Sets the strike-through flag so the original price shows crossed out next to the current
		// price.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		dueText = (TextView) contentView.findViewById(R.id.textView7);

		followButton = (Button) contentView.findViewById(R.id.button1);
		followButton.setOnClickListener(this);
		buyButton = (Button) contentView.findViewById(R.id.button2);
		buyButton.setOnClickListener(this);

		detailInfoView = (DetailInfoView) contentView.findViewById(R.id.detailInfoView1);
	}

	/**
	 * Rebuilds the page indicator from scratch so its dot count matches the pager's current total,
	 * which includes a prepended video entry. It must run after setImages, or the count is stale.
	 */
	private void refreshDots() {
		dotContainer.removeAllViews();
		dotViews.clear();
		if (imageScroller != null) {
			for (int i = 0; i < imageScroller.getTotalCount(); i++) {
				TextView dot = new TextView(this);
				LinearLayout.LayoutParams lp;

				// Each dot is 6dp square with a 3dp left gap; at density 3.0 that is 18px with a
				// 9px margin.
				lp = new LinearLayout.LayoutParams(
						(int) (6 * ScreenUtil.getDensity()),
						(int) (6 * ScreenUtil.getDensity()));
				lp.setMargins((int) (3 * ScreenUtil.getDensity()), 0, 0, 0);

				dot.setLayoutParams(lp);
				// The first dot starts highlighted because the pager begins on page 0.
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.dot_select);
				} else {
					dot.setBackgroundResource(R.drawable.dot_noselect);
				}
				dotViews.add(dot);
				dotContainer.addView(dot);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	// Highlights the dot of the current page and clears its neighbours.
	@Override
	public void onPageSelected(int arg0) {
		if (imageScroller.getTotalCount() != 0) {
			try {
				// Page positions wrap by the image count. With 4 images, position 5 maps to dot 1,
				// the previous neighbour is 4 % 4 = 0 and the next is 6 % 4 = 2.
				int index = arg0 % imageScroller.getTotalCount();
				TextView leftDot = dotViews.get(index);
				leftDot.setBackgroundResource(R.drawable.dot_select);
				int index2 = (arg0 - 1) % dotViews.size();
				// At position 0, Java's remainder gives (0 - 1) % n = -1, so there is no previous
				// dot to clear.
				if (index2 >= 0) {
					TextView rightDot = dotViews.get(index2);
					// With a single image, both neighbours are the selected dot itself, and these
					// identity checks keep it highlighted.
					if (leftDot != rightDot) {
						dotViews.get(index2).setBackgroundResource(
								R.drawable.dot_noselect);
					}
				}

				int index3 = (arg0 + 1) % dotViews.size();
				TextView rightDot2 = dotViews.get(index3);
				if (leftDot != rightDot2) {
					dotViews.get(index3).setBackgroundResource(
							R.drawable.dot_noselect);
				}

			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onMessage(int commandId, String responseText) {
		super.onMessage(commandId, responseText);
		if (commandId == 6014) {

			detailResponse = new GroupDetailResponse();
			detailResponse.parse(responseText);

			// "000" is the success code; any other code shows the server's dialog title and
			// message instead of filling the screen.
			if (detailResponse.resultCode.equals("000")) {

				List<String> images = detailResponse.images;
				// A non-empty video URL is inserted as image 0, which is why onItemClick treats
				// index 0 as the video.
				if (!detailResponse.videoUrl.equals("")) {
					images.add(0, detailResponse.videoUrl);
				}
				// Images are square, with a side equal to the screen width minus 40dp. On a 1080px
				// screen at density 3.0 that is 1080 - 120 = 960px.
				int width = (int) (ScreenUtil.getScreenWidth() - (40 * ScreenUtil
						.getDensity()));
				imageScroller.setImages(images, width, width, false);

				// The sold-out overlay is sized to the same square so it covers the first image
				// area exactly.
				ViewGroup.LayoutParams layoutParams = soldOutImage.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(width, width);
				} else {
					layoutParams.width = width;
					layoutParams.height = width;
				}
				soldOutImage.setLayoutParams(layoutParams);

				// A soldOutFlag of 0 uses a transparent drawable; any other value shows the
				// sold-out badge.
				if (detailResponse.soldOutFlag == 0) {
					soldOutImage.setImageResource(R.drawable.transparent);
				} else {
					soldOutImage.setImageResource(R.drawable.sold_out);
				}

				refreshDots();

				countText.setText(detailResponse.memberCount + "組成團");

				String countUp = "<font color=\"black\">已售出</font><big><font color=\"red\">"
						+ UrlUtils.formatPrice(detailResponse.soldCount)
						+ "組</font></big>";
				soldText.setText((Html.fromHtml(countUp)));

				endTimeText.setText(detailResponse.deadlineCount + "截止團購");

				// Announcements are joined with three spaces between and after each one, forming a
				// single scrolling line.
				StringBuilder announceBuilder = new StringBuilder("");
				for (int i = 0; i < detailResponse.announcements.size(); i++) {
					announceBuilder.append(detailResponse.announcements.get(i))
							.append("   ");
				}
				marqueeText.setMarqueText(announceBuilder.toString());

				titleText.setText(detailResponse.title);

				originalPriceText.setText(UrlUtils.formatPrice(detailResponse.originalPrice));
				dueText.setText(UrlUtils.formatPrice(detailResponse.price));

				detailInfoView
						.bindData(detailResponse.productType,
								detailResponse.description,
								detailResponse.maxBuyCount,
								detailResponse.tabOneItems,
								detailResponse.tabTwoItems,
								detailResponse.tabThreeItems,
								detailResponse.footer);

				// buyState 0 shows the active buy style and 1 the unavailable style. Any other
				// value leaves the button as the layout defined it.
				if (detailResponse.buyState == 0) {
					buyButton
							.setBackgroundResource(R.drawable.button_buy_selector);
					buyButton.setText("我要團購");
				} else if (detailResponse.buyState == 1) {
					buyButton
							.setBackgroundResource(R.drawable.button_buy_no);
					buyButton.setText("我要團購");
				}

				setCartMode(detailResponse.notice);

			} else {
				try {
					MessageDialog dialog = new MessageDialog(this, handler,
							detailResponse.dialogTitle,
							detailResponse.dialogMessage);
					dialog.show();
				} catch (Exception e) {
				}
			}

		} else if (commandId == 6025) {
			ProductActionResponse response = new ProductActionResponse();
			response.parse(responseText, "2", productId + "");
			if (response.resultCode.equals("000")) {
				// On success the product's inquiry dialog opens with the parsed response.
				InquiryDialog dialog = new InquiryDialog(this, response);
				dialog.show();
			} else {
				try {
					MessageDialog dialog = new MessageDialog(this, null,
							response.dialogTitle, response.dialogMessage);
					dialog.show();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onItemClick(int index) {
		// Only the first pager item reacts to clicks, and only when the loaded detail has a video
		// URL. The URL opens through an ACTION_VIEW intent and the click is logged.
		if (index == 0) {
			if (detailResponse != null) {
				if (!detailResponse.videoUrl.equals("")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(detailResponse.videoUrl));
					startActivity(i);
					Analytics.getInstance().trackImageClick("團購", productId+"");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == buyButton.getId()) {

			// Buying needs a successfully loaded detail. A click before the reply arrives, or
			// after a failed load, does nothing.
			if (detailResponse != null) {
				if (detailResponse.resultCode.equals("000")) {
					if (detailResponse.buyState == 0) {
						buyProduct(1, productId);
					} else if (detailResponse.buyState == 1) {
						Toast.makeText(this, "不可購買", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} else if (id == followButton.getId()) {

			// Category 2 marks the follow request as a group-buy product; a JSON error is printed
			// and the request is still sent.
			JSONObject json = new JSONObject();
			try {
				json.put("category", 2);
				json.put("product_id", productId);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			HttpClient.request(6025, ((Base_Activity) GroupDetail_Activity.this).handler, true, true, ApiUrls.productActionUrl(), "POST", json, null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The launching intent must carry an extras bundle; getInt returns 0 when product_id is
		// absent.
		Bundle extras = getIntent().getExtras();
		productId = extras.getInt("product_id");
		Analytics.getInstance().trackPageView("GroupDetailView", null, productId+"", null, null, null, null, null, null);
		// Views are built before the detail request goes out, so onMessage can fill them when the
		// reply arrives.
		initViews();
		JSONObject json = new JSONObject();
		try {
			json.put("product_id", productId);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		HttpClient.request(6014, ((Base_Activity) GroupDetail_Activity.this).handler, true, true, ApiUrls.groupDetail(), "POST", json, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		marqueeText.startScroll();
	}

	@Override
	protected void onStop() {
		super.onStop();
		marqueeText.stopScroll();
	}
}
