/*
 * Lists group-buy products page by page, filtered by a category chosen from a list loaded out of
 * CategoryDao. loadProducts posts command 6013 with an offset equal to the number of products
 * already held. onMessage appends each page to the shared productData list that the list view
 * renders. hasMore gates paging: it is cleared when a request starts and set again only when a
 * full page comes back. Scrolling to the end while it is set triggers the next load. A category
 * change clears the list so paging restarts at offset 0, and the two mode buttons switch the same
 * data between list mode 0 and grid mode 2.
 */
package com.solnonia.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import app.shop.ClassificationItem;
import network.HttpClient;
import com.solnonia.a.GroupListResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.util.Analytics;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.GroupProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupList_Activity extends MyFone_Base_Activity implements
		OnScrollListener, OnItemSelectedListener {

	/**
	 * A reply with fewer items than this is taken as the last page.
	 */
	private final int pageSize = 16;
	int viewMode = 0;

	private boolean hasMore = false;

	private Button listModeButton;
	private Button gridModeButton;

	/**
	 * Falls back to "0" only when no group categories are stored; otherwise it holds the selected
	 * category's code.
	 */
	private String searchType = "0";

	GroupProductListView productListView = null;
	/**
	 * Accumulates every page loaded for the current category; its product list is the one bound to
	 * productListView.
	 */
	GroupListResponse productData = new GroupListResponse();
	private CategoryDao categoryStore = null;
	private List<ClassificationItem> categories = new ArrayList<ClassificationItem>();

	private ClassificationView classificationView = null;

	private RefreshView refreshView;

	private void initViews() {
		initFrame(true);
		setContentLayout(R.layout.activity_group_list);

		setTitleText("團購區");

		setTitleBackground(R.drawable.top_bg_group);

		productListView = (GroupProductListView) contentView.findViewById(R.id.groupProductListView1);
		productListView.setData(productData.products, viewMode);
		productListView.setScrollListener(this);

		gridModeButton = (Button) contentView.findViewById(R.id.button1);
		gridModeButton.setOnClickListener(this);

		listModeButton = (Button) contentView.findViewById(R.id.button3);
		listModeButton.setOnClickListener(this);

		classificationView = (ClassificationView) contentView.findViewById(R.id.classificationView1);
		classificationView.setClassificationDatas(categories);
		classificationView.setClassificationOnItemSelectedListener(this);

		refreshView = (RefreshView) contentView.findViewById(R.id.refreshView);
		refreshView.setListView(productListView.getListView());
		refreshView.setOnRefreshListener(new GroupListRefreshListener(this));
	}

	// Requests the next page of products for the selected category.
	final void loadProducts() {
		// Clearing hasMore first keeps further scroll-end events from sending duplicate requests
		// while this one is in flight.
		hasMore = false;
		JSONObject json = new JSONObject();
		try {
			// The category is re-read from the view's current selection each time. With 32
			// products held, the next request asks for 16 starting at offset 32.
			if (categories.size() > 0) searchType = categories.get(classificationView.getSelected()).code;
			json.put("offset_start", productData.products.size());
			json.put("response_qty", pageSize);
			json.put("search_type", searchType);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		HttpClient.request(6013, handler, false, false, ApiUrls.groupList(), "POST", json, null);
	}

	@Override
	protected void onMessage(int commandId, String responseText) {
		super.onMessage(commandId, responseText);
		if (commandId == 6013) {
			GroupListResponse response = new GroupListResponse();
			response.parse(responseText);

			if (response.resultCode.equals("000")) {
				for (int i = 0; i < response.products.size(); i++) {
					productData.products.add(response.products.get(i));
				}
				productListView.notifyDataChanged();
			} else {
				try {
					MessageDialog dialog = new MessageDialog(this, null,
							response.dialogTitle, response.dialogMessage);
					dialog.show();
				} catch (Exception e) {
				}
			}

			// Paging continues only after a successful full page. For example, 16 results keep
			// hasMore set, while 10 results or an error end paging and remove the loading footer.
			if (response.resultCode.equals("000")
					&& response.products.size() >= pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
				productListView.removeLoadingFooter();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		if (id == listModeButton.getId()) {
			if (productListView != null) {
				// Mode 0 is the list layout and mode 2 the large-image grid. Rebinding happens
				// only when the mode actually changes, and hasMore is re-enabled so scrolling can
				// load again.
				if (productListView.getMode() != 0) {
					listModeButton.setBackgroundResource(R.drawable.button_single_press);
					gridModeButton.setBackgroundResource(R.drawable.button_simple_nopress);
					viewMode = 0;
					hasMore = true;
					productListView.setData(productData.products, 0);
					Analytics.getInstance().trackDisplayMode("團購", "列表");
				}
			}
		} else if (id == gridModeButton.getId()) {
			if (productListView != null) {
				if (productListView.getMode() != 2) {
					listModeButton.setBackgroundResource(R.drawable.button_single_nopress);
					gridModeButton.setBackgroundResource(R.drawable.button_simple_press);
					viewMode = 2;
					hasMore = true;
					productListView.setData(productData.products, 2);
					Analytics.getInstance().trackDisplayMode("團購", "大圖");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Analytics.getInstance().trackScreen("團購");
		Analytics.getInstance().trackPageView("GroupView", null, null, null, null, null, null, null, null);
		
		// Categories come from local storage under the "group" key; the first one sets the initial
		// search type.
		categoryStore = new CategoryDao(appContext);
		categories = categoryStore.getCategories("group");
		if (categories.size() > 0) {
			searchType = categories.get(0).code;
		}
		initViews();
		loadProducts();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the CategoryDao opened in onCreate.
		categoryStore.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Reselecting the current category is ignored. A new one empties the held products, so the
		// next request starts from offset 0.
		if (categories.size() > 0 && !searchType.equals(categories.get(position).code)) {
			productData.products.clear();
			searchType = categories.get(position).code;
			productListView.setData(productData.products, viewMode);
			Analytics.getInstance().trackCategory("團購", categories.get(position).name);
			loadProducts();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		productListView.refreshTime();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// Loads the next page once scrolling stops at the end of the list.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (productData.products != null) {
				// The last visible position reaching totalCount - 1 means the final row, the
				// footer included, is on screen.
				if (productListView.getListViewLastPosition() >= productListView.getListViewTotalCount() - 1) {
					if (hasMore) {
						loadProducts();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		productListView.cancelRefresh();
	}
}
