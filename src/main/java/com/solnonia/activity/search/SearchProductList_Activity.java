/*
 * Shows a paged product list that comes either from a keyword search (searchtype 0) or from a
 * classification browse (searchtype 1). onCreate reads the intent extras, fills the classification
 * list from a DAO, builds the views and asks for the first page. loadProducts posts a request
 * whose offset is the number of products already held. onMessage appends each reply's products and
 * sets hasMore only when a full page came back, and an idle scroll at the bottom then asks for the
 * next page. Switching classification clears the list and marks replies still in flight as stale
 * through pendingPages and stalePages, so those replies are dropped.
 */
package com.solnonia.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;

import com.solnonia.a.AddFavoriteResponse;
import app.shop.ClassificationItem;
import network.HttpClient;
import com.solnonia.a.ProductItem;
import com.solnonia.a.ProductListResponse3;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.e.ClassificationDao;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.SearchProductListView;
import com.solnonia.view.refreshForListView.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchProductList_Activity extends MyFone_Base_Activity implements
		OnScrollListener, OnItemSelectedListener {

	private Button btnList, btnSmall, btnLarge;
	private RefreshView refreshView;
	/**
	 * A reply with fewer products than this is taken as the last page and stops further loading.
	 */
	private final int pageSize = 16;
	/**
	 * Set by the three buttons: 0 for btnList, 1 for btnSmall, 2 for btnLarge, and passed to the
	 * list view with the items.
	 */
	int viewMode = 0;
	/**
	 * Gates the next-page load on scroll. loadProducts clears it, so it stays false while a
	 * request is in flight and until a full page arrives.
	 */
	private boolean hasMore = false;
	// Page replies still due, and how many of them were asked for a list cleared since; those
	// are dropped.
	int pendingPages = 0;
	/**
	 * Example: with two page requests in flight when the classification changes, stalePages
	 * becomes 2 and the next two list replies are discarded.
	 */
	int stalePages = 0;
	private int searchType = 0;
	/**
	 * In keyword mode categoryId is sent as search_type. In classification mode it is parsed to an
	 * int and sent as classification_id.
	 */
	private String keyword = "", categoryId = "0";
	private int selectedIndex = 0;
	private CategoryDao categoryDao = null;
	private ClassificationDao classificationDao = null;
	private List<ClassificationItem> classifications = new ArrayList<ClassificationItem>();
	/**
	 * Collects the products of every page received. Its size is the offset of the next request.
	 */
	ProductListResponse3 productList = new ProductListResponse3();
	private ClassificationView classificationView = null;
	SearchProductListView productListView = null;

	/**
	 * Must run after onCreate has filled classifications and selectedIndex, because both are
	 * handed to the classification view here.
	 */
	private void initViews() {
		initFrame(false);
		setContentLayout(R.layout.activity_search_productlist);
		setTitleText("分類商品");
		setCartMode(1);

		btnLarge = (Button) contentView.findViewById(R.id.button1);
		btnLarge.setOnClickListener(this);
		btnSmall = (Button) contentView.findViewById(R.id.button2);
		btnSmall.setOnClickListener(this);
		btnList = (Button) contentView.findViewById(R.id.button3);
		btnList.setOnClickListener(this);

		productListView = (SearchProductListView) contentView
				.findViewById(R.id.searchProductListView1);
		// Passes productList.products, the same list that onMessage appends to before calling
		// refresh.
		productListView.setItems(productList.products, viewMode);
		productListView.setScrollListener(this);

		classificationView = (ClassificationView) contentView
				.findViewById(R.id.classificationView1);
		classificationView.setClassificationDatas(classifications);
		classificationView.setSelection(selectedIndex);
		classificationView
				.setClassificationOnItemSelectedListener(SearchProductList_Activity.this);

		refreshView = (RefreshView) contentView.findViewById(R.id.refreshView);
		refreshView.setListView(productListView.getListView());
		refreshView.setOnRefreshListener(new RefreshListener(
				SearchProductList_Activity.this));
	}

	@Override
	protected void onMessage(int apiId, String result) {
		super.onMessage(apiId, result);
		// The keyword and classification list requests share one reply path.
		if (apiId == 6028 || apiId == 6029) {
			// Counted down for every reply, stale or not, so pendingPages keeps matching the
			// requests still outstanding.
			pendingPages--;
			if (stalePages > 0) {
				stalePages--;
				return;
			}
			ProductListResponse3 productListResponse = new ProductListResponse3();
			productListResponse.parse(result);
			// Only code "000" appends products. Any other code shows the reply's title and message
			// instead.
			if (productListResponse.code.equals("000")) {
				for (int i = 0; i < productListResponse.products.size(); i++) {
					productList.products.add(productListResponse.products
							.get(i));
				}
				productListView.refresh();
				// Checks the whole accumulated list, not the page, so the dialog appears only when
				// there are no results at all. A short later page does not trigger it.
				if (productList.products.size() == 0) {
					new MessageDialog(SearchProductList_Activity.this, null,
							"提示", "無相關商品").show();
				}
			} else {
				try {
					new MessageDialog(SearchProductList_Activity.this, null,
							productListResponse.title, productListResponse.message)
							.show();
				} catch (Exception ex) {

				}
			}

			// Example: a successful page of 16 sets hasMore. A page of 10, or any failed reply,
			// clears it and hides the loading footer.
			if (productListResponse.code.equals("000")
					&& productListResponse.products.size() >= pageSize) {
				hasMore = true;
			} else {
				hasMore = false;
				productListView.hideLoadingFooter();
			}
		} else if (apiId == 6041) {
			// Finds the item with the returned uid, marks it as a favourite, and redraws only that
			// row's heart icon.
			AddFavoriteResponse addFavoriteResponse = new AddFavoriteResponse();
			addFavoriteResponse.parse(result);
			if (addFavoriteResponse.code.equals("000")) {
				int index = -1;
				ProductItem item = null;
				for (int i = 0; i < productList.products
						.size(); i++) {
					item = (ProductItem) productList.products
							.get(i);
					if (item.uid
							.equals(addFavoriteResponse.productUid)) {
						index = i;
						item.isFavorite = 1;
						break;
					}
				}
				// index stays -1 when the uid is not in the list, and then no icon is touched.
				if (index >= 0) {
					productListView.updateHeartIcon(index, item.isFavorite);
				}
			} else {
				try {
					new MessageDialog(SearchProductList_Activity.this, null,
							addFavoriteResponse.title, addFavoriteResponse.message)
							.show();
				} catch (Exception ex) {

				}
			}
		} else if (apiId == 6042) {
			// Same lookup as the add case, but it clears the favourite flag.
			RemoveFavoriteResponse removeFavoriteResponse = new RemoveFavoriteResponse();
			removeFavoriteResponse.parse(result);
			if (removeFavoriteResponse.code.equals("000")) {
				int index = -1;
				ProductItem item = null;
				for (int i = 0; i < productList.products
						.size(); i++) {
					item = (ProductItem) productList.products
							.get(i);
					if (item.uid
							.equals(removeFavoriteResponse.productUid)) {
						index = i;
						item.isFavorite = 0;
						break;
					}
				}
				if (index >= 0) {
					productListView.updateHeartIcon(index, item.isFavorite);
				}
			} else {
				try {
					new MessageDialog(SearchProductList_Activity.this, null,
							removeFavoriteResponse.title,
							removeFavoriteResponse.message).show();
				} catch (Exception ex) {

				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras is assumed non-null. A missing searchtype reads as 0, which is keyword mode.
		searchType = getIntent().getExtras().getInt("searchtype");
		if (searchType == 0) {
			keyword = getIntent().getExtras().getString("key");
			categoryDao = new CategoryDao(appContext);
			// The DAO result replaces the field's initial empty list. The first entry's id becomes
			// the category of the first request, and if the result is empty categoryId stays "0".
			classifications = categoryDao
					.getByType("newec");
			if (classifications.size() > 0) {
				categoryId = classifications.get(0).id;
			}
			Analytics.getInstance().trackPageView(
					"CategoryResultView", null, null,
					null, null, null, null, null, keyword);
		} else if (searchType == 1) {
			// In classification mode the category id comes from the intent. The selector list is
			// rebuilt as new items of type "newec" that copy each id and name.
			categoryId = getIntent().getExtras().getString("class");
			String mainClassification = getIntent().getExtras().getString(
					"mainClassification");
			classificationDao = new ClassificationDao(appContext);
			List<ClassificationItem> splitClassifications = classificationDao
					.getClassifications(1, "", "");
			for (int i = 0; i < splitClassifications.size(); i++) {
				ClassificationItem item = new ClassificationItem();
				item.type = "newec";
				item.id = splitClassifications.get(i).id;
				item.name = splitClassifications.get(i).name;
				classifications.add(item);
			}
			// Matches mainClassification against the ids and falls back to index 0.
			selectedIndex = findClassificationIndex(mainClassification);
			Analytics.getInstance().trackPageView(
					"CategoryResultView", null, null,
					null, null, null, null, categoryId, null);
		}
		// Views are built before the first request so that its reply has a list view to refresh.
		initViews();
		loadProducts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		productListView.updateTime();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Each mode button acts only when the list view is in a different mode. It keeps the
		// loaded products, resets hasMore and requests the next page from the current offset.
		if (id == btnList.getId()) {
			if (productListView != null
					&& productListView.getMode() != 0) {
				btnLarge.setBackgroundResource(R.drawable.button_simple_nopress);
				btnSmall.setBackgroundResource(R.drawable.button_double_nopress);
				btnList.setBackgroundResource(R.drawable.button_single_press);
				viewMode = 0;
				hasMore = true;
				productListView.setItems(productList.products,
						viewMode);
				Analytics.getInstance().trackDisplayMode(
						"Category",
						"列表");
				loadProducts();
			}
		} else if (id == btnSmall.getId()) {
			if (productListView != null
					&& productListView.getMode() != 1) {
				btnLarge.setBackgroundResource(R.drawable.button_simple_nopress);
				btnSmall.setBackgroundResource(R.drawable.button_double_press);
				btnList.setBackgroundResource(R.drawable.button_single_nopress);
				viewMode = 1;
				hasMore = true;
				productListView.setItems(productList.products,
						viewMode);
				Analytics.getInstance().trackDisplayMode(
						"Category",
						"四小圖");
				loadProducts();
			}
		} else if (id == btnLarge.getId()) {
			if (productListView != null
					&& productListView.getMode() != 2) {
				btnLarge.setBackgroundResource(R.drawable.button_simple_press);
				btnSmall.setBackgroundResource(R.drawable.button_double_nopress);
				btnList.setBackgroundResource(R.drawable.button_single_nopress);
				viewMode = 2;
				hasMore = true;
				productListView.setItems(productList.products,
						viewMode);
				Analytics.getInstance().trackDisplayMode(
						"Category",
						"大圖");
				loadProducts();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 103 returns the product uid and its new favourite state. The first matching
		// item is updated and the list is refreshed.
		if (resultCode == RESULT_OK && requestCode == 103) {
			if (productList != null) {
				String ec_prod_uid = intent.getStringExtra("ec_prod_uid");
				for (int i = 0; i < productList.products
						.size(); i++) {
					String productId = ((ProductItem) productList.products.get(
							i)).uid;
					// Items with a null or blank uid are skipped before the comparison.
					if (productId != null && !productId.trim().equals("")) {
						if (productId.equals(ec_prod_uid)) {
							((ProductItem) productList.products.get(i)).isFavorite = intent.getIntExtra("is_favorite", 0);
							productListView.refresh();
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		productListView.cancelMessages();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (categoryDao != null) {
			// Closes whichever DAO onCreate opened. Only one of the two is set, depending on the
			// mode.
			categoryDao.close();
		}
		if (classificationDao != null) {
			classificationDao.close();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:

			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loads more only when the last visible position has reached the last item of the list
			// and hasMore allows it.
			if (productList.products != null
					&& productListView.getListViewLastPosition() >= (productListView
							.getListViewTotalCount() - 1)) {
				if (hasMore) {
					loadProducts();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			break;
		}
	}

	public void loadProducts() {
		// Clearing hasMore here stops repeated idle events at the bottom from sending duplicate
		// page requests before the reply arrives.
		hasMore = false;
		pendingPages++;
		JSONObject object = new JSONObject();
		if (searchType == 0) {
			try {
				// Example: with 32 products held, this asks for items from offset 32, 16 of them.
				object.put("offset_start", productList.products
						.size());
				object.put("response_qty", pageSize);
				object.put("search_type", categoryId);
				object.put("keyword", keyword);
				// Login credentials are added only while the islogin preference is true.
				if (PrefsHelper.getInstance().getBoolean(
						"islogin", false)) {
					object.put(
							"twmf_uid",
							PrefsHelper.getInstance()
									.getString("user_uid", ""));
					object.put(
							"token",
							PrefsHelper.getInstance().getString(
									"token", ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpClient.request(6028, handler,
					false, false, ApiUrls.productByKeywordUrl(), "POST", object, null);
		} else if (searchType == 1) {
			try {
				object.put("offset_start", productList.products
						.size());
				object.put("response_qty", pageSize);
				// A non-numeric categoryId makes parseInt throw. The exception is caught below, so
				// the request is sent without classification_id or login fields.
				object.put("classification_id", Integer.parseInt(categoryId));
				if (PrefsHelper.getInstance().getBoolean(
						"islogin", false)) {
					object.put(
							"twmf_uid",
							PrefsHelper.getInstance()
									.getString("user_uid", ""));

					object.put(
							"token",
							PrefsHelper.getInstance().getString(
									"token", ""));
				}
			} catch (Exception ex) {
			}
			HttpClient.request(6029, handler,
					false, false, ApiUrls.productByClassUrl(), "POST", object, null);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing happens when the list is empty or the same classification is chosen again.
		// Otherwise the list is cleared, outstanding replies are marked stale, and loading
		// restarts from offset 0.
		if (classifications.size() > 0
				&& !categoryId.equals(classifications.get(position).id)) {
			productList.products.clear();
			// Set before loadProducts raises pendingPages, so the new request itself is not
			// counted as stale.
			stalePages = pendingPages;
			categoryId = classifications.get(position).id;
			productListView.setItems(productList.products,
					viewMode);
			Analytics.getInstance().trackCategory("Category",
					classifications.get(position).name);
			loadProducts();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Compares the argument with each classification's id. The last match wins, and 0 is returned
	 * when nothing matches.
	 */
	public int findClassificationIndex(String mainClassificationName) {
		int result = 0;
		for (int i = 0; i < classifications.size(); i++) {
			if (classifications.get(i).id
					.equals(mainClassificationName)) {
				result = i;
			}
		}
		return result;
	}
}
