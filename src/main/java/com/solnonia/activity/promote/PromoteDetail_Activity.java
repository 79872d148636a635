/*
 * Shows one sale item and its details, fetched by the product_id passed in the launching Intent.
 * onCreate builds the views and sends request 6057. Its reply fills productDetail, which the image
 * gallery, sold-out overlay, page dots, prices, tabs and buy button are all set from. Button
 * clicks, the countdown timer and the image click read that same productDetail, and they do
 * nothing useful until it has arrived. Inquiry and sale-notification replies come back through
 * onMessage under their own ids. The countdown is redrawn once per second between onResume and
 * onStop.
 */
package com.solnonia.activity.promote;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.ApiResponse;
import network.HttpClient;
import com.solnonia.a.ProductActionResponse;
import com.solnonia.api.PromoteDetailResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.dialog.InquiryDialog;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.DetailInfoView.DetailInfoView;
import com.solnonia.view.MarqueTextView.MarqueTextView;
import com.solnonia.view.ProductListView.PromoteProductListView;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.ScrollImageView.ScrollImageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 開賣頁及未開賣頁的商品明細頁
 *
 */
public class PromoteDetail_Activity extends MyFone_Base_Activity implements ViewPager.OnPageChangeListener, ScrollImageListener {

	/**
	 * 輪播圖片相關的元件
	 */
	private ScrollImageView imageScrollView = null;
	/**
	 * Overlay drawn over the gallery, sized to match it, showing either a transparent image or the
	 * sold-out mark.
	 */
	private ImageView soldOutImage = null;
	/**
	 * UI元件的區域變數
	 */
	private LinearLayout dotsLayout;
	/**
	 * One dot per gallery image, in gallery order, rebuilt by buildDots and indexed by
	 * onPageSelected.
	 */
	private List<TextView> dotViews = new ArrayList<>();
	private Button notifyButton, buyButton;
	private TextView countdownText, codeText, titleText, originalPriceText, priceText, limitText;
	private MarqueTextView marqueeTextView;
	private DetailInfoView detailInfoView = null;
	
	/**
	 * 取得的產品編號
	 */
	private int productId = 0;
	/**
	 * 產品詳情物件
	 */
	private PromoteDetailResponse productDetail = null;
	
	/**
	 * 頁面初始化並要求產品詳情
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 取得產品編號
		 */
		Bundle tempData = getIntent().getExtras();
		// The product id is read once here and used by every later request and analytics call.
		productId = tempData.getInt("product_id");
		// The views are built before the request is sent, so the reply always has widgets to fill.
		initViews();
		
