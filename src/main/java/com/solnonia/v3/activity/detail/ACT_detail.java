/*
 * Shows one product's detail page in three tabs: the product itself, and two text pages. onCreate
 * reads the intent extras into public fields, builds the pager and its three pages, then posts a
 * message to handler4. handleMessage turns typeApi into a request code for
 * DetailPageManager.startLoad. The onError callback asks the loader to fill four lists for the
 * matching code and passes them to bindDetail. bindDetail fills every view of the first page, runs
 * the adult-content checks, and sends one tracking event per typeApi. onDestroy detaches
 * listeners, resets images and drops pending messages so no callback reaches the destroyed screen.
 */
package com.solnonia.v3.activity.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import image.ImageLoadable;

import app.dialog.AdultDialog;

import app.shop2.DetailPageManager;
import app.shop2.ProductDetail;
import shop.MenuPopup;
import app.shop2.ProductSummary;
import app.shop2.ProductOption;
import app.shop2.SpecItem;

import tracking.ActivityTracker;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.evan.View_LittleCircleForImageView;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.AutoLineBreakView.AutoLineBreakView;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.StyleView.V3_StyleView;

import widget.BorderedTextView;

import androidx.core.content.ContextCompat;

import adapter.DetailPagerAdapter;

import tracking.GaTracker;

import app.net.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements View.OnClickListener so the three tab labels can send their clicks to selectTab
 * through onClick.
 */
public class ACT_detail extends MyFone_Base_Activity implements View.OnClickListener {
	/** Starts loading the product for the page type given by the intent. */
	public static final class DetailHandler extends Handler{
		/**
		 * Held weakly so a queued message does not keep a finished activity alive; handleMessage
		 * casts the referent to ACT_detail, so only this activity should be passed in.
		 */
		public final WeakReference<Context> activityRef;

		/**
		 * Uses the no-argument Handler constructor, which binds to the creating thread's looper;
		 * here that is the main thread, because the field is built with the activity.
		 */
		public DetailHandler(Context context) {
			super();
			this.activityRef = new WeakReference<Context>(context);
		}

