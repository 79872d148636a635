/*
 * Keeps one lazily created loader per page type and dispatches on an integer code to start loads,
 * copy finished results into caller lists or the shared ProductListController, and drop queued
 * handler work. openPage and loadItemCount share one set of codes (1 to 6 and 41) for list loaders
 * bound to the adapter. startLoad and fillTabLists share another (1 to 9 and 81, plus 10 in
 * fillTabLists) for detail loaders built from two ACT_detail activities. Each reader reaches into
 * the loader that the matching start method created, so it must follow a start call with the same
 * code.
 */
package app.shop2;

import android.content.Context;

import com.solnonia.util.GAManager;
import com.solnonia.v3.activity.detail.ACT_detail;

import app.net.AnalyticsHelper;
import app.product.list.ProductListController;
import tracking.GaTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public final class DetailPageManager {

	public String pageTitle;

	/**
	 * Each loader field stays null until the first openPage or startLoad call for its type and is
	 * then reused by later calls of that type.
	 */
	public SubjectProductsRequest pageViewLoader = null;
	public ProductSearch listLoader;

	public SubjectProducts activityLoader;

	public FavoriteProductLoader favorLoader;
	public BrowseListLoader myFavorLoader;
	public VipProductsRequest specialLoader;
	public MarketingProductsLoader marketingLoader;

	public ProductDetailPresenter detailLoader;

	public ProductDetailRequest campaignLoader;
	public ProductDetailTask subjectLoader;
	public ProductDetailLoader filterLoader;
	public MemberListTask boutiqueLoader;

	public ProductDetailLoader3 couponLoader;
	public ProductDetailTask2 categoryLoader;
	public ProductDetailLoader2 recommendLoader;

	public ProductDetailLoader6 promotionLoader;
	public ProductListLoader productListLoader;

	public ProductDetailLoader4 videoLoader;

	public ProductDetailLoader5 productDetailLoader;

	public ProductListController adapter;

	/**
	 * removeCallbacksAndMessages(null) empties every pending message and runnable on each existing
	 * loader's handler, so replies already queued are not delivered afterwards. Loaders never
	 * created are skipped, and categoryLoader's queue is reached through its shadowHelper field.
	 */
	public void cancelPendingCallbacks() {
		if (pageViewLoader != null)
			pageViewLoader.handler.removeCallbacksAndMessages(null);

		if (listLoader != null)
			listLoader.handler.removeCallbacksAndMessages(null);

		if (activityLoader != null)
			activityLoader.handler.removeCallbacksAndMessages(null);

		if (favorLoader != null)
			favorLoader.handler.removeCallbacksAndMessages(null);

		if (myFavorLoader != null)
			myFavorLoader.handler.removeCallbacksAndMessages(null);

		if (specialLoader != null)
			specialLoader.handler.removeCallbacksAndMessages(null);

		if (marketingLoader != null)
			marketingLoader.handler.removeCallbacksAndMessages(null);

		if (productDetailLoader != null)
			productDetailLoader.handler.removeCallbacksAndMessages(null);

		if (subjectLoader != null)
			subjectLoader.handler.removeCallbacksAndMessages(null);

		if (campaignLoader != null)
			campaignLoader.handler.removeCallbacksAndMessages(null);

		if (filterLoader != null)
			filterLoader.handler.removeCallbacksAndMessages(null);

		if (couponLoader != null)
			couponLoader.handler.removeCallbacksAndMessages(null);

		if (categoryLoader != null)
			categoryLoader.shadowHelper.removeCallbacksAndMessages(null);

		if (recommendLoader != null)
			recommendLoader.handler.removeCallbacksAndMessages(null);

		if (promotionLoader != null)
			promotionLoader.handler.removeCallbacksAndMessages(null);

		if (detailLoader != null)
			detailLoader.handler.removeCallbacksAndMessages(null);

		if (videoLoader != null)
			videoLoader.handler.removeCallbacksAndMessages(null);

		if (boutiqueLoader != null)
			boutiqueLoader.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Appends the four result lists of the detail loader chosen by paramInt to the caller's lists,
	 * without clearing them, and returns 0. For example, paramInt 1 adds
	 * productDetailLoader.response.products, options, extras and subjects. An unknown code adds
	 * nothing, and a code whose loader was never started throws NullPointerException.
	 */
	public int fillTabLists(int paramInt, ArrayList<ProductDetail> paramArrayList, ArrayList<ProductOption> paramArrayList2, ArrayList<Object> productsCache, ArrayList<SpecItem> listMembers) {
		switch (paramInt) {
		case 9:
			paramArrayList.addAll(videoLoader.result.details);
			paramArrayList2.addAll(videoLoader.result.options);
			productsCache.addAll(videoLoader.result.extras);
			listMembers.addAll(videoLoader.result.specItems);
			break;
		case 7:
			paramArrayList.addAll(recommendLoader.results.items);
			paramArrayList2.addAll(recommendLoader.results.badges);
			productsCache.addAll(recommendLoader.results.extras);
			listMembers.addAll(recommendLoader.results.options);
			break;
		case 6:
			paramArrayList.addAll(this.categoryLoader.detailResponse.products);
			paramArrayList2.addAll(this.categoryLoader.detailResponse.tp);
			productsCache.addAll(this.categoryLoader.detailResponse.event_items);
			listMembers.addAll(this.categoryLoader.detailResponse.specs);
			break;
		case 1:
			paramArrayList.addAll(productDetailLoader.response.products);
			paramArrayList2.addAll(productDetailLoader.response.options);
			productsCache.addAll(productDetailLoader.response.extras);
			listMembers.addAll(productDetailLoader.response.subjects);
			break;
		case 2:
			paramArrayList.addAll(subjectLoader.result.items);
			paramArrayList2.addAll(subjectLoader.result.tags);
			productsCache.addAll(subjectLoader.result.extras);
			listMembers.addAll(subjectLoader.result.banners);
			break;
		case 3:
			paramArrayList.addAll(campaignLoader.response.products);
			paramArrayList2.addAll(campaignLoader.response.options);
			productsCache.addAll(campaignLoader.response.extras);
			listMembers.addAll(campaignLoader.response.images);
			break;
		case 10:
			// Code 10 fills no lists and returns the rank of the first filter item instead; it
			// needs filterLoader started with code 4 and a non-empty items list, otherwise get(0)
			// throws.
			return filterLoader.response.items.get(0).rank;
		case 4:
			paramArrayList.addAll(filterLoader.response.items);
			paramArrayList2.addAll(filterLoader.response.options);
			productsCache.addAll(filterLoader.response.others);
			listMembers.addAll(filterLoader.response.extras);
			break;
		case 5:
			paramArrayList.addAll(this.couponLoader.result.items);
			paramArrayList2.addAll(this.couponLoader.result.tags);
			productsCache.addAll(this.couponLoader.result.extras);
			listMembers.addAll(this.couponLoader.result.banners);
			break;
		case 8:
			paramArrayList.addAll(this.promotionLoader.response.products);
			paramArrayList2.addAll(this.promotionLoader.response.attributes);
			productsCache.addAll(this.promotionLoader.response.extras);
			listMembers.addAll(this.promotionLoader.response.options);
			break;
		case 81:
			paramArrayList.addAll(this.detailLoader.data.products);
			paramArrayList2.addAll(this.detailLoader.data.coupons);
			productsCache.addAll(this.detailLoader.data.extras);
			listMembers.addAll(this.detailLoader.data.options);
		}
		// Reached after every filling case; the return value only carries data for code 10.
		return 0;
	}

	/**
	 * Returns the item count of the list loader chosen by type and points the adapter at that
	 * loader's product data; an unknown type returns 0 and leaves the adapter untouched.
	 */
	public int loadItemCount(int type) {
		int itemCount = 0;
		switch (type) {
		case 3:
			itemCount = this.activityLoader.result.getItemCount();
			ProductListController localListAdapter32 = this.adapter;
			ProductListData result3 = this.activityLoader.result;
			ArrayList<ProductData> productsList1 = result3.products;
			ArrayList<ProductDetailInfo> info1 = result3.images;
			// The adapter receives the result's own list references, so later changes to these
			// list objects show through the adapter.
			localListAdapter32.products = productsList1;
			localListAdapter32.extraProducts = info1;
			// Only types 3 and 6 set extraKey, so other types leave the previous value in place.
			this.adapter.extraKey = this.activityLoader.passCode;
			break;
		case 1:
			itemCount = this.pageViewLoader.pagingState.getItemCount();
			ProductListController localListAdapter31 = this.adapter;
			ProductListData result2 = this.pageViewLoader.pagingState;
			ArrayList<ProductData> productsList = result2.products;
			ArrayList<ProductDetailInfo> info = result2.images;
			localListAdapter31.products = productsList;
			localListAdapter31.extraProducts = info;
			break;
		case 2:
			// For types 2, 4 and 41 the count is the length of the raw JSON array held by the
			// result, and 0 when that array is null.
			if (this.listLoader.result.data != null) {
				itemCount = ((JSONArray) this.listLoader.result.data).length();
			}
			this.adapter.setProducts(this.listLoader.result.products);
			break;
		case 4:
			// getClass() throws NullPointerException when favorLoader was never created, even
			// though the data below is read from a static field of FavoriteProductLoader.
			this.favorLoader.getClass();
			if (FavoriteProductLoader.productCache.jsonArray != null) {
				itemCount = ((JSONArray) FavoriteProductLoader.productCache.jsonArray).length();
			}
			this.adapter.setProducts(FavoriteProductLoader.productCache.items);
			break;
		case 41:
			this.myFavorLoader.getClass();
			if (BrowseListLoader.browseData.jsonArray != null) {
				itemCount = ((JSONArray) BrowseListLoader.browseData.jsonArray).length();
			}
			this.adapter.setProducts(BrowseListLoader.browseData.items);
			break;
		case 5:
			itemCount = specialLoader.pagingState.getItemCount();
			ProductListController localListAdapter39 = this.adapter;
			ProductListData result5 = specialLoader.pagingState;
			ArrayList<ProductData> productsList3 = result5.products;
			ArrayList<ProductDetailInfo> info3 = result5.images;
			localListAdapter39.products = productsList3;
			localListAdapter39.extraProducts = info3;
			break;
		case 6:
			itemCount = this.marketingLoader.products.getItemCount();
			ProductListController localListAdapter36 = this.adapter;
			MarketingProductsLoader marketingproductsloader = marketingLoader;
			ProductListData result4 = marketingproductsloader.products;
			ArrayList<ProductData> productsList2 = result4.products;
			ArrayList<ProductDetailInfo> info2 = result4.images;
			MarketingInfo marketinginfo = result4.detailInfo;
			localListAdapter36.products = productsList2;
			localListAdapter36.extraProducts = info2;
			// Type 6 also hands the result's MarketingInfo to the adapter as cardStyle.
			this.adapter.cardStyle = marketinginfo;
			this.adapter.extraKey = marketingproductsloader.searchText;
		}
		return itemCount;
	}

	/**
	 * Opens a list page. Types 1, 3, 4, 5 and 6 first record a page view; then each type creates
	 * and binds its loader once and asks the adapter for data under its request code. Only type 1
	 * forwards offset, the others start at 0, and only type 6 uses the caller's requestId.
	 */
	public void openPage(int type, Context context, RequestCallback callback, int offset, int limit, int requestId) {
		switch (type) {
		case 3: {
			GAManager localObject = GAManager.peekInstance();
			// The "" + prefix turns the id text into a String even when it is null. With id text
			// 12 and pageTitle "Sale", the entries become GaPage "ActivityListView/title=Sale",
			// GaActivityid "12" and GaActivitytitle "Sale".
			String activityId = "" + this.adapter.getCategoryIdText();
			String title = this.pageTitle;
			// The entries are written straight into the map held by the instance, and that same
			// map is then passed to enqueue.
			LinkedHashMap<String, String> params = localObject.params;
			params.put("GaPage", "ActivityListView/title=" + title);
			params.put("GaActivityid", activityId);
			params.put("GaActivitytitle", title);
			StringBuilder url = new StringBuilder("https://api.shop.example/gateway/app/ga/pageview");
			AnalyticsHelper.preparePageView();
			GaTracker.enqueue(localObject, params, url);

			// Binding happens only when the loader is created, so the adapter is not bound twice
			// to one loader; a later call with a different context or callback keeps the first
			// loader.
			if (this.activityLoader == null) {
				activityLoader = new SubjectProducts(context, callback);
				this.adapter.bindAdapter(this.activityLoader);
			}
			this.adapter.requestData(0, limit, 6079);
			break;
		}
		case 1: {
			GAManager localObject2 = GAManager.peekInstance();
			String boutiqueId = "" + this.adapter.getCategoryIdText();
			String title = this.pageTitle;
			LinkedHashMap<String, String> params = localObject2.params;
			params.put("GaPage", "BoutiqueListView/title=" + title);
			params.put("GaBoutiqueid", boutiqueId);
			params.put("GaBoutiquetitle", title);
			StringBuilder url = new StringBuilder("https://api.shop.example/gateway/app/ga/pageview");
			AnalyticsHelper.preparePageView();
			GaTracker.enqueue(localObject2, params, url);

			if (this.pageViewLoader == null) {
				this.pageViewLoader = new SubjectProductsRequest(context, callback);
				this.adapter.bindAdapter(this.pageViewLoader);
			}
			this.adapter.requestData(offset, limit, 6066);
			break;
		}
		// Types 2 and 41 load without recording a page view.
		case 2:
			if (this.listLoader == null) {
				this.listLoader = new ProductSearch(context, callback);
				this.adapter.bindAdapter(this.listLoader);
			}
			this.adapter.requestData(0, limit, 6073);
			break;
		case 41:
			if (this.myFavorLoader == null) {
				this.myFavorLoader = new BrowseListLoader(context, callback);
				this.adapter.bindAdapter(this.myFavorLoader);
			}
			this.adapter.requestData(0, limit, 6105);
			break;
		case 4: {
			GAManager localObject5 = GAManager.peekInstance();
			LinkedHashMap<String, String> params = localObject5.params;
			params.put("GaPage", "MyFavorView");
			StringBuilder url = new StringBuilder("https://api.shop.example/gateway/app/ga/pageview");
			AnalyticsHelper.preparePageView();
			GaTracker.enqueue(localObject5, params, url);

			if (this.favorLoader == null) {
				this.favorLoader = new FavoriteProductLoader(context, callback);
				this.adapter.bindAdapter(this.favorLoader);
			}
			this.adapter.requestData(0, limit, 6089);
			break;
		}
		case 5: {
			GAManager localObject3 = GAManager.peekInstance();
			String specialId = "" + this.adapter.getCategoryIdText();
			String title = this.pageTitle;
			LinkedHashMap<String, String> params = localObject3.params;
			params.put("GaPage", "SpecialListView/title=" + title);
			params.put("Specialid", specialId);
			params.put("GaSpecialtitle", title);
			StringBuilder url = new StringBuilder("https://api.shop.example/gateway/app/ga/pageview");
			AnalyticsHelper.preparePageView();
			GaTracker.enqueue(localObject3, params, url);

			if (this.specialLoader == null) {
				this.specialLoader = new VipProductsRequest(context, callback);
				this.adapter.bindAdapter(this.specialLoader);
			}
			this.adapter.requestData(0, limit, 6092);
			break;
		}
		case 6: {
			GAManager localObject4 = GAManager.peekInstance();
			String marketingId = "" + this.adapter.getCategoryIdText();
			String title = this.pageTitle;
			LinkedHashMap<String, String> params = localObject4.params;
			params.put("GaPage", "MarketingListView/title=" + title);
			params.put("GaMarketingid", marketingId);
			params.put("GaMarketingtitle", title);
			StringBuilder url = new StringBuilder("https://api.shop.example/gateway/app/ga/pageview");
			AnalyticsHelper.preparePageView();
			GaTracker.enqueue(localObject4, params, url);

			if (this.marketingLoader == null) {
				this.marketingLoader = new MarketingProductsLoader(context, callback);
				this.adapter.bindAdapter(marketingLoader);
			}
			this.adapter.requestData(0, limit, requestId);
		}
		}
	}

	/**
	 * Passed only when startLoad first creates filterLoader; setting it afterwards does not reach
	 * an existing filterLoader through this class.
	 */
	public static String extra = "";

	/**
	 * Starts a detail request: creates the loader for the type on first use with the two
	 * activities, overwrites its request code and ids, then sends. paramString1 is the product id
	 * for every type; paramString2 is the second id for types 1, 2, 4, 6 and 9. paramString3 is
	 * used only by type 3 and paramString4 only by type 6, and unknown types do nothing.
	 */
	public void startLoad(int type, ACT_detail localActivity, ACT_detail paramActivity, String paramString1, String paramString2, String paramString3,
			String paramString4) {
		switch (type) {
		case 9:
			if (this.videoLoader == null) {
				this.videoLoader = new ProductDetailLoader4(localActivity, paramActivity);
			}
			// The request code is set on every call; a loader such as ProductDetailLoader5 matches
			// replies against it, so it must be in place before the request is sent.
			this.videoLoader.requestCode = 6093;
			this.videoLoader.productId = paramString1;
			this.videoLoader.subjectId = paramString2;
			this.videoLoader.requestDetail();
			break;
		case 1:
			if (this.productDetailLoader == null)
				this.productDetailLoader = new ProductDetailLoader5(localActivity, paramActivity);
			this.productDetailLoader.requestCode = 6067;
			this.productDetailLoader.productId = paramString1;
			this.productDetailLoader.subjectsId = paramString2;
			this.productDetailLoader.requestDetail();
			break;
		case 2:
			if (this.subjectLoader == null)
				this.subjectLoader = new ProductDetailTask(localActivity, paramActivity);
			this.subjectLoader.requestId = 6069;
			this.subjectLoader.productId = paramString1;
			this.subjectLoader.channelId = paramString2;
			this.subjectLoader.sendRequest();
			break;
		case 4:
			if (this.filterLoader == null)
				this.filterLoader = new ProductDetailLoader(localActivity, paramActivity, extra);
			this.filterLoader.requestCode = 6057;
			this.filterLoader.channelId = paramString2;
			this.filterLoader.productId = paramString1;
			this.filterLoader.requestDetail();
			break;
		case 3:
			if (this.campaignLoader == null)
				this.campaignLoader = new ProductDetailRequest(localActivity, paramActivity);
			this.campaignLoader.requestCode = 6072;
			this.campaignLoader.ecProdUid = paramString1;
			this.campaignLoader.category = paramString3;
			this.campaignLoader.requestProductDetail();
			break;

		case 5:
			if (this.couponLoader == null)
				this.couponLoader = new ProductDetailLoader3(localActivity, paramActivity);
			this.couponLoader.requestId = 6074;
			this.couponLoader.productId = paramString1;
			this.couponLoader.sendRequest();
			break;
		case 8:
			if (this.promotionLoader == null)
				this.promotionLoader = new ProductDetailLoader6(localActivity, paramActivity);
			this.promotionLoader.requestId = 6090;
			this.promotionLoader.productId = paramString1;
			this.promotionLoader.request();
			break;
		case 6:
			if (this.categoryLoader == null)
				this.categoryLoader = new ProductDetailTask2(localActivity, paramActivity);
			this.categoryLoader.requestCode = 6080;
			this.categoryLoader.subjectsId = paramString2;
			this.categoryLoader.productId = paramString1;
			this.categoryLoader.pc = paramString4;
			this.categoryLoader.sendRequest();
			break;
		case 7:
			if (this.recommendLoader == null)
				this.recommendLoader = new ProductDetailLoader2(localActivity, paramActivity);
			this.recommendLoader.id = 6081;
			this.recommendLoader.productId = paramString1;
			this.recommendLoader.loadDetail();
			break;
		case 81:
			if (this.detailLoader == null) {
				this.detailLoader = new ProductDetailPresenter(localActivity, paramActivity);
			}
			this.detailLoader.requestCode = 6106;
			this.detailLoader.productUid = paramString1;
			this.detailLoader.load();
		}
		return;
	}

}
