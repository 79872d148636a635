/*
 * Shows the product list for items on sale now, in pages of 16, with single-column and grid
 * layouts, a category filter and pull-to-refresh. Pages are fetched with the current item count as
 * the offset and appended to productData.items by onMessage. Stale replies are dropped by counter
 * after a clear, just as in the pre-sale list. Unlike that list, more pages are also loaded when
 * scrolling stops at the last row. The hasMore flag gates this: a request clears it, and only a
 * full page sets it again. The switch button swaps to PrePromoteList_Activity and finishes this
 * screen.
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
import com.solnonia.a.ProductListItem;
import com.solnonia.api.ProductListResponse2;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.util.Analytics;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.PromoteProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PromoteList_Activity extends MyFone_Base_Activity implements AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {

	
	/**
	 * UI元件的區域變數
	 */
	private Button listModeButton, gridModeButton, switchButton, otherButton;
	private ClassificationView classificationView;
	private RefreshView refreshView;
	/**
	 * 每一頁暫訂的Item數(只是一個數字)
	 */
	private final int pageSize = 16;
	/**
	 * 標記目前應該以什麼方式Mapping來顯示產品
	 */
	int viewMode = 0; // 預設為一排只顯示一個商品
	/**
	 * 是否還需要繼續載入其它商品頁
	 */
	private boolean hasMore = false;
	// Page replies still due, and how many of them were asked for a list cleared since; those
	// are dropped.
	int pendingPages = 0;
	/**
	 * stalePages is set from pendingPages whenever the list is cleared, and page replies decrease
	 * it until it reaches zero.
	 */
	int stalePages = 0;
	/**
	 * 目前要取哪一個類別的商品
	 */
	private String searchType = "0";
	/**
	 * 產品列表的元件
	 */
	PromoteProductListView productListView = null;
	/**
	 * 接收取得的資料
	 */
	ProductListResponse2 productData = new ProductListResponse2();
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
		Analytics.getInstance().trackScreen("搶購");
		/**
		 * 反映使用者目前瀏覽的畫面內容
		 */
		Analytics.getInstance().trackPageView("BuyView", null, null, null, null, null, null, null, null);
		
		cacheStore = new CategoryDao(context);
        // Categories are read from the local cache under the "promote" key. The first one becomes
        // the default filter, and with none the filter stays "0".
        categories = cacheStore.getCategories("promote"); 
        if (categories.size() > 0) {
        	searchType = ((ClassificationItem) categories.get(0)).typeId;
        }
        // 初始化需要用到的元件
		initViews();
		// 取得第一頁
        requestProducts();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cacheStore.close();
	}
	
	/**
	 * 建構使用到的元件
	 */
	private void initViews() {
		initFrame(true);
		setContentLayout(R.layout.activity_promote_list);
		setTitleText("搶購區");
		setTitleBackground(R.drawable.top_bg_promote);
		
		/**
		 * 產品列表的元件
		 */
		productListView = (PromoteProductListView) contentView.findViewById(R.id.promoteProductListView1);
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
		gridModeButton = (Button) contentView.findViewById(R.id.button1);
        gridModeButton.setOnClickListener(this);
		listModeButton = (Button) contentView.findViewById(R.id.button3);
		listModeButton.setOnClickListener(this);
		otherButton = (Button) contentView.findViewById(R.id.button4);
		otherButton.setOnClickListener(this);
		switchButton = (Button) contentView.findViewById(R.id.button5);
		switchButton.setOnClickListener(this);
		/**
		 * 分類下拉選單的元件
		 */
		classificationView = (ClassificationView) contentView.findViewById(R.id.classificationView1);
		classificationView.setClassificationDatas(categories);
		classificationView.setClassificationOnItemSelectedListener(this);
		// 上下拉更新的畫面要跟產品列表掛在一起
		refreshView = (RefreshView) contentView.findViewById(R.id.refreshView);
		// Pull and load-more gestures on the list's inner ListView go to the listener below.
		refreshView.setListView(productListView.getListView());
		//設置刷新監听
		refreshView.setRefreshListener(new RefreshView.RefreshListener() {
							@Override
							public void onRefresh(RefreshView refreshView) {
								if (checkInternet()){
									// Clearing resets the next offset to 0. Setting stalePages to
									// pendingPages then drops every reply still due for the old
									// list.
									productData.items.clear();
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
									// Load-more does not check hasMore, so it can ask for a page
									// while the scroll path is waiting.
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
    	// The flag is cleared first, so the idle-scroll check cannot send a second request while
    	// this one is in flight.
    	hasMore = false;
    	// The request is counted before it is sent, so a later clear includes it in stalePages.
    	pendingPages++;
        JSONObject params = new JSONObject();
        try {
            if (categories.size() > 0) {
                searchType = ((ClassificationItem) categories.get(classificationView.getSelected())).typeId;
            }
            // The offset is the number of items held, so with 32 items the next request asks for
            // 16 starting at 32.
            params.put("offset_start", productData.items.size());
            params.put("response_qty", pageSize);
            params.put("search_type", searchType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The id 6009 sends the reply to the page branch of onMessage.
        HttpClient.request(6009, handler, false, false, ApiUrls.promoteListUrl(), "POST", params, null);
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
		if (apiRequestId == 6009) {
			// Every page reply is counted off, stale or not. A stale reply returns before the
			// refresh animation is ended and before hasMore is touched.
			pendingPages--;
			if (stalePages > 0) {
				stalePages--;
				return;
			}
			// 這裡要處理翻頁資料的部分
			refreshView.onRefreshComplete();
			ProductListResponse2 tempProductData = new ProductListResponse2();
			tempProductData.parse(apiResponse);
			// Only result code "000" appends items. Any other code shows the server's title and
			// message.
			if (tempProductData.resultCode.equals("000")) {
				for (int i = 0; i < tempProductData.items.size(); i++) {
					productData.items.add((ProductListItem)tempProductData.items.get(i));
				}
				productListView.refresh();
			// 非正常回應要通知使用者
			} else {
				try {
					MessageDialog tempMD = new MessageDialog(this, null, tempProductData.title, tempProductData.message);
					tempMD.show();
				} catch (Exception e) {};
			}
			// 有回應結果，而且抓回來的頁面大小跟原訂要抓的頁面大小是相等的，就判斷為有還有更多要下載(還沒下載完)
			if (tempProductData.resultCode.equals("000") && tempProductData.items.size() >= pageSize) {
				// A full page suggests more may follow. For example, 16 items with a page size of
				// 16 sets the flag, while 10 items leave it off and end loading.
				hasMore = true;
			// 回應有問題或已無更多資料
			} else {
				hasMore = false;
				// An error also ends loading and leaves hasMore off, so scrolling stops asking
				// until another request succeeds.
				productListView.finishLoading();
			}
			
		/**
		 * 開賣通知的回傳
		 */
		} else if (apiRequestId == 6049) {
			// A reply with this id shows a fixed success message on "000", otherwise the server's
			// title and message.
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
		if (tempId == listModeButton.getId()) {
			// Nothing happens when the list already uses the tapped layout. 0 is the single-column
			// layout and 2 the grid.
			if (productListView != null && productListView.getMode() != 0) {
				listModeButton.setBackgroundResource(R.drawable.button_single_press);
				gridModeButton.setBackgroundResource(R.drawable.button_simple_nopress);
				viewMode = 0;
				// Changing layout sets hasMore again, so the next idle scroll at the bottom can
				// request another page.
				hasMore = true;
				productListView.setData(productData.items, viewMode);
				Analytics.getInstance().trackDisplayMode("搶購", "列表");
			}
		} else if (tempId == gridModeButton.getId()) {
			if (productListView != null && productListView.getMode() != 2) {
				listModeButton.setBackgroundResource(R.drawable.button_single_nopress);
				gridModeButton.setBackgroundResource(R.drawable.button_simple_press);
				viewMode = 2;
				hasMore = true;
				productListView.setData(productData.items, viewMode);
				Analytics.getInstance().trackDisplayMode("搶購", "大圖");
			}
		} else if (tempId == otherButton.getId()) {
		} else if (tempId == switchButton.getId()) {
			// This screen is finished after starting the pre-sale list, so the two lists replace
			// each other.
			tempIntent.setClass(PromoteList_Activity.this, PrePromoteList_Activity.class);
			startActivity(tempIntent);
			finish();
		}
	}
	
	/**
	 * 從其它頁面回到這一頁的時候，要做什麼動作
	 */
	@Override
	protected void onResume() {
		super.onResume();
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

	/**
	 * 下滑刷新之類的監聽
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: // 目前的畫面處於停止的狀態 
			// A page is requested only when the last visible row is the final row and the last
			// reply was a full page.
			if (productData.items != null && productListView.getListViewLastPosition() >= productListView.getListViewTotalCount() - 1 && hasMore) {
				requestProducts();
			}
			break;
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
		// Reselecting the current category, including the first one set in onCreate, causes no
		// reload.
		if (categories.size() > 0 && !searchType.equals(((ClassificationItem) categories.get(position)).typeId)) {
			productData.items.clear();
			// Replies still due for the old category are dropped before the new first page is
			// requested.
			stalePages = pendingPages;
			searchType = ((ClassificationItem) categories.get(position)).typeId;
			productListView.setData(productData.items, viewMode);
			Analytics.getInstance().trackCategory("搶購", ((ClassificationItem) categories.get(position)).typeName);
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