		@Override
		public final void handleMessage(Message msg) {
			// get() returns null once the activity has been collected; the null check then makes
			// the message a no-op.
			ACT_detail activity = (ACT_detail)activityRef.get();
			if(activity!=null){
				// typeApi must already be set by readIntentExtras, and matching ignores case. Each
				// branch picks a startLoad code and sometimes a GAManager eventCount. For example,
				// "channels" sets eventCount 2 and requests code 2. A typeApi that matches no
				// branch starts no load, so the loading view stays up.
				if(activity.typeApi.equalsIgnoreCase("SUBJECTSPROD")
						||activity.typeApi.equalsIgnoreCase("SUBJECTS")){
					GAManager.peekInstance().eventCount = 1;
					activity.loader.startLoad(1, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("CHANNELS")){
					GAManager.peekInstance().eventCount = 2;
					activity.loader.startLoad(2, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("CLASSIFICATION")){
					// This branch's eventCount (8) differs from its request code (3), and it
					// passes category instead of productId as the sixth argument.
					GAManager.peekInstance().eventCount = 8;
					activity.loader.startLoad(3, activity, activity,
							activity.productId, activity.mainId, activity.category, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("PROMOTION")){
					// PROMOTION, MEMBERVIPPRODUCTS, RECOMMENDPRODUCTDETAIL and BROWSE leave
					// eventCount at whatever value it already holds.
					activity.loader.startLoad(4, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("SEARCH")){
					GAManager.peekInstance().eventCount = 7;
					activity.loader.startLoad(5, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("MEMBERPRODUCTS")){
					GAManager.peekInstance().eventCount = 5;
					activity.loader.startLoad(6, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS")){
					activity.loader.startLoad(9, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
					// The VIP page repeats the menu hiding done in onCreate, hides actionView as
					// well, and calls refreshMenu so the bar redraws with only the title.
					View_v3TopMenu menu = activity.topMenu;
					menu.findViewById(R.id.relativeLayout01_find).setVisibility(View.GONE);
					menu.findViewById(R.id.relativeLayout01_sort).setVisibility(View.GONE);
					menu.findViewById(R.id.relativeLayout01_collection).setVisibility(View.GONE);
					menu.actionView.setVisibility(View.GONE);
					menu.findViewById(R.id.TextView01_titleName).setVisibility(View.VISIBLE);
					menu.refreshMenu();
				}else if(activity.typeApi.equalsIgnoreCase("RECOMMENDPRODUCTDETAIL")){
					activity.loader.startLoad(7, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("FAVORITEPRODUCTSLIST")){
					GAManager.peekInstance().eventCount = 6;
					activity.loader.startLoad(8, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}else if(activity.typeApi.equalsIgnoreCase("BROWSE")){
					// BROWSE uses code 81, not the next small number; onError maps its response
					// back to the same 81.
					activity.loader.startLoad(81, activity, activity,
							activity.productId, activity.mainId, activity.productId, activity.password);
				}
			}
		}
	}
	/**
	 * Created while the object is constructed; onCreate sends its only message (what 0) as its
	 * last step, after every view field has been assigned.
	 */
	public final DetailHandler handler4 = new DetailHandler(this);
	//Param
	public int adultFlag;
	/**
	 * Filled from intent extras in readIntentExtras; a missing extra leaves the field null. prodNo
	 * is instead set by bindDetail from the loaded product and reused by the tracking calls.
	 */
	public String typeApi,mainId,productId,password,onlyType,category,channelNameForGa,keyword,chooseRemainQty,prodNo;
	/**
	 * Starts empty and is replaced only when the category_leval extra holds non-empty JSON;
	 * bindDetail passes it to trackCategoryProduct for CLASSIFICATION.
	 */
	public JSONArray categoryLevel = new JSONArray();
	//View
	public View loadingView;
	/**
	 * Its visibility is decided first by updateBuyBar and then again by onError once binding
	 * finishes or fails.
	 */
	public LinearLayout buyBar;
	/**
	 * Created in readIntentExtras, so it exists before handler4's message is handled.
	 */
	public DetailPageManager loader;
	public TextView tabFirst,tabSecond,tabThird;
	public View_v3TopMenu topMenu;
	/**
	 * Index 0 must be the ProductDetailView, and indexes 1 and 2 View_detailB; bindDetail and
	 * onDestroy cast by position. onDestroy sets the list to null.
	 */
	public ArrayList<View> pages = new ArrayList<View>();
	public View_NoScrollViewPager viewPager;

	@Override
	public final void reload() {
	}
	
	@Override
	public final void handleResponse(Message msg) {
		
	}

	/**
	 * Translates the response code into the same numeric codes handleMessage used with startLoad:
	 * 6067→1, 6069→2, 6072→3, 6057→4, 6074→5, 6080→6, 6093→9, 6081→7, 6090→8, 6106→81. Any other
	 * code leaves the lists empty.
	 */
	@Override
	public final void onError(int type) {
		// These start empty; loader.fillTabLists is expected to add the loaded product, its add-on
		// options and its spec items to them.
		ArrayList<ProductDetail> products = new ArrayList<ProductDetail>();
		ArrayList<ProductOption> options = new ArrayList<ProductOption>();
		ArrayList<Object> shoppingUrls = new ArrayList<Object>();
		ArrayList<SpecItem> specitems = new ArrayList<SpecItem>();
		
		if(type==6067){
			loader.fillTabLists(1, products,options,shoppingUrls,specitems);
		}else if(type==6069){
			loader.fillTabLists(2, products,options,shoppingUrls,specitems);
		}else if(type==6072){
			loader.fillTabLists(3, products,options,shoppingUrls,specitems);
		}else if(type==6057){
			loader.fillTabLists(4, products,options,shoppingUrls,specitems);
		}else if(type==6074){
			loader.fillTabLists(5, products,options,shoppingUrls,specitems);
		}else if(type==6080){
			loader.fillTabLists(6, products,options,shoppingUrls,specitems);
		}else if(type==6093){
			loader.fillTabLists(9, products,options,shoppingUrls,specitems);
		}else if(type==6081){
			loader.fillTabLists(7, products,options,shoppingUrls,specitems);
		}else if(type==6090){
			loader.fillTabLists(8, products,options,shoppingUrls,specitems);
		}else if(type==6106){
			loader.fillTabLists(81, products,options,shoppingUrls,specitems);
		}
		
		// If the lists stayed empty, products.get(0) throws IndexOutOfBoundsException. Any
		// exception from bindDetail also lands in the catch, which keeps the loading view and the
		// buy bar visible.
		try{
			// The action view was made INVISIBLE in onCreate and is revealed only here, once data
			// has arrived.
			topMenu.actionView.setVisibility(View.VISIBLE);
			String feeInfo = products.get(0).feeInfo;
			bindDetail(products, options, feeInfo, specitems, products.get(0).shoppingNoticeLink);
			loadingView.setVisibility(View.GONE);
			// Runs after bindDetail, so it replaces the buy-bar visibility that updateBuyBar chose
			// during binding.
			buyBar.setVisibility(View.GONE);
		}catch (Exception e) {
			loadingView.setVisibility(View.VISIBLE);
			buyBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final void onStatus(int type){
		// Code 301 is passed straight to setResult as the result code, and code 6 only hides the
		// loading view. Other codes are ignored.
		if(type==301){
			setResult(type);
		}else if(type==6){
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view's id; selectTab compares it against the three tab labels and
		// ignores any other id.
		selectTab(v.getId());
	}

	/** Call when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Start_Activity.appRunning is false, every activity is finished and this method
		// returns before setContentView, leaving pages empty and the view fields null; onDestroy's
		// null and size checks handle that state.
		if (Start_Activity.appRunning == false) {
			Base_Activity.finishAll();
			return;
		}
		// Must run before the pages are built: ProductDetailView receives typeApi, and onlyType
		// and mainId are copied into it below.
		readIntentExtras();
		setContentView(R.layout.v3_activity_detail);
		final AppDatabase db = AppDatabase.getInstance(this.getApplicationContext());
		// The URL stored under the key "shopping_car" is read from the local database and handed
		// to the detail page as its categoryCode.
		final String shopingUrl = db.urlDao().getUrl("shopping_car");
		//開啟menu
		topMenu = (View_v3TopMenu)findViewById(R.id.viewvTopMenu1);
		topMenu.hostActivity = this;
		//隱藏menu
		topMenu.findViewById(R.id.relativeLayout01_find).setVisibility(View.GONE);
		//隱藏menu
		topMenu.findViewById(R.id.relativeLayout01_sort).setVisibility(View.GONE);
		//隱藏menu
		topMenu.findViewById(R.id.relativeLayout01_collection).setVisibility(View.GONE);
		//顯示title
		topMenu.findViewById(R.id.TextView01_titleName).setVisibility(View.VISIBLE);
		// Kept INVISIBLE, which still reserves its space, until onError shows it after a load.
		topMenu.actionView.setVisibility(View.INVISIBLE);
		//更新menu
		topMenu.refreshMenu();
		tabFirst = (TextView)findViewById(R.id.TextView01);
		tabSecond = (TextView)findViewById(R.id.TextView02);
		tabThird = (TextView)findViewById(R.id.TextView03);
		tabFirst.setOnClickListener(this);
		tabSecond.setOnClickListener(this);
		tabThird.setOnClickListener(this);
		final TextView buyLabel = (TextView)findViewById(R.id.textView01_buy);
		final TextView infoLabel = (TextView)findViewById(R.id.textView01_put);
		// measure(0, 0) uses an UNSPECIFIED spec, so the label reports its natural width before
		// layout. Both labels get width/3.75 as text size; a width of 150 px gives 40 px.
		infoLabel.measure(0, 0);
		infoLabel.getPaint().setTextSize(infoLabel.getMeasuredWidth()/3.75f);
		buyLabel.getPaint().setTextSize(infoLabel.getMeasuredWidth()/3.75f);
        viewPager = (View_NoScrollViewPager)findViewById(R.id.viewNoScrollViewPager1); 
		// With scrolling locked, pages change only through selectTab's setCurrentItem calls, not
		// by swiping.
		viewPager.scrollLocked = true; //禁止滑動
        // The detail page receives infoLabel's measured width divided by 4 in integer math; 150 px
        // gives 37. The page order here is the one bindDetail and onDestroy rely on.
        pages.add(new ProductDetailView(typeApi,this,infoLabel.getMeasuredWidth()/4));
        pages.add(new View_detailB(this));
        pages.add(new View_detailB(this));
        DetailPagerAdapter adapter = new DetailPagerAdapter(pages);
        ProductDetailView productDetailView = ((ProductDetailView)pages.get(0));
        productDetailView.buyLabel = buyLabel;
        productDetailView.infoLabel = infoLabel;
        productDetailView.categoryCode = shopingUrl;
        productDetailView.productType = onlyType;
        // The click handlers belong to the detail page, and onDestroy clears both listeners
        // through the page's buyLabel and infoLabel references.
        buyLabel.setOnClickListener(productDetailView.buyClickListener);
        productDetailView.infoLabel.setOnClickListener(productDetailView.infoClickListener);
        // A non-numeric mainId makes parseInt throw; the empty catch leaves categoryId at its
        // previous value.
        if (mainId != null) {
            try {
                productDetailView.categoryId = Integer.parseInt(mainId);
            } catch (Exception e) {
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.invalidate();
        // Keeps the tab labels in step with the pager when the page changes.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
		buyBar = (LinearLayout)findViewById(R.id.LinearLayout01);
		loadingView = findViewById(R.id.loadingViewTop);
		// The message is only queued, so handleMessage runs after onCreate returns; buyBar and
		// loadingView, assigned just above, are ready by then.
		handler4.sendEmptyMessage(0);
	}
	
	@Override
	public final void onDestroy(){
		// Empty when onCreate returned early, which skips every page and menu cast.
		if(pages.size()>0){
			ProductDetailView detailView = (ProductDetailView)pages.get(0);
			// This list includes the add-on images bindDetail registered, so each is reset before
			// the list is cleared.
			ArrayList<ImageLoadable> imageViews = detailView.imageViews;
			int size = imageViews.size();
			for(int i=0;i<size;i++){
				imageViews.get(i).resetImage();
			}
			imageViews.clear();
			// Removes the what-999 message that bindDetail sends to the detail page's handler for
			// limited-buy products.
			detailView.handler.removeMessages(999);
			ViewPager imageScroller = detailView.imageScroller;
			if(imageScroller!=null){
				imageScroller.clearOnPageChangeListeners();
				detailView.imageScroller.setScrollImageOnItemClickListener(null);
			}
			if(detailView.buyLabel!=null){
				detailView.buyLabel.setOnClickListener(null);
			}
			if(detailView.infoLabel!=null){
				detailView.infoLabel.setOnClickListener(null);
			}
			if(detailView.favoriteIcon!=null){
				detailView.favoriteIcon.setOnClickListener(null);
			}
			if(detailView.noticeView!=null){
				detailView.noticeView.setOnClickListener(null);
			}
			((View_detailB)pages.get(1)).release();
			((View_detailB)pages.get(2)).release();
			pages.clear();
			// After this, any code that touches pages throws a NullPointerException; removing
			// handler4's messages below keeps handleMessage from reaching bindDetail later.
			pages = null;
			loader.cancelPendingCallbacks();
			View_v3TopMenu menu = topMenu;
			MenuPopup popup = menu.popup;
			if(popup!=null){
				// Passing null removes every pending callback and message on the popup's handler
				// before the reference is dropped.
				popup.handler.removeCallbacksAndMessages(null);
				menu.popup = null;
			}
			TextView searchInput = menu.searchInput;
			if(searchInput!=null){
				searchInput.setOnEditorActionListener(null);
				menu.searchInput.setOnFocusChangeListener(null);
			}
			if(menu.actionView!=null){
				menu.actionView.setOnClickListener(null);
			}
			if(menu.menuView!=null){
				menu.menuView.setOnClickListener(null);
			}
			if(menu.cartView!=null){
				menu.cartView.setOnClickListener(null);
			}
		}
		// Drops the initial load message if it has not been handled yet.
		handler4.removeCallbacksAndMessages(null);
		if(tabFirst!=null){
			tabFirst.setOnClickListener(null);
		}
		if(tabSecond!=null){
			tabSecond.setOnClickListener(null);
		}
		if(tabThird!=null){
			tabThird.setOnClickListener(null);
		}
		if(viewPager!=null){
			viewPager.clearOnPageChangeListeners();
			viewPager = null;
		}
		super.onDestroy();
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle the back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When Home_Activity.isLoaded is false, the home screen is started first. The key
			// event still goes to super, so the default back handling also runs.
			if (Home_Activity.isLoaded == false) {
				Intent intent = new Intent();
				intent.setClass(this, Home_Activity.class);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Takes a view id, not a page index. The matching tab gets white text on the red frame, the
	 * pager moves to page 0, 1 or 2, and the other two tabs get the v3_subject_product color on
	 * white. An id matching no tab changes nothing.
	 */
	public final void selectTab(int select){
        int notSelected = ContextCompat.getColor(this,R.color.v3_subject_product);
		
		if(select==tabFirst.getId()){
			tabFirst.setTextColor(Color.WHITE);//#ffffff
			tabFirst.setBackgroundResource(R.drawable.v3_subject_fram_crust_red);
			
			viewPager.setCurrentItem(0);
			
			tabSecond.setTextColor(notSelected);
			tabThird.setTextColor(notSelected);
			tabSecond.setBackgroundResource(R.color.white);
			tabThird.setBackgroundResource(R.color.white);
		}else if(select==tabSecond.getId()){
			tabSecond.setTextColor(Color.WHITE);//#ffffff
			tabSecond.setBackgroundResource(R.drawable.v3_subject_fram_crust_red);
			
			viewPager.setCurrentItem(1);
			
			tabFirst.setTextColor(notSelected);
			tabThird.setTextColor(notSelected);
			tabFirst.setBackgroundResource(R.color.white);
			tabThird.setBackgroundResource(R.color.white);
		}else if(select==tabThird.getId()){
			tabThird.setTextColor(Color.WHITE);//#ffffff
			tabThird.setBackgroundResource(R.drawable.v3_subject_fram_crust_red);
			
			viewPager.setCurrentItem(2);
			
			tabSecond.setTextColor(notSelected);
			tabFirst.setTextColor(notSelected);
			tabFirst.setBackgroundResource(R.color.white);
			tabSecond.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * Expects a non-empty products list, non-null options and specitems, and pages still
	 * populated. Only products.get(0) is shown. Exceptions thrown here reach onError's catch.
	 */
	public final void bindDetail(ArrayList<ProductDetail> products,
			ArrayList<ProductOption> options, String feeInfo, ArrayList<SpecItem> specitems, String shoppingWarning){
		updateBuyBar();
		ProductDetailView detailView = (ProductDetailView)pages.get(0);
		// Stores the first product on the detail page; every later read goes through
		// detailView.product rather than the list.
		int adult = (detailView.product = products.get(0)).adult;
		Context context = detailView.context;
		// For adult products, a user who is not logged in is sent to login. Otherwise BuyableAdult
		// decides: -1 when prefs is null or the key is missing. 0 shows dialog mode 0 for account
		// type "twm" and mode 3 for others. 1 shows mode 1 only when isAdult is false, and 2 shows
		// mode 2. Any other value goes to login. Binding continues after a dialog is shown.
		if(adult==1){
			if(!PrefsHelper.getBoolean("islogin", false)){
				detailView.goToLogin();
			}else{
				SharedPreferences prefs = PrefsHelper.prefs;
				int buyableAdult;
				if(prefs!=null){
					buyableAdult = prefs.getInt("BuyableAdult", -1);
				}else{
					buyableAdult = -1;
				}
				String accountType = PrefsHelper.getString("AccountType", "");
				boolean isadult = PrefsHelper.getBoolean("isAdult", false);
				DialogInterface.OnDismissListener dismissListener = detailView.adultDismissListener;
				if(buyableAdult==0){
					if(accountType.equals("twm")){
						Dialog dialog = new AdultDialog(context, 0);
						dialog.setOnDismissListener(dismissListener);
						dialog.show();
					}else{
						Dialog dialog = new AdultDialog(context, 3);
						dialog.setOnDismissListener(dismissListener);
						dialog.show();
					}
				}else if(buyableAdult==1){
					if(!isadult){
						Dialog dialog = new AdultDialog(context, 1);
						dialog.setOnDismissListener(dismissListener);
						dialog.show();
					}
				}else if(buyableAdult==2){
					Dialog dialog = new AdultDialog(context, 2);
					dialog.setOnDismissListener(dismissListener);
					dialog.show();
				}else{
					detailView.goToLogin();
				}
			}
		}
		Paint headerPaint = detailView.brandLabel.getPaint();
		// detailView.index is used as the base text size; the name and sell price use 1.25 times
		// it, so 32 becomes 40.
		float textSize = detailView.index;
		headerPaint.setTextSize(textSize);
		// -9999 means no limited-buy data. Any other rank shows the limited-buy panel, starts the
		// detail handler's 999 message and hides the style view. Rank 0 sets eventCount 3 and any
		// other rank eventCount 4, each with its own fixed text around status.
		if(detailView.product.rank!=-9999){
			detailView.findViewById(R.id.relativeLayout_gogoBuy).setVisibility(View.VISIBLE);
			detailView.handler.sendEmptyMessage(999);
			detailView.styleView.setVisibility(View.INVISIBLE);
			if(detailView.product.rank==0){
				GAManager.peekInstance().eventCount = 3;
				detailView.quantityLabel.setText("\u5269\u9918" + detailView.product.status + "\u7d44");
			}else{
				GAManager.peekInstance().eventCount = 4;
				detailView.quantityLabel.setText("\u9650\u91cf" + detailView.product.status + "\u7d44");
			}
		}
		// The image area is square: screen width minus horizontal margin, so 1080 - 60 gives
		// 1020×1020. Existing layout params are reused, and new ones are created only if none are
		// set.
		int imageSize = (int)(ScreenUtil.getScreenWidth() - ScreenUtil.getHorizontalMargin());
		ScrollImageView imageScroller = detailView.imageScroller;
		imageScroller.imageUrls = detailView.product.imageUrls;
		imageScroller.imageWidth = imageSize;
		imageScroller.imageHeight = imageSize;
		imageScroller.autoPlay = false;
		ViewGroup.LayoutParams layoutParams = imageScroller.getLayoutParams();
		if(layoutParams==null){
			layoutParams = new ViewGroup.LayoutParams(imageScroller.imageWidth, imageScroller.imageHeight);
		}else{
			layoutParams.width = imageScroller.imageWidth;
			layoutParams.height = imageScroller.imageHeight;
		}
		imageScroller.setLayoutParams(layoutParams);
		// A fresh adapter is stored on the scroller's adapter field and set on the pager in one
		// expression, so both refer to the same instance.
		imageScroller.setAdapter(imageScroller.adapter = imageScroller.new ImageAdapter());
		View_LittleCircleForImageView indicator = detailView.pageIndicator;
		indicator.useCustomColors = true;
		indicator.selectedColor = Color.parseColor("#ffffff");
		indicator.unselectedColor = Color.parseColor("#afeaeaea");
		// The dot count follows the number of image URLs, and the selected dot is reset to the
		// first one to match the new adapter.
		detailView.pageIndicator.setCount(detailView.product.imageUrls.size());
		View_LittleCircleForImageView currentIndicator = detailView.pageIndicator;
		currentIndicator.selectedIndex = 0;
		currentIndicator.invalidate();
		Paint namePaint = ((TextView)detailView.findViewById(R.id.textView_name)).getPaint();
		float largeTextSize = 1.25f * textSize;
		namePaint.setTextSize(largeTextSize);
		((TextView)detailView.findViewById(R.id.textView_name_note)).getPaint().setTextSize(textSize);
		((TextView)detailView.findViewById(R.id.textView_name)).setText(detailView.product.name);
		((TextView)detailView.findViewById(R.id.textView_name_note)).setText(detailView.product.featureTitle);
		detailView.showPriceLabel.setText(UrlUtils.formatPrice("" + detailView.product.stickerPrice));
		detailView.sellPriceLabel.getPaint().setTextSize(largeTextSize);
		detailView.sellPriceLabel.setText(UrlUtils.formatPrice("" + detailView.product.discountPrice));
		// Both tags start hidden and the campaign switch below reveals them. The favorite check
		// near the end treats this exact INVISIBLE/GONE pair as "no tag shown".
		detailView.buyMoneyTag.setVisibility(View.INVISIBLE);
		detailView.discountTag.setVisibility(View.GONE);
		// Matched against the page's own sourceType, not typeApi. VIP products show a
		// limited-quantity line in place of campaign tags.
		if(detailView.sourceType.equalsIgnoreCase("MEMBERVIPPRODUCTS")){
			detailView.vipQuantityLabel.setText("\u9650\u91cf" + detailView.product.status + "\u7d44");
			detailView.vipQuantityLabel.setVisibility(View.VISIBLE);
			detailView.styleView.setVisibility(View.INVISIBLE);
		}else{
			// Campaign 0 shows both tags and 1 only the discount tag. 2 shows only the
			// shopping-money tag. 4 shows both, with campaignDescription in dark text on a
			// transparent background. Any other value keeps both hidden.
			int promoType = detailView.product.campaign;
			if(promoType==0){
				detailView.buyMoneyTag.setText("\u8cfc\u7269\u91d1");
				detailView.buyMoneyTag.setBackgroundResource(R.drawable.v3_subject_fram_crust_pink_noline_corners_for_buymemoy);
				detailView.discountTag.setBackgroundResource(R.drawable.v3_subject_fram_crust_slightly_red_noline_corners);
				detailView.discountTag.setTextColor(Color.WHITE);
				detailView.buyMoneyTag.setVisibility(View.VISIBLE);
				detailView.discountTag.setVisibility(View.VISIBLE);
			}else if(promoType==1){
				detailView.discountTag.setBackgroundResource(R.drawable.v3_subject_fram_crust_slightly_red_noline_corners);
				detailView.discountTag.setTextColor(Color.WHITE);
				detailView.discountTag.setVisibility(View.VISIBLE);
			}else if(promoType==2){
				detailView.buyMoneyTag.setText("\u8cfc\u7269\u91d1");
				detailView.buyMoneyTag.setBackgroundResource(R.drawable.v3_subject_fram_crust_pink_noline_corners_for_buymemoy);
				detailView.buyMoneyTag.setVisibility(View.VISIBLE);
			}else if(promoType==4){
				detailView.discountTag.setText("\u7d50\u5e33\u73fe\u6298");
				detailView.discountTag.setBackgroundResource(R.drawable.v3_subject_fram_crust_red_noline_corners_for_buymemoy);
				detailView.buyMoneyTag.setBackgroundResource(R.color.white_transparent);
				detailView.buyMoneyTag.setText(detailView.product.campaignDescription);
				detailView.buyMoneyTag.setTextColor(Color.parseColor("#383838"));
				detailView.discountTag.setVisibility(View.VISIBLE);
				detailView.buyMoneyTag.setVisibility(View.VISIBLE);
			}
		}
		// A non-empty delivery label is drawn as a rounded badge. The ProductSummary ints serve as
		// colors: stepValue for fill, maxValue for the one-dip stroke and minValue for text.
		// deliveryPeriod must not be null.
		String badgeText = detailView.product.deliveryPeriod.label;
		if(badgeText!=null && !badgeText.equals("")){
			int strokeWidth = (int)detailView.getResources().getDimension(R.dimen.stroke_one_dip);
			float cornerRadius = detailView.getResources().getDimension(R.dimen.three_dip);
			ProductSummary badge = detailView.product.deliveryPeriod;
			int strokeColor = badge.maxValue;
			int fillColor = badge.stepValue;
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(fillColor);
			drawable.setCornerRadius(cornerRadius);
			drawable.setStroke(strokeWidth, strokeColor);
			detailView.badgeView.setTextColor(detailView.product.deliveryPeriod.minValue);
			detailView.badgeView.setText(detailView.product.deliveryPeriod.label);
			detailView.badgeView.setBackground(drawable);
			detailView.badgeView.setVisibility(View.VISIBLE);
		}else{
			detailView.badgeView.setVisibility(View.GONE);
		}
		// The style picker is filled only when styles exist; otherwise it keeps whatever it showed
		// before.
		if(detailView.product.styleMenu.styles.size()>0){
			V3_StyleView styleView = detailView.styleView;
			ProductDetail styledProduct = detailView.product;
			styleView.setStyles(styledProduct.styleMenu, styledProduct.limitMin, styledProduct.limitMax);
		}
		int optionCount = options.size();
		// Cleared first so that binding again does not duplicate add-on rows. With zero options
		// the container's visibility is left unchanged.
		detailView.addOnContainer.removeAllViews();
		LayoutInflater inflater = detailView.inflater;
		if(optionCount>0){
			detailView.addOnContainer.setVisibility(View.VISIBLE);
			StringBuffer buffer = new StringBuffer();
			for(int i=0;i<optionCount;i++){
				View view = inflater.inflate(R.layout.v3_view_detail_add, null);
				ProductOption option = options.get(i);
				// One buffer is reused, so it is emptied for each option. optionPrice is formatted
				// into the red "x%s" part, so 2 shows as x2. The image loads from optionLabel, and
				// the name comes from optionCode.
				buffer.delete(0, buffer.length());
				buffer.append(String.format("<font color=#494949>\u6578\u91cf</font><font color=\"red\">x%s</font>",
						Integer.valueOf(option.optionPrice)));
				AsyncImageView imageView = (AsyncImageView)view.findViewById(R.id.asyncImageView1);
				imageView.loadUrl(option.optionLabel);
				// Registered so onDestroy can reset the image.
				detailView.imageViews.add(imageView);
				((TextView)view.findViewById(R.id.textView_name)).setText(option.optionCode);
				((TextView)view.findViewById(R.id.textView_pricesell))
						.setText(Html.fromHtml(buffer.toString()));
				detailView.addOnContainer.addView(view);
			}
		}
		// This panel is visible exactly when rank was not -9999 above. Rank 0 and 1 pick the buy
		// or notify text. purchaseButton 2 then forces the notify text and tags the label "Yes".
		// Without the panel, purchaseButton 0 hides the info label, and 3 also greys out the buy
		// label with the not-for-sale text.
		if(detailView.findViewById(R.id.relativeLayout_gogoBuy).getVisibility()==View.VISIBLE){
			detailView.infoLabel.setVisibility(View.GONE);
			int limitedBuyState = detailView.product.rank;
			if(limitedBuyState==0){
				detailView.buyLabel.setText(context.getString(R.string.buy_now_detail));
			}else if(limitedBuyState==1){
				detailView.buyLabel.setText(context.getString(R.string.buy_notification_me));
			}
			if(detailView.product.purchaseButton==2){
				detailView.buyLabel.setText(context.getString(R.string.buy_notification_me));
				detailView.buyLabel.setTag("Yes");
			}
		}else{
			int saleStatus = detailView.product.purchaseButton;
			if(saleStatus==0){
				detailView.infoLabel.setVisibility(View.GONE);
			}else if(saleStatus==3){
				detailView.infoLabel.setVisibility(View.GONE);
				detailView.buyLabel.setText(context.getText(R.string.product_not_sale));
				detailView.buyLabel.setBackgroundColor(Color.parseColor("#c8c8c8"));
			}
		}
		// A sold-out product hides the info label and shows an overlay, whose drawable depends on
		// whether rank is 0. The buy label becomes the empty-stock text unless it carries a tag,
		// so a "Yes" notify button keeps its text.
		if(detailView.product.soldOut==1){
			detailView.infoLabel.setVisibility(View.GONE);
			detailView.soldOutView.setVisibility(View.VISIBLE);
			if(detailView.product.rank==0){
				detailView.soldOutView.setBackgroundResource(R.drawable.sold_out);
			}else{
				detailView.soldOutView.setBackgroundResource(R.drawable.soldout_list);
			}
			if(detailView.buyLabel.getTag()==null){
				detailView.buyLabel.setText(context.getString(R.string.product_is_empty));
				detailView.buyLabel.setBackgroundColor(Color.parseColor("#c8c8c8"));
			}
		}
		int favoriteState = detailView.product.isFavorite;
		// -9999 hides the heart. If neither campaign tag was revealed, buyMoneyTag moves from
		// INVISIBLE to GONE so the empty tag row takes no space. 0 and 1 choose the unpressed and
		// pressed heart.
		if(favoriteState==-9999){
			detailView.favoriteIcon.setVisibility(View.GONE);
			// both tags unused: collapse them
			if(detailView.buyMoneyTag.getVisibility()==View.INVISIBLE && detailView.discountTag.getVisibility()==View.GONE){
				detailView.buyMoneyTag.setVisibility(View.GONE);
				detailView.discountTag.setVisibility(View.GONE);
			}
		}else if(favoriteState==0){
			detailView.favoriteIcon.setImageResource(R.drawable.icon_heart_nopress);
		}else if(favoriteState==1){
			detailView.favoriteIcon.setImageResource(R.drawable.icon_heart_press);
		}
		ProductDetail product = detailView.product;
		// property 1 appends a reminder read from the message table (id 0, key "description")
		// after a fixed header. CRLF is replaced before lone LF and CR, so each Windows line break
		// becomes one <br>, not two. The notice and its layout appear only when waliDescription is
		// non-empty.
		if(product.property==1){
			String reminder = AppDatabase.getInstance(detailView.getContext().getApplicationContext()).messageDao().getMessage(0, "description");
			if(detailView.product.waliDescription.length()>0){
				detailView.noticeView.setText(Html.fromHtml("<font color='black'>"
						+ detailView.product.waliDescription.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll("\r", "<br>")
						+ "</font><font color='#4a99d2'><u>" + detailView.product.waliTitle + "</u></font>"));
				detailView.noticeView.setOnClickListener(new WaliInfoClickListener(detailView));
				detailView.waliLayout.setVisibility(View.VISIBLE);
			}
			detailView.descriptionLabel.setText(detailView.product.getDescription() + "\n\n\u3010\u63d0\u9192\u60a8\u3011" + reminder);
		}else{
			detailView.descriptionLabel.setText(product.getDescription());
		}
		// Labels are laid out in rows by hand. Each label gets its parsed colors; a malformed
		// color string makes Color.parseColor throw IllegalArgumentException.
		if(detailView.product.labels.size()>0){
			((LinearLayout)detailView.tagsLayout.getChildAt(0)).removeAllViews();
			for(int i=0;i<detailView.product.labels.size();i++){
				BorderedTextView label = new BorderedTextView(context);
				label.setText(detailView.product.labels.get(i).title);
				label.setPadding((int)detailView.getResources().getDimension(R.dimen.padding_ten_dip),
						(int)detailView.getResources().getDimension(R.dimen.padding_five_dip),
						(int)detailView.getResources().getDimension(R.dimen.padding_ten_dip),
						(int)detailView.getResources().getDimension(R.dimen.padding_five_dip));
				label.setBackgroundColor(Color.parseColor(detailView.product.labels.get(i).backgroundColor));
				label.setBorderColor(Color.parseColor(detailView.product.labels.get(i).borderColor));
				label.setTextColor(Color.parseColor(detailView.product.labels.get(i).textColor));
				AutoLineBreakView container = detailView.tagsLayout;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = (int)container.getResources().getDimension(R.dimen.padding_eight_dip);
				params.bottomMargin = (int)container.getResources().getDimension(R.dimen.padding_eight_dip);
				float textWidth = label.getPaint().measureText(label.getText().toString()) + label.getPaddingLeft()
						+ label.getPaddingRight();
				// An item's width is its text width plus left and right padding plus the eight-dip
				// gap.
				float itemWidth = container.getResources().getDimension(R.dimen.padding_eight_dip) + textWidth;
				// start a new row once the labels no longer fit the screen width
				if((container.lineWidth += itemWidth) >= ScreenUtil.getScreenWidth()
						- container.getResources().getDimension(R.dimen.padding_eight_dip)*2.0f){
					LinearLayout row = container.currentRow = new LinearLayout(container.rowContext);
					container.lineWidth = itemWidth;
					container.addView(row);
				}
				container.currentRow.addView(label, params);
			}
		}
		// One row per spec item in the cleared couponLayout. The first text holds id and name, the
		// second the formatted value, and the third the bank count. The bank list is stored as
		// that view's tag for tagClickListener.
		int specCount = specitems.size();
		StringBuilder builder = new StringBuilder();
		detailView.couponLayout.removeAllViews();
		for(int i=0;i<specCount;i++){
			View view = inflater.inflate(R.layout.v3_view_bank_pay, null);
			SpecItem item = specitems.get(i);
			builder.delete(0, builder.length());
			builder.append(String.format("<font color=\"red\">%s</font><font color=\"black\">\u671f</font><font color=\"red\">%s</font><font color=\"black\">\u5229\u7387</font>",
					Integer.valueOf(item.id), item.name));
			((TextView)view.findViewById(R.id.TextView01))
					.setText(Html.fromHtml(builder.toString()));
			builder.delete(0, builder.length());
			builder.append(String.format("<font color=\"black\">\u6bcf\u671f</font><font color=\"red\">%s</font>",
					UrlUtils.formatPrice("" + item.value)));
			((TextView)view.findViewById(R.id.TextView02))
					.setText(Html.fromHtml(builder.toString()));
			builder.delete(0, builder.length());
			ArrayList<String> banks = item.options;
			builder.append(String.format("<font color=\"blue\">\u63a5\u53d7%s\u5bb6\u9280\u884c</font>", banks.size()));
			((TextView)view.findViewById(R.id.TextView03))
					.setText(Html.fromHtml(builder.toString()));
			((TextView)view.findViewById(R.id.TextView03)).setTag(banks);
			((TextView)view.findViewById(R.id.TextView03)).setOnClickListener(detailView.tagClickListener);
			detailView.couponLayout.addView(view);
		}
		// The detail row is shown only for a non-empty paymentCutoffTitle.
		String extraInfo = detailView.product.paymentCutoffTitle;
		if(extraInfo!=null && !extraInfo.equals("")){
			detailView.detailLayout.setVisibility(View.VISIBLE);
			detailView.couponLabel.setText(detailView.product.paymentCutoffTitle);
		}else{
			detailView.detailLayout.setVisibility(View.GONE);
		}
		ProductDetail bannerProduct = detailView.product;
		String bannerImageUrl = bannerProduct.freeImage;
		// The banner needs both freeImage and freeUrl non-null and non-empty. It then sends
		// redirect event 417 with prodNo and name, loads the image and sets the click listener.
		if(bannerImageUrl!=null && bannerProduct.freeUrl!=null && !bannerImageUrl.isEmpty() && !detailView.product.freeUrl.isEmpty()){
			ProductDetail eventProduct = detailView.product;
			GAManager.peekInstance().sendEStoreRedirect(417, eventProduct.prodNo, eventProduct.name);
			detailView.bannerView.setVisibility(View.VISIBLE);
			detailView.bannerView.loadUrl(detailView.product.freeImage);
			detailView.bannerView.setOnClickListener(new GaShareClickListener(detailView));
		}else{
			detailView.bannerView.setVisibility(View.GONE);
		}
		((View_detailB)pages.get(1)).bindText(feeInfo);
		((View_detailB)pages.get(2)).bindText(shoppingWarning);
		// Kept on the activity for the tracking calls below.
		prodNo = products.get(0).prodNo;
		// Each branch writes a GaPage path and ids into the GAManager's shared params map,
		// prepares AnalyticsHelper, enqueues a page view, then records the product with
		// ActivityTracker. For example, CHANNELS with channel "Sale" and prodNo "A1" gives
		// "ChannelDetailView/title=Sale/prod_no=A1".
		if(typeApi.equalsIgnoreCase("SUBJECTSPROD")
				||typeApi.equalsIgnoreCase("SUBJECTS")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "BoutiqueDetailView/title=" + channelNameForGa + "/prod_no=" + prodNo);
			params.put("GaProductid", prodNo);
			params.put("GaBoutiqueid", mainId);
			params.put("GaBoutiquetitle", channelNameForGa);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackProduct(this, "Boutique_", channelNameForGa, prodNo);
		}else if(typeApi.equalsIgnoreCase("CHANNELS")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "ChannelDetailView/title=" + channelNameForGa + "/prod_no=" + prodNo);
			params.put("GaProductid", prodNo);
			params.put("GAChannelid", mainId);
			params.put("GaChanneltitle", channelNameForGa);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackProduct(this, "Channel_", channelNameForGa, prodNo);
		}else if(typeApi.equalsIgnoreCase("CLASSIFICATION")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "CategoryResultDetailView/title=" + channelNameForGa + "/prod_no=" + prodNo);
			params.put("GaProductid", prodNo);
			params.put("GAScortid", mainId);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackCategoryProduct(this, categoryLevel, prodNo);
		}else if(typeApi.equalsIgnoreCase("PROMOTION")){
			// Code 10 is used as a query: the loader's return value picks the page name, 0 for Buy
			// and 1 for BuyPredict. Any other value sends nothing.
			int kind = loader.fillTabLists(10, null, null, null, null);
			if(kind==0){
				GAManager manager = GAManager.peekInstance();
				LinkedHashMap params = manager.params;
				params.put("GaPage", "BuyDetailView/prod_no=" + prodNo);
				params.put("GaProductid", prodNo);
				StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
				AnalyticsHelper.prepare();
				GaTracker.enqueue(manager, params, url);
				ActivityTracker.trackProduct(this, "Buy", "", prodNo);
			}else if(kind==1){
				GAManager manager = GAManager.peekInstance();
				LinkedHashMap params = manager.params;
				params.put("GaPage", "BuyPredictDetailView/prod_no=" + prodNo);
				params.put("GaProductid", prodNo);
				StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
				AnalyticsHelper.prepare();
				GaTracker.enqueue(manager, params, url);
				ActivityTracker.trackProduct(this, "BuyPredict", "", prodNo);
			}
		}else if(typeApi.equalsIgnoreCase("SEARCH")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "SearchResultDetailView/keyword=" + keyword + "/prod_no=" + prodNo);
			params.put("GAScortKey", keyword);
			params.put("GaProductid", prodNo);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackProduct(this, "SearchResults", "", prodNo);
		}else if(typeApi.equalsIgnoreCase("MEMBERPRODUCTS")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "ActivityDetailView/title=" + channelNameForGa + "/prod_no=" + prodNo);
			params.put("GaProductid", prodNo);
			params.put("GaActivityid", mainId);
			params.put("GaActivitytitle", channelNameForGa);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackProduct(this, "Activity_", channelNameForGa, prodNo);
		}else if(typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS")){
			GAManager manager = GAManager.peekInstance();
			LinkedHashMap params = manager.params;
			params.put("GaPage", "SpecialDetailView/title=" + channelNameForGa + "/prod_no=" + prodNo);
			params.put("GaProductid", prodNo);
			params.put("GaSpecialid", mainId);
			params.put("GaSpecialtitle", channelNameForGa);
			StringBuilder url = new StringBuilder("https://gateway.eshop.example/gateway/app/ga/pageview");
			AnalyticsHelper.prepare();
			GaTracker.enqueue(manager, params, url);
			ActivityTracker.trackProduct(this, "Activity_", channelNameForGa, prodNo);
		}else if(typeApi.equalsIgnoreCase("RECOMMENDPRODUCTDETAIL")){
		}else if(typeApi.equalsIgnoreCase("FAVORITEPRODUCTSLIST")){
			// Favorites use GAManager's own event call in place of the params map.
			GAManager.peekInstance().sendMyFavorDetailView(prodNo);
			ActivityTracker.trackProduct(this, "Wishlist", "", prodNo);
		}else if(typeApi.equalsIgnoreCase("BROWSE")){
		}
	}
	
	/**
	 * A non-adult product (adultFlag other than 1) hides the bar. For adult products the bar stays
	 * visible unless BuyableAdult is 1 and isAdult is true, when it shows only while logged out.
	 * For example, BuyableAdult -1 shows it, while 1, isAdult true and logged in hides it.
	 */
	public final void updateBuyBar(){
		boolean visible = true;
		if(adultFlag==1){
			boolean notLoggedIn = !PrefsHelper.getBoolean("islogin", false);
			SharedPreferences prefs = PrefsHelper.prefs;
			int buyableAdult = -1;
			if(prefs!=null){
				buyableAdult = prefs.getInt("BuyableAdult", -1);
			}
			String accountType = PrefsHelper.getString("AccountType", "");
			boolean isadult = PrefsHelper.getBoolean("isAdult", false);
			
			if(buyableAdult==0){
				accountType.equals("twm");
			}else if(buyableAdult==1 && isadult){
				visible = notLoggedIn;
			}
		}else{
			visible = false;
		}
		if(visible){
			buyBar.setBackgroundColor(Color.parseColor("#000000"));
			buyBar.setVisibility(View.VISIBLE);
		}else{
			buyBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Without extras every String field stays null and adultFlag stays 0. getInt returns 0 for a
	 * missing "adult" key. The loader is created in both cases.
	 */
	public final void readIntentExtras(){
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			adultFlag = extras.getInt("adult");
			typeApi = extras.getString("typeAPI");
			mainId = extras.getString("mainId");
			productId = extras.getString("productId");
			password = extras.getString("password");
			
			onlyType = extras.getString("onlyType");
			category = extras.getString("category");
			channelNameForGa = extras.getString("channleNameForGA");
			try {
				// Parsed only when present and non-empty. Malformed JSON is printed and
				// categoryLevel keeps its empty default.
				if(extras.getString("category_leval")!=null){
					if(!extras.getString("category_leval").isEmpty()){
						categoryLevel = new JSONArray(extras.getString("category_leval"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			keyword = extras.getString("keyword");
			chooseRemainQty = extras.getString("chooseRemainQty","");
		}
		loader = new DetailPageManager();
		// extra is static, so the value is shared by all DetailPageManager instances. It is null
		// when no extras were passed, and "" when extras exist without the key.
		DetailPageManager.extra = chooseRemainQty;
	}
}
