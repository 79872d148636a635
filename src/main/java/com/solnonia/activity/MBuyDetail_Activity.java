/*
 * Shows one product's detail page. onCreate posts a detail request, and onMessage routes every
 * server reply by its request code. A successful detail reply fills the image pager, sold-out
 * overlay, texts, style picker, info view, buy button and heart, then sends a related-products
 * request. That reply fills the also-buy list and schedules a scroll. Clicks open the cart web
 * view, request inquiry data, or add or remove a favorite. Favorite replies update either this
 * product or the matching related item, and record the change with setResult. productInfo and
 * relatedInfo hold the last parsed replies, and the click and result handlers read them.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.a.AddFavoriteResponse;
import com.solnonia.a.AlsoBuyResponse;
import network.HttpClient;
import com.solnonia.a.OrderItem;
import com.solnonia.a.ProductActionResponse;
import com.solnonia.data.ProductDetailResponse;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.dialog.InquiryDialog;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.AlsoBuyView.AlsoBuyView;
import com.solnonia.view.DetailInfoView.DetailInfoView;
import com.solnonia.view.MyScrollView.MyScrollView;
import com.solnonia.view.ScrollImageView.ScrollImageListener;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.StyleView.StyleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MBuyDetail_Activity extends MyFone_Base_Activity implements ViewPager.OnPageChangeListener,ScrollImageListener{
	MyScrollView scrollView = null;
	private ScrollImageView imageScrollView = null;
	private ImageView soldOutImage = null;
	private TextView nameView,brandView,originalPriceView,priceView;
	private Button inquiryButton,buyButton;
	private TextView favoriteView = null;
	private LinearLayout styleLayout = null;
	private LinearLayout dotLayout = null;
	private StyleView styleView = null;
	private DetailInfoView detailView = null;
	private AlsoBuyView alsoBuyView = null;
	/**
	 * Read from the ecproduct_id extra. Favorite replies compare their productId with this value
	 * to tell this page's product from a related item.
	 */
	private String productId = ""; //bundle get
	/**
	 * Replaced in onCreate by the title extra before initViews puts it in the title bar.
	 */
	private String title = "找商品";
	
	/**
	 * Null until the first detail reply arrives, so buy and favorite clicks are ignored before
	 * then.
	 */
	private ProductDetailResponse productInfo = null;
	/**
	 * Null until the related-products reply arrives. onActivityResult and the favorite replies
	 * read its items.
	 */
	private AlsoBuyResponse relatedInfo = null;
	/**
	 * One indicator TextView per product image, in image order. createDots rebuilds the list and
	 * onPageSelected indexes into it.
	 */
	private List dotViews = new ArrayList();
	/**
	 * Field access is resolved by static type, so the Base_Activity casts below reach the
	 * superclass's handler field, not this one. This one is only handed to the MessageDialog for a
	 * failed detail reply.
	 */
	public Handler handler = new ResultHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras. A missing key gives null here.
		productId = getIntent().getExtras().getString("ecproduct_id");
		title = getIntent().getExtras().getString("title");

		Analytics.getInstance().trackPageView("ECDetailView", null, productId, null, null, null, null, null, null);
		initViews();
		JSONObject json = new JSONObject();
		try{
			json.put("ec_prod_uid", productId);
			// User id and token are added only when logged in, so the reply can carry per-user
			// state such as the favorite flag read later.
			if(PrefsHelper.getInstance().getBoolean("islogin", false)){
				json.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
				json.put("token", PrefsHelper.getInstance().getString("token", ""));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Request code 6027 brings the reply back to the detail branch of onMessage.
		HttpClient.request(6027, ((Base_Activity) MBuyDetail_Activity.this).handler, true, true, ApiUrls.productDetailUrl(), "POST", json, null);
	}
	
	/*
	 * 介面物件和物件處理初始化
	 */
	private void initViews() {
		initFrame(false);
		setContentLayout(R.layout.activity_mbuy_detail);
		setTitleText(title);
		scrollView = (MyScrollView) contentView.findViewById(R.id.myScrollView1);
		imageScrollView = (ScrollImageView) contentView.findViewById(R.id.scrollImageView1);
		imageScrollView.setScrollImageOnItemClickListener(this);
		imageScrollView.setOnPageChangeListener(this);
		// Looked up on the whole activity rather than on contentView like the other views.
		dotLayout = (LinearLayout) findViewById(R.id.linearLayout_select);
		soldOutImage = (ImageView) contentView.findViewById(R.id.imageView3);
		nameView = (TextView) contentView.findViewById(R.id.textView4);
		brandView = (TextView) contentView.findViewById(R.id.textView5);
		originalPriceView = (TextView) contentView.findViewById(R.id.textView6);
		// Draws the original price struck through, next to the current price.
		originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		priceView = (TextView)contentView.findViewById(R.id.textView7);
		inquiryButton = (Button) contentView.findViewById(R.id.button1);
		// The activity is the click listener for both buttons and the heart. onClick tells them
		// apart by view id.
		inquiryButton.setOnClickListener(this);
		buyButton = (Button) contentView.findViewById(R.id.button2);
		buyButton.setOnClickListener(this);
		favoriteView = (TextView) contentView.findViewById(R.id.textView8);
		favoriteView.setOnClickListener(this);
		styleLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout_style);
		styleView = (StyleView) contentView.findViewById(R.id.styleView1);
		detailView = (DetailInfoView) contentView.findViewById(R.id.detailInfoView1);
		alsoBuyView = (AlsoBuyView) contentView.findViewById(R.id.alsoBuyView1);
		alsoBuyView.setExtend(true);
	}
	
	/**
	 * Must run after imageScrollView.setImages, so getTotalCount reflects the new image count. Dot
	 * 0 starts selected to match the first page.
	 */
	private void createDots(){
		dotLayout.removeAllViews();
		dotViews.clear();
		if(imageScrollView != null){
			for(int i=0;i<imageScrollView.getTotalCount();i++){
				TextView tv = new TextView(this);
				// Each dot is 6dp square with a 3dp left gap. For example, at density 2 that is
				// 12px dots spaced 6px apart.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams((int)(6*ScreenUtil.getDensity()), (int)(6*ScreenUtil.getDensity()));
				layoutparams.setMargins((int)(3*ScreenUtil.getDensity()), 0, 0, 0);
				tv.setLayoutParams(layoutparams);
				
				if(i == 0){
					tv.setBackgroundResource(R.drawable.dot_select);
				}else{
					tv.setBackgroundResource(R.drawable.dot_noselect);
				}
				dotViews.add(tv);
				dotLayout.addView(tv);
			}
		}
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		//點購買
		if(v.getId() == buyButton.getId()){
			// Buying needs a successful detail reply and buttonState 0 or 1. State 2 and any other
			// state make the click do nothing.
			if(productInfo != null && productInfo.resultCode.equals("000")){
				if(productInfo.buttonState == 1 || productInfo.buttonState == 0){
					// A quantity of zero or less shows a toast instead of opening the cart.
					if(styleView.getNumber() > 0){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(this, MBuyWebView_Activity.class);
						// The chosen quantity is concatenated to the end of the shopping URL
						// string.
						bundle.putString("url", styleView.getShopingUrl() + styleView.getNumber());
						bundle.putString("title", "購物車");
						intent.putExtras(bundle);
						startActivity(intent);
						Analytics.getInstance().trackBuy("EC商品詳細頁", productId);
					}else{
						Toast.makeText(this, "數量錯誤無法購買", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		//點詢問
		if(v.getId() == inquiryButton.getId()){
			JSONObject json = new JSONObject();
			try{
				json.put("category", 5);
				// A non-numeric productId makes parseInt throw. That is caught and printed, and
				// the request is still sent with only the category field.
				json.put("product_id", Integer.parseInt(productId));
			}catch(Exception e){
				e.printStackTrace();
			}
			HttpClient.request(6025, ((Base_Activity) MBuyDetail_Activity.this).handler, true, true, ApiUrls.productActionUrl(), "POST", json, null);
		}
		//點愛心
		if(v.getId() == favoriteView.getId()){
			// Ignored until details are loaded. Favorite values other than 0 and 1 trigger no
			// request.
			if(productInfo != null){
				if(PrefsHelper.getInstance().getBoolean("islogin", false)){
					//還沒加入
					if(productInfo.favorite == 0){
						requestAddFavorite();
					}
					//已經是加入狀態
					else if(productInfo.favorite == 1){
						requestRemoveFavorite();
					}
				}else{
					// Logged-out users are sent to goToLogin instead of making a favorite request.
					goToLogin();
				}
			}
			
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A RESULT_OK result for request 101 carries ec_prod_uid and is_favorite. The first
		// related item with that id takes the new flag, the list is redrawn, and the search stops.
		// Null or blank related ids never match.
		super.onActivityResult(requestCode, resultCode, intent);
		//請求取得代碼
		if (requestCode == 101) {
			//結果取得代碼
			if (resultCode == RESULT_OK) {
				if (relatedInfo != null) {
					String pId = intent.getStringExtra("ec_prod_uid");
					for (int i = 0; i < relatedInfo.items.size(); i++) {
						String relatedProductId = ((OrderItem) relatedInfo.items.get(i)).productId;
						if (relatedProductId != null && !relatedProductId.trim().equals("")
								&& relatedProductId.equals(pId)) {
							((OrderItem) relatedInfo.items.get(i)).favorite = intent.getIntExtra("is_favorite", 0);
							alsoBuyView.notifyDataChanged();
							return;
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onMessage(int requestCode, String response) {
		super.onMessage(requestCode, response);
		if(requestCode == 6027){
			// Each reply replaces the previous productInfo. A resultCode of "000" marks success
			// throughout this method.
			productInfo = new ProductDetailResponse();
			productInfo.parse(response);
			if(productInfo.resultCode.equals("000")){
				//產品圖
				List images = productInfo.images;
				int padding = 40;
				// The image is square, with a side of screen width minus 40dp. For example, a
				// 1080px screen at density 3 gives 1080 - 120 = 960px.
				int width = (int)(ScreenUtil.getScreenWidth() - ScreenUtil.getDensity()*padding);
				imageScrollView.setImages(images, width, width, false);
				ViewGroup.LayoutParams layoutparams = soldOutImage.getLayoutParams();
				// The sold-out overlay gets the same square, so it covers the product image
				// exactly.
				if(layoutparams == null){
					layoutparams = new ViewGroup.LayoutParams(width,width);
				}else{
					layoutparams.width = width;
					layoutparams.height = width;
				}
				soldOutImage.setLayoutParams(layoutparams);
				//已售完
				if(productInfo.soldOut == 0){
					soldOutImage.setImageResource(R.drawable.transparent);
				}else{
					soldOutImage.setImageResource(R.drawable.sold_out);
				}
				// Rebuilds the dots now that setImages has set the image count.
				createDots();
				//商品名稱
				nameView.setText(productInfo.name);
				//廠商
				brandView.setText(productInfo.brand);
				//原價
				originalPriceView.setText(UrlUtils.formatPrice(productInfo.originalPrice + ""));
				//現價
				priceView.setText(UrlUtils.formatPrice(productInfo.price + ""));
				//調整style layout
				ViewGroup.LayoutParams layoutparams2 = styleLayout.getLayoutParams();
				// The style area is 65dp tall when styles exist. Otherwise both the area and
				// styleView shrink to 30dp.
				if(productInfo.styles.items.size() > 0){
					layoutparams2.height = (int)(65*ScreenUtil.getDensity());
				}else{
					layoutparams2.height = (int)(30*ScreenUtil.getDensity());
					styleView.setHeight((int)(30*ScreenUtil.getDensity()));
				}
				styleLayout.setLayoutParams(layoutparams2);
				//style & color & number
				styleView.setStyleData(productInfo.styles, productInfo.productId, productInfo.shopUrl,productInfo.minNumber, productInfo.maxNumber);
				//detail info view
				detailView.setData(productInfo.descriptionType, productInfo.title, productInfo.couponType,
										productInfo.descriptionList, productInfo.couponList, productInfo.footerList,productInfo.footerText);
				//button state
				if(productInfo.buttonState == 0){
					buyButton.setBackgroundResource(R.drawable.button_buy_selector);
					buyButton.setText("放入購物車");
				}else if(productInfo.buttonState == 1){
					buyButton.setBackgroundResource(R.drawable.button_buy_selector);
					buyButton.setText("我要購買");
				}else if(productInfo.buttonState == 2){
					buyButton.setBackgroundResource(R.drawable.button_buy_no);
					buyButton.setText("缺貨中");
				}else{
					buyButton.setBackgroundResource(R.drawable.button_buy_no);
					buyButton.setText("放入購物車");
				}
				//favorite
				if(productInfo.favorite == 0){
					favoriteView.setBackgroundResource(R.drawable.icon_heart_nopress);
				}else{
					favoriteView.setBackgroundResource(R.drawable.icon_heart_press);
				}
				
				setCartMode(productInfo.relatedInfo);
				
				// The related-products request is chained only after a successful detail reply, so
				// relatedInfo stays null if the detail reply fails.
				JSONObject json = new JSONObject();
				try{
					json.put("ec_prod_uid", productInfo.productId);
					if(PrefsHelper.getInstance().getBoolean("islogin", false)){
						json.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
						json.put("token", PrefsHelper.getInstance().getString("token", ""));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				HttpClient.request(6053, ((Base_Activity) MBuyDetail_Activity.this).handler, true, true, ApiUrls.alsoBuyUrl(), "POST", json, null);
			}else{
				try{
					// Failed detail replies show the server message. This is the only dialog here
					// given this activity's own handler, and exceptions from showing it are
					// swallowed.
					MessageDialog messageDialog = new MessageDialog(this, handler, productInfo.message, productInfo.messageType);
					messageDialog.show();
				}catch(Exception e){
				}
			}
		}else if(requestCode == 6025){
			ProductActionResponse productActionInfo = new ProductActionResponse();
			// Parsed with category "5" and this page's productId, matching the fields sent by the
			// inquiry click.
			productActionInfo.parse(response, "5", productId);
			if(productActionInfo.resultCode.equals("000")){
				//展示展板
				InquiryDialog inquiryDialog = new InquiryDialog(this, productActionInfo);
				inquiryDialog.show();
			}else{
				try{
					MessageDialog messageDialog = new MessageDialog(this,null, productActionInfo.message, productActionInfo.messageType);
					messageDialog.show();
				}catch(Exception e){
				}
			}
		}else if(requestCode == 6053){
			relatedInfo = new AlsoBuyResponse();
			relatedInfo.parse(response);
			if(relatedInfo.resultCode.equals("000")){
				// The also-buy list receives the parsed items.
				alsoBuyView.setData(relatedInfo.items, 8,8);
				// The scroll task is posted 300 ms later, after the also-buy list has been given
				// its data.
				scrollView.postDelayed(new DelayedScrollTask(this), 300);
			}else{
				try{
					MessageDialog messageDialog = new MessageDialog(this, null, relatedInfo.message, relatedInfo.messageType);
					messageDialog.show();
				}catch(Exception e){
				}
			}
		}else if(requestCode == 6041){
			AddFavoriteResponse addFavoriteInfo = new AddFavoriteResponse();
			addFavoriteInfo.parse(response);
			if(addFavoriteInfo.resultCode.equals("000")){
				//相關產品
				if(!addFavoriteInfo.productId.equals(productId)){
					// Stays -1 when no related item's id matches the reply.
					int addFavoritePosition = -1;
					OrderItem addFavoriteItem = null;
					for(int i=0;i<relatedInfo.items.size();i++){
						addFavoriteItem = (OrderItem) relatedInfo.items.get(i);
						if(addFavoriteItem.productId.equals(addFavoriteInfo.productId)){
							addFavoritePosition = i;
							addFavoriteItem.favorite = 1;
							// The change is recorded with setResult so the caller can update its
							// own copy of this item.
							setFavoriteResult(addFavoriteItem.productId, addFavoriteItem.favorite);
							break;
						}
					}
					alsoBuyView.updateFavorite(addFavoritePosition, addFavoriteItem.favorite);
				}else{
					//非相關商品
					productInfo.favorite = 1;
					favoriteView.setBackgroundResource(R.drawable.icon_heart_press);
					setFavoriteResult(productInfo.productId, productInfo.favorite);
				}
			}else{
				try{
					MessageDialog messageDialog = new MessageDialog(this, null, addFavoriteInfo.message, addFavoriteInfo.messageType);
					messageDialog.show();
				}catch(Exception e){
				}
			}
			
		}else if(requestCode == 6042){
			// Mirrors the add-favorite branch, with the flag set to 0 and the unpressed heart.
			RemoveFavoriteResponse removeFavoriteInfo = new RemoveFavoriteResponse();
			removeFavoriteInfo.parse(response);
			if(removeFavoriteInfo.resultCode.equals("000")){
				//相關產品
				if(!removeFavoriteInfo.productId.equals(productId)){
					int removeFavoritePosition = -1;
					OrderItem removeFavoriteItem = null;
					for(int i=0;i<relatedInfo.items.size();i++){
						removeFavoriteItem = (OrderItem) relatedInfo.items.get(i);
						if(removeFavoriteItem.productId.equals(removeFavoriteInfo.productId)){
							removeFavoritePosition = i;
							removeFavoriteItem.favorite = 0;
							setFavoriteResult(removeFavoriteItem.productId, removeFavoriteItem.favorite);
							break;
						}
					}
					alsoBuyView.updateFavorite(removeFavoritePosition,removeFavoriteItem.favorite);
				}else{
					//非相關商品
					productInfo.favorite = 0;
					favoriteView.setBackgroundResource(R.drawable.icon_heart_nopress);
					setFavoriteResult(productInfo.productId, productInfo.favorite);
				}
			}else{
				try{
					MessageDialog messageDialog = new MessageDialog(this, null, removeFavoriteInfo.message, removeFavoriteInfo.messageType);
					messageDialog.show();
				}catch(Exception e){
				}
			}
		}
	}
	//回傳本身產品結果
	public void setFavoriteResult(String productId, int isFavorite) {
		Intent intent = new Intent();
		intent.putExtra("ec_prod_uid", productId);
		intent.putExtra("is_favorite", isFavorite);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * Needs productInfo to be non-null, which the heart click checks. It always sends this page's
	 * product id, and the reply comes back as request 6041.
	 */
	public void requestAddFavorite() {
		String uid = PrefsHelper.getInstance().getString("user_uid", "");
		String token = PrefsHelper.getInstance().getString("token", "");
		String productUid = productInfo.productId;
		JSONObject json = new JSONObject();
		try{
			json.put("twmf_uid", uid);
			json.put("token", token);
			json.put("ec_prod_uid", productUid);
		}catch(Exception e){
		}
		HttpClient.request(6041, ((Base_Activity) MBuyDetail_Activity.this).handler, true, true, ApiUrls.addFavoriteUrl(), "POST", json, null);
	}
	
	/**
	 * The counterpart of requestAddFavorite. Its reply comes back as request 6042.
	 */
	public void requestRemoveFavorite() {
		String uid = PrefsHelper.getInstance().getString("user_uid", "");
		String token = PrefsHelper.getInstance().getString("token", "");
		String productUid = productInfo.productId;
		JSONObject json = new JSONObject();
		try{
			json.put("twmf_uid", uid);
			json.put("token", token);
			json.put("ec_prod_uid", productUid);
		}catch(Exception e){
		}
		HttpClient.request(6042, ((Base_Activity) MBuyDetail_Activity.this).handler, true, true, ApiUrls.removeFavoriteUrl(), "POST", json, null);
	}
	@Override
	public void onPageSelected(int position) {
		if(imageScrollView.getTotalCount() != 0){
			try{
				int tempPosition = (int)(position % imageScrollView.getTotalCount());
				TextView selectedTv = (TextView) dotViews.get(tempPosition);
				selectedTv.setBackgroundResource(R.drawable.dot_select);
				int tempPosition2 = (int)((position -1 ) % dotViews.size());
				if(tempPosition2 >= 0 && selectedTv != ((TextView) (dotViews.get(tempPosition2)))){
					((TextView) (dotViews.get(tempPosition2))).setBackgroundResource(R.drawable.dot_noselect);
				}
				int tempPosition3 = (int)((position + 1) % dotViews.size());
				if(selectedTv != ((TextView) (dotViews.get(tempPosition3)))){
					((TextView) (dotViews.get(tempPosition3))).setBackgroundResource(R.drawable.dot_noselect);
				}
			}catch(Exception e){
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onItemClick(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

}