		JSONObject tempRequest = new JSONObject();
		try {
			tempRequest.put("product_id", productId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient.request(6057, handler, true, true, ApiUrls.promoteDetailUrl(), "POST", tempRequest, null);
	}
	
	/**
	 * 從別的頁面回到這裡要做的事情
	 */
	@Override
	protected void onResume() {
		// Restarting the timer here pairs with the removeMessages call in onStop, so the countdown
		// only ticks while the screen is shown.
		super.onResume();
		// 跑馬燈的載入
		marqueeTextView.startScroll();
		//計時器也要驅動起來
		timerHandler.sendEmptyMessage(TIMER_EVENT);
	}
	
	/**
	 * 離開這一頁時要做的事情
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// 跑馬燈停下來
		marqueeTextView.stopScroll();
		// 禁止計時器繼續動作
		timerHandler.removeMessages(TIMER_EVENT);
	}
	
	/**
	 * 初始化這個頁面上用到的所有元件
	 */
	private void initViews() {
		initFrame(false);
		setContentLayout(R.layout.activity_promote_detail);
		setTitleText("搶購區");
		setTitleBackground(R.drawable.top_bg_promote);
		/**
		 * 圖片輪播相關的元件
		 */
		imageScrollView = (ScrollImageView) contentView.findViewById(R.id.scrollImageView1);
		imageScrollView.setScrollImageOnItemClickListener(this);
		imageScrollView.setOnPageChangeListener(this);
		/**
		 *  點點點
		 */
		dotsLayout = (LinearLayout) findViewById(R.id.linearLayout_select);
		/**
		 * 標記被賣完的圖片
		 */
		soldOutImage = (ImageView) contentView.findViewById(R.id.imageView3);
		/**
		 * 跑馬燈
		 */
		marqueeTextView = (MarqueTextView) contentView.findViewById(R.id.marqueTextView1);
		/**
		 * 商品限量
		 */
		limitText = (TextView) contentView.findViewById(R.id.textView1);
		/**
		 * 限時倒數
		 */
		countdownText = (TextView) contentView.findViewById(R.id.textView3);
		/**
		 * 商品代碼
		 */
		codeText = (TextView) contentView.findViewById(R.id.textView4);
		/**
		 * 商品名稱
		 */
		titleText = (TextView) contentView.findViewById(R.id.textView5);
		/**
		 * 商品原價
		 */
		originalPriceText = (TextView) contentView.findViewById(R.id.textView6);
		// The paint flag strikes through the original price, so it reads as the old price next to
		// the sale price.
		originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		/**
		 * 商品售價
		 */
		priceText = (TextView) contentView.findViewById(R.id.textView7);
		/**
		 * 詢問購買及開賣通知兩個動作的按鈕
		 */
		notifyButton = (Button) contentView.findViewById(R.id.button1);
		notifyButton.setOnClickListener(this);
		buyButton = (Button) contentView.findViewById(R.id.button2);
		buyButton.setOnClickListener(this);
		/**
		 * 商品的詳細訊息的Tabs
		 */
		detailInfoView = (DetailInfoView) contentView.findViewById(R.id.detailInfoView1);
	
	}
	
	/**
	 * 處理各種點擊事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int tempId = v.getId();
		if (tempId == buyButton.getId()) {
			// Taps on the buy button before a successful detail reply are ignored.
			if (productDetail != null && productDetail.resultCode.equals("000")) {
				// buttonState picks the action: 0 opens the buy dialog, 1 does nothing, 2 signs up
				// for a sale notification. The same values pick the button's look in onMessage.
				if (productDetail.buttonState == 0) {
					showBuyDialog(0, productId);
				} else if (productDetail.buttonState == 1) {
					// 不可購買的狀態，不做任何動作
				} else if (productDetail.buttonState == 2) {
					PromoteProductListView.addSaleNotification(this, productId);
				}
			}
		} else if (tempId == notifyButton.getId()) {
			if (productDetail != null) {
				JSONObject tempRequest = new JSONObject();
				try {
					// Only categories 0 and 1 are sent. Any other value sends the request with
					// product_id alone.
					if (productDetail.category == 0) {
						tempRequest.put("category", 0);
					} else if (productDetail.category == 1) {
						tempRequest.put("category", 1);
					}
					tempRequest.put("product_id", productId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply comes back as 6025. Its handler reads productDetail.category, which
				// this branch has already checked is non-null.
				HttpClient.request(6025, handler, true, true, ApiUrls.productActionUrl(), "POST", tempRequest, null);
			}
		}
	}
	
	/**
	 * @param apiRequestId
	 * @param apiResponse
	 * 
	 * 處理回傳結果
	 */
	@Override
	protected void onMessage(int apiRequestId, String apiResponse) {
		super.onMessage(apiRequestId, apiResponse);
		/**
		 * 取得產品詳情的動作
		 */
		if (apiRequestId == 6057) {
			// productDetail is replaced even when the reply is an error, so the clicks and the
			// timer see the latest result code.
			productDetail = new PromoteDetailResponse();
			productDetail.parse(apiResponse);
			if (productDetail.resultCode.equals("000")) {
				
				String detailType = null;
		        if (productDetail.category == 0) {
		        	detailType = "BuyDetailView";
		        } else {
		        	detailType = "BuyPredictDetailView";
		        }
		        // The analytics page name depends on category: 0 is treated as the on-sale view,
		        // and any other value as the pre-sale view.
		        Analytics.getInstance().trackPageView(detailType, null, "" + productId, null, null, null, null, null, null);
		        
				List<String> tempGallery = productDetail.imageList;
				// A non-empty link puts an extra image first in the gallery. onItemClick relies on
				// this order when it treats index 0 as the linked image.
				if (!productDetail.link.equals("")) {
					tempGallery.add(0, productDetail.link);
				}
				// The gallery is square and 40 density units narrower than the screen. For
				// example, a 1080-pixel-wide screen at density 3 gives 1080 - 120 = 960, so a 960
				// by 960 gallery.
				int tempWidth = (int)(ScreenUtil.getScreenWidth() - 40 * ScreenUtil.getDensity());
				int tempHeight = tempWidth;
				imageScrollView.setImages(tempGallery, tempWidth, tempHeight, false);
				/**
				 * 如果這個商品賣完了，就要在這裡標記
				 */
		        ViewGroup.LayoutParams tempLayoutParams = soldOutImage.getLayoutParams();
		        // The overlay gets the same size as the gallery so it covers it exactly. New
		        // params are made only if the view has none.
		        if (tempLayoutParams == null) {
		        	tempLayoutParams = new ViewGroup.LayoutParams(tempWidth, tempHeight);
		        } else {
		        	tempLayoutParams.width = tempWidth;
		        	tempLayoutParams.height = tempHeight;
		        }
		        // 動態調整圖片的大小
		        soldOutImage.setLayoutParams(tempLayoutParams);
		        // soldOutFlag 0 shows the transparent image. Any non-zero value shows the sold-out
		        // mark.
		        if (productDetail.soldOutFlag == 0) {
		        	soldOutImage.setImageResource(R.drawable.transparent);
		        } else {
		        	soldOutImage.setImageResource(R.drawable.sold_out);
		        }
		        // 圖片更新好了以後，再來建立dots
		        buildDots();
				
				// The stock count is wrapped in HTML font tags, which Html.fromHtml turns into
				// black label text and a large red number.
				String tempStockQty = "<font color=\"black\">商品限量</font><big><font color=\"red\">" + UrlUtils.formatPrice("" + productDetail.stockQty) + "組</font></big>";
				limitText.setText(Html.fromHtml(tempStockQty));
				// The countdown is drawn at once, without waiting up to a second for the next
				// timer tick.
				updateCountdown();
				// 跑馬燈內容
				StringBuilder tempMarqueItems = new StringBuilder("");
				for (int i = 0; i < productDetail.marqueItems.size(); i++) {
					// Marquee items are joined with three spaces after each one, trailing space
					// included.
					tempMarqueItems.append((String)productDetail.marqueItems.get(i)).append("   ");
				}
				marqueeTextView.setMarqueText(tempMarqueItems.toString());
				codeText.setText(productDetail.code);
				titleText.setText(productDetail.name);
				originalPriceText.setText(UrlUtils.formatPrice("" + productDetail.originalPrice));
				priceText.setText(UrlUtils.formatPrice("" + productDetail.price));
				// 產品明細的Tab
				detailInfoView.setDetailInfo(productDetail.couponType, productDetail.description,
						productDetail.panelType, productDetail.tabOneItems, productDetail.tabTwoItems, productDetail.tabThreeItems,
						productDetail.footer);
				// 處理詢問購買與開賣通知
				if (productDetail.buttonState == 0) {
					buyButton.setBackgroundResource(R.drawable.button_buy_selector);
					buyButton.setText("我要搶購");
				} else if (productDetail.buttonState == 1) {
					buyButton.setBackgroundResource(R.drawable.button_buy_no);
					buyButton.setText("我要搶購");
				} else if (productDetail.buttonState == 2) {
					buyButton.setBackgroundResource(R.drawable.button_buy_selector);
					buyButton.setText("開賣通知");
				}
				// The flag from the reply is passed to the base class's cart mode.
				setCartMode(productDetail.dialogFlag);
			} else {
				// 產品詳情沒有取得，要通知使用者
				try {
					// On failure the dialog gets dialogHandler, whose handler ignores every
					// message.
					MessageDialog tempMD = new MessageDialog(PromoteDetail_Activity.this, dialogHandler, productDetail.title,
							productDetail.message);
					tempMD.show();
				} catch (Exception e) {}
			}
			/**
			 * 詢問購買互動的結果
			 */
		} else if (apiRequestId == 6025) {
			ProductActionResponse tempResp = new ProductActionResponse();
			String tempCategory = "";
			if (productDetail.category == 0) {
				tempCategory = "0";
			} else if (productDetail.category == 1) {
				tempCategory = "1";
			}
			// The reply is parsed with the same category and product id that the request sent.
			tempResp.parse(apiResponse, tempCategory, "" + productId);
			if (tempResp.resultCode.equals("000")) {
				// A "000" reply opens the inquiry dialog built from the parsed response.
				InquiryDialog tempInquiryDialog = new InquiryDialog(PromoteDetail_Activity.this, tempResp);
				tempInquiryDialog.show();
			} else {
				try {
					MessageDialog tempMD = new MessageDialog(PromoteDetail_Activity.this, null, tempResp.title, tempResp.message);
					
					tempMD.show();
				} catch (Exception e) {};
			}
		/**
		 * 開賣通知的回傳
		 */
		} else if (apiRequestId == 6049) {
			// A sale-notification reply shows a fixed success message on "000", otherwise the
			// server's title and message.
			ApiResponse tempResult = new ApiResponse();
			tempResult.parse(apiResponse);
			if (tempResult.resultCode.equals("000")) {
				try {
					MessageDialog messageDialog = new MessageDialog (this, null, "開賣追蹤", "加入成功");
					messageDialog.show();
				} catch (Exception e) {}
			} else {
				try {
					MessageDialog messageDialog = new MessageDialog(this, null, tempResult.title, tempResult.message);
					messageDialog.show();
				} catch (Exception e) {}
			}
		}	
	}
	
	/**
	 * 建立小圓圈
	 */
	private void buildDots() {
		// Old dots are removed both from the layout and from dotViews, so the two stay the same
		// length.
		dotsLayout.removeAllViews();
		dotViews.clear();
		if (imageScrollView != null) {
			TextView tempView = null;
			for (int i = 0; i < imageScrollView.getTotalCount(); i++) {
				tempView = new TextView(PromoteDetail_Activity.this);
	            // Each dot is 6 by 6 density units with a 3-unit left gap, so at density 3 it is
	            // 18 by 18 pixels with a 9-pixel gap.
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(6 * ScreenUtil.getDensity()), (int)(6 * ScreenUtil.getDensity()));
	            params.setMargins((int)(3 * ScreenUtil.getDensity()), 0, 0, 0);
	            tempView.setLayoutParams(params);
	            // The first dot starts selected, matching the gallery's first page.
	            if (i == 0) {
	            	tempView.setBackgroundResource(R.drawable.dot_select); 
	            } else {
	            	tempView.setBackgroundResource(R.drawable.dot_noselect);
	            }
	            dotViews.add(tempView);
	            dotsLayout.addView(tempView);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	/**
	 * 圖片翻頁的監聽事件
	 * 
	 * @param position
	 */
	@Override
	public void onPageSelected(int position) {
		if (imageScrollView.getTotalCount() != 0) {
			try {
				// position is reduced modulo the image count, so positions past the last image
				// wrap around. With 3 images, position 4 selects dot 1.
				int order = position % imageScrollView.getTotalCount();
				TextView tempCurrent = dotViews.get(order);
				tempCurrent.setBackgroundResource(R.drawable.dot_select);
	            // Java's % keeps the sign, so at position 0 this gives -1, and the check below
	            // skips clearing the previous dot.
	            int preOrder = (position - 1) % dotViews.size();
	            // With 3 images at position 4, dot 0 before and dot 2 after are cleared. Any
	            // exception, for example from an out-of-range index, is swallowed.
	            if (preOrder >= 0 && tempCurrent != dotViews.get(preOrder)) {
	            	 dotViews.get(preOrder).setBackgroundResource(R.drawable.dot_noselect);
	            }
	            int postOrder = (position + 1) % dotViews.size();
	            // With a single image, the next dot is the current one, and this check keeps it
	            // selected.
	            if (tempCurrent != dotViews.get(postOrder)) {
	            	dotViews.get(postOrder).setBackgroundResource(R.drawable.dot_noselect);
	            }
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 訊息對話框使用的Handler
	 */
    public Handler dialogHandler = new Handler() {
		@Override 
		public void handleMessage(android.os.Message msg) {
		}
    };
    
    /**
     * One message code drives the timer. Each handled message posts the next one, so the loop runs
     * until onStop removes them.
     */
    private static final int TIMER_EVENT = 999;
	/**
	 * 计时器处理线程 消息
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIMER_EVENT:
					// The text is redrawn each tick, and the next tick is posted 1000 ms later.
					updateCountdown();
					// 再等1000毫秒往下抛一次
					sendMessageDelayed(timerHandler.obtainMessage(TIMER_EVENT), 1000);
					break;
			}
		}
	};
	
	public void onItemClick(int index) {
		// Only the first gallery image responds, and only when a link exists, since that image was
		// added from the link in onMessage.
		if (index == 0 && productDetail != null) {
			if (!productDetail.link.equals("")) {
				// 記錄點到主圖
				Analytics.getInstance().trackImageClick("搶購", "" + productId);
				// The link opens through a generic view Intent.
				Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(productDetail.link));
				startActivity(browserIntent);
			}
		}
	}
	
	/**
	 * 更新計時器的值
	 */
	public void updateCountdown() {
		if (productDetail != null) {
			// Category 0 shows remaining time. An empty formatted string means time is up and
			// shows the closed text; otherwise the time follows a countdown prefix.
			if (productDetail.category == 0) {
				String tempTimeStr = UrlUtils.formatCountdown(productDetail.remainingTime);
				// 已經倒數到0了
				if (tempTimeStr.equals("")) {
					tempTimeStr = "已經截止";
					countdownText.setText(tempTimeStr);
					
				// 還有時間
				} else {
					tempTimeStr = "倒數" + tempTimeStr;
					countdownText.setText(tempTimeStr);
				}
			} else if (productDetail.category == 1) {
				// Category 1 shows the formatted deadline, which is the same on every tick.
				String tempTimeStr = UrlUtils.formatDate(productDetail.deadline);
				countdownText.setText(tempTimeStr);
			}
		}
	}
}
