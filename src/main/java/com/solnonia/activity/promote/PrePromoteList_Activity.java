/*
 * Shows the pre-sale product list as a paged list that can switch between a one-per-row layout and
 * a grid. onCreate loads categories from the local cache, builds the views, then asks for the
 * first page. Every page request sends the current item count as its offset. onMessage appends
 * each successful reply to productData.items, the same list the list view is bound to. A category
 * change or a pull-to-refresh clears that list and marks every reply still in flight as stale, so
 * old pages never mix into the new list. The paired buttons swap to PromoteList_Activity and back.
 */
package com.solnonia.activity.promote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import api.ApiResponse;
import network.HttpClient;
import app.shop.ClassificationItem;
import com.solnonia.api.PrePromoteItem;
import com.solnonia.api.PrePromoteListResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.util.Analytics;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.PrePromoteProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 預購頁的列表頁
 *
 */
public class PrePromoteList_Activity extends MyFone_Base_Activity implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {

	
	/**
	 * UI元件的區域變數
	 */
	private Button listButton, gridButton, switchButton, otherButton;
	private ClassificationView classificationView;
	
	private RefreshView refreshView;
    /**
     * 每一頁暫訂的Item數(只是一個數字)
     */
    private final int pageSize = 18;
    /**
     * 標記目前應該以什麼方式Mapping來顯示產品
     */
    int viewMode = 0; // 預設為一排只顯示一個商品
    /**
     * 目前要取哪一個類別的商品
     */
    private String searchType = "0";
    // Page replies still due, and how many of them were asked for a list cleared since; those
    // are dropped.
    int pendingPages = 0;
    int stalePages = 0;
    /**
     * 產品列表的元件
     */
    PrePromoteProductListView productListView = null;
    /**
     * 接收取得的資料
     */
    PrePromoteListResponse productData = new PrePromoteListResponse();
    /**
     * 本地類別資料的cacheStore
     */
    private CategoryDao cacheStore = null;
    /**
     * 類別資料
     */
    private List categories = new ArrayList();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.getInstance().trackScreen("搶購預告");
		Analytics.getInstance().trackPageView("BuyPredictView", null, null, null, null, null, null, null, null);
		
		cacheStore = new CategoryDao(context);
        // Categories must be loaded before initViews, which hands them to the dropdown, and before
        // requestProducts, which indexes into them by the dropdown's selection.
        categories = cacheStore.getCategories("prepromote"); 
        if (categories.size() > 0) {
        	// The first cached category becomes the default filter; with an empty cache,
        	// searchType stays "0".
        	searchType = ((ClassificationItem) categories.get(0)).typeId;
        }
        
