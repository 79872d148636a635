/*
 * A LinearLayout that walks a region or category tree level by level, then lists products for the
 * chosen leaf. Level 1 comes from RegionLoader and shows a ClassificationAdapter; deeper levels
 * show a ClassificationGroupAdapter, and itemMap remembers the item behind each level so
 * changeLevel can go back. A row tap in onClick either descends (kind "N") or calls
 * loadClassification. That method hides the lists, shows the top spinner and asks
 * ProductListController for page 0 under task 6028. The reply lands in onStatus, which logs a
 * pageview and shows either an empty-result dialog or the products. ChangeLevelListener is told of
 * each level change, and selectedPath collects the tapped names by depth for tracking and the
 * product request.
 */
package com.solnonia.activity.search;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tracking.ActivityTracker;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.v3.view.evan.ViewRecyclerView;
import com.solnonia.v3.view.evan.WrapContentLinearLayoutManager;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.listing.adapter.LoadMoreScrollListener;
import app.product.list.ProductListController;
import search.ChangeLevelListener;
import app.search.ClassificationAdapter;
import app.search.ClassificationGroupAdapter;
import app.shop.ClassificationItem;
import app.shop2.CategoryListRequest;
import app.shop2.DetailPageManager;
import app.shop2.HomeTabLoader;
import app.shop2.RequestCallback;
import app.shop2.ProductListLoader;
import app.dialog.MessageAlertDialog;

import tracking.GaTracker;

import app.net.AnalyticsHelper;