        // initViews has to finish first, because requestProducts reads classificationView and
        // onMessage writes into productListView.
        initViews();
        requestProducts();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO opened in onCreate is closed here, once the screen is gone.
		cacheStore.close();
	}
	
	/**
	 * 建構使用到的元件
	 */
	private void initViews() {
		initFrame(true);
		// The layout has to be set before any contentView.findViewById lookup below.
		setContentLayout(R.layout.activity_prepromote_list);
		setTitleText("搶購區");
		setTitleBackground(R.drawable.top_bg_promote);
		
		/**
		 * 產品列表的元件
		 */
		productListView = (PrePromoteProductListView) contentView.findViewById(R.id.prePromoteProductListView1);
		/**
		 * 將產品列表訊息設定給負責顯示的元件
		 */
		productListView.setData(productData.items, viewMode);
		/**
		 * 初始化的時候就設定監聽Scroll動作
		 */
		productListView.setScrollListener(this);
		/**
		 * 最上端的按鈕
		 */
		gridButton = (Button) contentView.findViewById(R.id.button1);
		gridButton.setOnClickListener(this);
		listButton = (Button) contentView.findViewById(R.id.button3);
		listButton.setOnClickListener(this);
		switchButton = (Button) contentView.findViewById(R.id.button4);
		switchButton.setOnClickListener(this);
		otherButton = (Button) contentView.findViewById(R.id.button5);
		otherButton.setOnClickListener(this);

		/**
		 * 分類下拉選單的元件
		 */
		classificationView = (ClassificationView) contentView.findViewById(R.id.classificationView1);
		// The dropdown shows the same list, in the same order, so a dropdown position is also an
		// index into categories for onItemSelected and requestProducts.
		classificationView.setClassificationDatas(categories);
		classificationView.setClassificationOnItemSelectedListener(this);
		// 上下拉更新的畫面要跟產品列表掛在一起
		refreshView = (RefreshView) contentView.findViewById(R.id.refreshView);
		// Tying the refresh view to the inner ListView lets pull and load-more gestures on the
		// list reach the listener below.
		refreshView.setListView(productListView.getListView());
		//設置刷新監听
		refreshView.setRefreshListener(new RefreshView.RefreshListener() {
					@Override
					public void onRefresh(RefreshView refreshView) {
						// Without a connection, only the refresh animation is ended, and the list
						// and counters stay as they are.
						if (checkInternet()){
							// Emptying the list also resets the next request's offset_start to 0.
							productData.items.clear();
							// Every reply still due now belongs to the old list. For example, with
							// 2 pages pending, stalePages becomes 2, the new request raises
							// pendingPages to 3, and only the third reply is kept.
							stalePages = pendingPages;
							productListView.setData(productData.items, viewMode);
							requestProducts();
						}else{
							refreshView.onRefreshComplete();
						}
					}
					@Override
					public void onLoadMore(RefreshView refreshView) {
						if (checkInternet()){
							// Loading more needs no reset: the offset is the current count, so
							// with 36 items held the next request asks for 18 starting at 36.
							requestProducts();
						}else{
							refreshView.onRefreshComplete();
						}
						
					}
				});
	}
	
	/**
	 * 執行WebService API 呼叫動作
	 */
    final void requestProducts() {
        // The count goes up before the request is sent, so a later clear counts this request among
        // the stale ones.
        pendingPages++;
        JSONObject params = new JSONObject();
        try {
            if (categories.size() > 0) {
                // The filter is read from the dropdown on every call, so paging always follows the
                // visible selection.
                searchType = ((ClassificationItem) categories.get(classificationView.getSelected())).typeId;
            }
            // The offset is the number of items already held, so each new page continues where the
            // list ends.
            params.put("offset_start", productData.items.size());
            params.put("response_qty", pageSize);
            params.put("search_type", searchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id 6011 is what onMessage checks to tell these page replies from other replies.
        HttpClient.request(6011, handler, false, false, ApiUrls.prePromoteListUrl(), "POST", params, null);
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
		if (apiRequestId == 6011) {
			// Every page reply lowers the pending count, including the ones dropped just below.
			pendingPages--;
			// Stale replies are matched by count, not by which request they answer: the first
			// stalePages replies to arrive after a clear are discarded unread.
			if (stalePages > 0) {
				stalePages--;
				return;
			}
			// 這裡要處理翻頁資料的部分
			PrePromoteListResponse tempProductData = new PrePromoteListResponse();
			tempProductData.parse(apiResponse);
			// Only result code "000" adds items, appended after the ones already shown.
			if (tempProductData.resultCode.equals("000")) {
				for (int i = 0; i < tempProductData.items.size(); i++) {
					productData.items.add((PrePromoteItem)tempProductData.items.get(i));
				}
				productListView.refresh();
			// 非正常回應要通知使用者
			} else {
				try {
					// Any other code shows the server's own title and message, and a failure to
					// show the dialog is swallowed.
					MessageDialog tempMD = new MessageDialog(this, null, tempProductData.title, tempProductData.message);
					tempMD.show();
				} catch (Exception e) {};
			}
			// Loading ends after both success and error, but not after a dropped stale reply,
			// which returns before this point.
			productListView.finishLoading();
		/**
		 * 開賣通知的回傳
		 */
		} else if (apiRequestId == 6049) {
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
	 * @param v
	 * 處理各種點擊事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent tempIntent = new Intent();
		int tempId = v.getId();
		/**
		 * 切換為列表模式
		 */
		if (tempId == listButton.getId()) {
			// The list view's own mode is checked, so tapping the active layout does nothing. 0 is
			// the single-column layout and 2 the grid.
			if (productListView != null && productListView.getMode() != 0) {
				listButton.setBackgroundResource(R.drawable.button_single_press);
				gridButton.setBackgroundResource(R.drawable.button_simple_nopress);
				viewMode = 0;
				// Switching layout rebinds the same items with no network request.
				productListView.setData(productData.items, viewMode);
				productListView.finishLoading();
				Analytics.getInstance().trackDisplayMode("搶購預告", "列表");
			}
		} else if (tempId == gridButton.getId()) {
			if (productListView != null && productListView.getMode() != 2) {
				listButton.setBackgroundResource(R.drawable.button_single_nopress);
				gridButton.setBackgroundResource(R.drawable.button_simple_press);
				viewMode = 2;
				productListView.setData(productData.items, viewMode);
				productListView.finishLoading();
				Analytics.getInstance().trackDisplayMode("搶購預告", "大圖");
			}
		} else if (tempId == switchButton.getId()) {
			// The other list is started and this one finished, so the two screens replace each
			// other instead of piling up.
			tempIntent.setClass(PrePromoteList_Activity.this, PromoteList_Activity.class);
			startActivity(tempIntent);
			finish();
		} else if (tempId == otherButton.getId()) {
		}
	}

	/**
	 * 從其它頁面回到這一頁的時候，要做什麼動作
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list view gets the resume and stop lifecycle events from here.
		productListView.resumeView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		productListView.stopView();
	}

	/**
	 * 下滑刷新之類的監聽
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All scroll states are ignored here; loading more pages comes only from onLoadMore.
		switch (scrollState) {
		case SCROLL_STATE_IDLE: // 目前的畫面處於停止的狀態 
		case SCROLL_STATE_TOUCH_SCROLL: // 目前使用者正在用手指推動螢幕卷軸當中 
		case SCROLL_STATE_FLING: // 目前的畫面屬於移動的狀態中
			break;
		}
	}
	
	/**
	 * 產品類別選單的監聽
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A selection whose typeId equals the current searchType, such as the first category set
		// in onCreate, causes no reload.
		if (categories.size() > 0 && !searchType.equals(((ClassificationItem) categories.get(position)).typeId)) {
			productData.items.clear();
			// Replies still due for the old category are marked stale before the new request is
			// counted.
			stalePages = pendingPages;
			searchType = ((ClassificationItem) categories.get(position)).typeId;//记住类型id
			productListView.setData(productData.items, viewMode);
			Analytics.getInstance().trackCategory("搶購預告", ((ClassificationItem) categories.get(position)).typeName);// 产品类型中文名
			requestProducts();
		}
	}
	
	/**
	 * 產品類別選單的監聽
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