import region.RegionLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SearchReginView extends LinearLayout implements View.OnClickListener, RequestCallback  {
	public Context context;
	public RecyclerView listView = null;
	public View productionView;
	public ClassificationAdapter classAdapter;
	/**
	 * Current depth of the tree; 1 is the top list.
	 */
	public int level = 0;
	/**
	 * Item shown at each level above 1, keyed by level; cleared whenever level 1 is shown again.
	 */
	public final SparseArray<ClassificationItem> itemMap = new SparseArray<ClassificationItem>();
	
	public HomeTabLoader.TabItem classificationResult;
	public ClassificationItem currentItem;
	/**
	 * Parallel arrays taken from the "classification" tab's sortItems in loadClassification; index
	 * i of each describes the same sort option.
	 */
	public String[] classificationNames, classificationIds;
	public ProductListController searchRequest;
	public View loadingViewTop;
	public View loadingViewBottom;
	public ViewRecyclerView recyclerViewSearch;
	public DetailPageManager searchState;
	public LoadMoreScrollListener pagingHelper;
	public View.OnTouchListener touchListener;
	public RefreshView refreshView;
	public ChangeLevelListener changeLevelListener = null;
	
	/**
	 * Read by showResults at level 1 to fill the adapter's groups; changeLevel passes its loaded
	 * lists as the items argument instead.
	 */
	public ArrayList<CategoryListRequest.CategoryItem> regionItems = new ArrayList<CategoryListRequest.CategoryItem>();

	public SearchReginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any exception while building the views is swallowed, which leaves the later view fields
        // null.
        try {
			setupViews();
		}
        catch (Exception e) {}
    }
	
    public final void setupViews() {
    	this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_searchlist, this, true);
        listView = (RecyclerView) findViewById(R.id.listView1);
        if (touchListener != null) {
        	listView.setOnTouchListener(touchListener);
        }

        productionView = findViewById(R.id.view_production);
        loadingViewTop = productionView.findViewById(R.id.loadingViewTop);
        loadingViewBottom = productionView.findViewById(R.id.loadingViewbottom);
		loadingViewTop.setVisibility(View.GONE);
		recyclerViewSearch = (ViewRecyclerView) productionView.findViewById(R.id.recyclerView_search);
		refreshView = (RefreshView) productionView.findViewById(R.id.refreshView);
		refreshView.setRecyclerView(recyclerViewSearch);
		// Pull-to-refresh reloads the products of whichever item is current.
		refreshView.refreshListener = new RefreshView.RefreshListener() {
			@Override
			public final void onRefresh() {
				loadClassification(currentItem);
			}
		};
		searchRequest = new ProductListController(context);
		searchState = new DetailPageManager();
		// The ProductListLoader reports back through this view's RequestCallback methods (onStatus
		// and onError), and the controller is bound to that loader.
		searchState.adapter = searchRequest;
		searchState.pageTitle = null;
		searchState.productListLoader = new ProductListLoader(context, this);
		searchState.adapter.bindAdapter(searchState.productListLoader);
		searchRequest.recyclerView = recyclerViewSearch;
		// The paging helper watches the product list's scrolling, uses the bottom spinner as its
		// footer and asks searchRequest for more pages.
		pagingHelper = new LoadMoreScrollListener();
		pagingHelper.recyclerView = recyclerViewSearch;
		recyclerViewSearch.addOnScrollListener(pagingHelper);
		pagingHelper.emptyView = loadingViewBottom;
		pagingHelper.loader = searchRequest;
    }

    @Override
    public final void reload() {}

    @Override
    public final void handleResponse(Message msg) {}

	/**
	 * Level 1 reloads the top list with an empty parent id. Any other level needs an item
	 * remembered in itemMap; if none is stored for that level, nothing happens.
	 */
	public final void changeLevel(int level) {
		if (level == 1) {
			ArrayList regionItems = RegionLoader.loadList(getContext(), 1, "");
			showResults(regionItems, null, 1);
		}
		else {
			ClassificationItem item = itemMap.get(level);
			if (item != null) {
				currentItem = item;
				ArrayList regionItems = RegionLoader.loadList(getContext(), level, item.id);
				showResults(regionItems, item, level);
				{
					// Writes into the GAManager's own params map, not a copy, so these keys
					// replace whatever earlier pageviews left there.
					GAManager manager = GAManager.peekInstance();
					String id = currentItem.id;
					String title = currentItem.name;
					LinkedHashMap params = manager.params;
					params.put("GaPage", "CategoryListView/" + "title=" + title);
					params.put("GaScortid", id);
					params.put("GaScorttitle", title);
					StringBuilder builder = new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview");
					AnalyticsHelper.flush();
					GaTracker.enqueue(manager, params, builder);
				}
			}
		}
	}

	public final void loadClassification(ClassificationItem item) {
		int id;
		// The item id must parse as an int. A non-numeric id, or a null item, returns here before
		// any view changes; for example "123" goes on as 123.
		try { id = Integer.parseInt(item.id); }
	    catch (Exception e) { return; }
		final HomeTabLoader homeTabLoader = new HomeTabLoader(context);
        classificationResult = homeTabLoader.findTabByType("classification");
        // If the tab or its sortItems is missing, the exception is swallowed before the arrays are
        // replaced, so earlier names and ids (or null) are passed on.
        try {
        	int n = classificationResult.sortItems.size();
        	classificationNames = new String[n];
        	classificationIds = new String[n];
	    	for (int i = 0; i < n; i++) {
	    		classificationNames[i] = classificationResult.sortItems.get(i).name;
	    		classificationIds[i] = classificationResult.sortItems.get(i).id;
	    	}
        }
        catch (Exception e) {}
        // Hides the category list and old results and shows the top spinner, which stays up until
        // onStatus hides it.
        listView.setVisibility(View.GONE);
        recyclerViewSearch.setVisibility(View.GONE);
        loadingViewTop.setVisibility(View.VISIBLE);
        productionView.setVisibility(View.VISIBLE);
        searchRequest.loadingView = loadingViewTop;
        searchRequest.pageType = 16;
        searchRequest.setupList(0, id, classificationNames, classificationIds, "CLASSIFICATION");
        // Shares the same JSONArray that onClick keeps editing, so later taps change what the
        // controller sees.
        searchRequest.extraJson = selectedPath;
        // Requests page 0 under task 6028; that task id is what onStatus reacts to.
        searchRequest.requestData(0, searchRequest.selectedIndex, 6028);
	}
	
	/**
	 * Errors go through onStatus so the spinners are hidden either way.
	 */
	@Override
	public final void onError(int i) { onStatus(i); }

	public int getNowLevel() {
		return level;
	}

	@Override
	public final void onStatus(int status) {
		// Both spinners are hidden for every status, before the task check.
		loadingViewTop.setVisibility(View.GONE);
		loadingViewBottom.setVisibility(View.GONE);
		switch (status) {
			case 6028:
				DetailPageManager state = this.searchState;
				GAManager manager = GAManager.peekInstance();
				String categoryId = "" + state.productListLoader.sortId;
				String title = state.pageTitle;
				LinkedHashMap params = manager.params;
				params.put("GaPage", "CategoryResultView/title=" + title);
				params.put("GaScortid", categoryId);
				params.put("Ga_Scorttitle", title);
				StringBuilder builder = new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview");
				AnalyticsHelper.flush();
				GaTracker.enqueue(manager, params, builder);
				int productCount;
				// No products shows a dialog and sets the -1 marker, so the method returns with
				// the product list still hidden and the listener not told.
				if (state.productListLoader.result.products.size() == 0) {
					new MessageAlertDialog(this.context, null, this.context.getString(R.string.dialog_search_region_title),
							this.context.getString(R.string.dialog_search_region_content)).showDialog();
					productCount = -1;
				}
				else {
					// The count comes from the raw JSON array, and a null array counts as 0; with
					// 20 entries, updateScrollState gets 20.
					JSONArray rawData = (JSONArray) state.productListLoader.result.data;
					productCount = rawData == null ? 0 : rawData.length();
					state.adapter.setProducts(state.productListLoader.result.products);
				}
				if (productCount == -1) {
					return;
				}
				searchRequest.refreshView();
				pagingHelper.updateScrollState(productCount);
				recyclerViewSearch.setVisibility(View.VISIBLE);
				if (this.changeLevelListener != null) {
					this.changeLevelListener.onChangeLevel(1001, null, null);
				}
				break;
		}
	}
	
	/**
	 * Sets the level first and tells the listener, passing the item's name and kind or nulls for
	 * the top level.
	 */
	public final void showResults(ArrayList items, final ClassificationItem item, int level) {
		this.level = level;
		if (changeLevelListener != null) {
			if (item != null)
				changeLevelListener.onChangeLevel(level, item.name, item.kind);
			else
				changeLevelListener.onChangeLevel(level, null, null);
		}
		if (this.level == 1) {
			itemMap.clear();
			classAdapter = new ClassificationAdapter(context, items, this);
			listView.setLayoutManager(new WrapContentLinearLayoutManager(LinearLayoutManager.VERTICAL));
			listView.setAdapter(classAdapter);
			// The static viewTypes list gets a 0 header entry at index 0, and headerCount is read
			// after that insert. Starting from an empty list with 3 region items, viewTypes
			// becomes [0,1,1,1] and headerCount is 1.
			ClassificationAdapter.viewTypes.add(0, 0);
			
			// one row type entry per top category after the header
			if (regionItems != null) {
				classAdapter.headerCount = ClassificationAdapter.viewTypes.size();
				for (int index=0; index<regionItems.size();index++) {
					ClassificationAdapter.viewTypes.add(ClassificationAdapter.viewTypes.size(), 1);
				}
				classAdapter.groups.clear();
				classAdapter.groups.addAll(regionItems);
				classAdapter.notifyDataSetChanged();
			}
			
		}
		else {
			// Remembers the item for this level so changeLevel can return to it.
			itemMap.put(this.level, item);
			// No children means a leaf: the listener is told level 4 and the products load at
			// once.
			if (items.size() == 0) {
				if (changeLevelListener != null)
					changeLevelListener.onChangeLevel(4, item.name, item.kind);
				loadClassification(item);
			}
			else {
				ClassificationGroupAdapter classGroupAdapter = new ClassificationGroupAdapter(context, items, this);
				listView.setLayoutManager(new WrapContentLinearLayoutManager(LinearLayoutManager.VERTICAL));
				listView.setAdapter(classGroupAdapter);
				// Inserts one row type of 1 at each index from 0 to the item count minus one.
				for (int i = 0; i < items.size(); i++) {
					ClassificationGroupAdapter.viewTypes.add(i, 1);
				}
			}
		}
	}

	/**
	 * Names of the tapped items indexed by depth minus one; created on the first tap.
	 */
	public JSONArray selectedPath = null;
	@Override
	public final void onClick(View view) {
		if (selectedPath == null)
			selectedPath = new JSONArray();
		
		// The item comes from the tapped row's tag; depth and kind drive everything below.
		currentItem = (ClassificationItem) view.getTag(R.id.tag_searchview_classification);
		if(currentItem.depth == 0)
			currentItem.depth = 0;
		// A kind "N" item at depth 0 neither descends nor loads products.
		if (currentItem.kind.equals("N")) {
			if (currentItem.depth != 0) {
				if (selectedPath != null) {
					// drop the path entries from this depth on, last first
					for (int i = selectedPath.length();i > currentItem.depth-1; i--){
						selectedPath.remove(i-1);
					}
				}
				this.level =  currentItem.depth + 1;
				// Descends to depth + 1 and shows that level's children, or its products if it has
				// none.
				showResults(RegionLoader.loadList(getContext(), this.level, currentItem.id), currentItem, this.level);
			}
		}
		else {
			// Here the level goes up only when a listener is set; the path is not trimmed on this
			// branch.
			if (changeLevelListener != null) {
				this.level++;
				changeLevelListener.onChangeLevel(4, currentItem.name, currentItem.kind);
			}
			loadClassification(currentItem);
		}
		
		try {
			// JSONArray.put with an index past the end pads with nulls, so an empty path and depth
			// 3 give [null,null,name]. Depth 0 gives index -1, which throws JSONException; that is
			// caught and tracking is skipped. The view's context must be an Activity for the cast.
			selectedPath.put(currentItem.depth-1, currentItem.name);
			ActivityTracker.trackCategoryProduct((Activity)this.context, selectedPath, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** The search tab tapped again on this screen: back to that level. */
	public final void select(int level) {
		changeLevel(level);
	}

	/**
	 * The listener is called from showResults, onClick and onStatus, so set it before any
	 * navigation to receive every change.
	 */
	public void setSearchReginChangeLevelListener(ChangeLevelListener listener) {
		this.changeLevelListener = listener;
	}

}
