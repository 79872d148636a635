/*
 * Shows the signed-in user's favorite products as a paged list, filtered by categories read from
 * the local database under "favorite". onCreate loads those categories, builds the views, then
 * either requests the first page or sends the user to login. loadProducts posts the current item
 * count as the offset and sets the loading and hasMore flags. onMessage appends each returned page
 * to listData and decides from the page size whether more pages exist. Reaching the list's end
 * while idle, changing the display mode, or picking another category each trigger loadProducts
 * again.
 */
package com.solnonia.activity.mycollection;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import network.HttpClient;
import app.shop.ClassificationItem;
import com.solnonia.a.ProductListResponse3;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.db.CategoryDao;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ClassificationView.ClassificationView;
import com.solnonia.view.ProductListView.MyCollectionProductListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionList_Activity extends MyFone_Base_Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener  {
	
	/**
	 * Used both as the requested page size and as the full-page test in onMessage: 16 returned
	 * items keep paging on, 10 items end it.
	 */
	private final int pageSize = 16;
	/**
	 * Display mode handed to the list view: 0, 1 and 2 go with btnSingle, btnGroup and btnSpecial,
	 * so the list starts in btnSpecial's mode.
	 */
	private int mode = 2;
	
	private Button btnSpecial;
	private Button btnGroup;
	private Button btnSingle;
	/**
	 * True only after a successful full page; the idle-scroll handler loads the next page only
	 * while this is set.
	 */
	private boolean hasMore = false;
	/**
	 * Set while a 6026 request is outstanding and cleared when its response arrives; mode-button
	 * clicks do not start another load while it is true.
	 */
	private boolean loading = false;
	
	private MyCollectionProductListView productListView = null;	
	private ClassificationView classificationView = null;	
	/**
	 * Category code sent as search_type; onCreate replaces it with the first category's code when
	 * any exist.
	 */
	private String searchType = "0";
	private CategoryDao favorDao = null;
    private List classifications = new ArrayList();
	
	/**
	 * Accumulates every page received, so its item count is the offset for the next request.
	 */
	private ProductListResponse3 listData = new ProductListResponse3();
	

	/**
	 * Needs classifications to be loaded first, since onCreate fills that list before calling here
	 * and the list is given to the classification view.
	 */
	private void initViews() {
		initFrame(true);
		setContentLayout(R.layout.activity_mycollection_list);
		setTitleText("我的收藏");	
		setSelectedTab(3);
		
		btnSpecial = (Button) contentView.findViewById(R.id.button1);
		btnSpecial.setOnClickListener(this);	
		btnGroup = (Button) contentView.findViewById(R.id.button2);
		btnGroup.setOnClickListener(this);	
		btnSingle = (Button) contentView.findViewById(R.id.button3);
		btnSingle.setOnClickListener(this);		
		
		productListView = (MyCollectionProductListView) contentView.findViewById(R.id.mycollectionProductListView1);		
		productListView.setData(listData.items, mode);
		productListView.setScrollListener(this);
		
		classificationView = (ClassificationView) contentView.findViewById(R.id.classificationView1);
		classificationView.setClassificationDatas(classifications);
		classificationView.setClassificationOnItemSelectedListener(this);
	}
	
	

	private void loadProducts() {
		// Clearing hasMore first means idle-scroll events during this request cannot start a
		// second load.
		hasMore = false;
		loading = true;
		
		JSONObject postParams = new JSONObject();
		try {
			// Reads the code at the view's current selection, so the selection in the view wins
			// over the field's previous value.
			if (classifications.size() > 0) searchType = ((ClassificationItem) classifications.get(classificationView.getSelected())).code;
			// After two full pages the offset is 32, so the next page starts after the items
			// already shown.
			postParams.put("offset_start", listData.items.size());
			postParams.put("response_qty", pageSize);
			postParams.put("search_type",  searchType);
			PrefsHelper.init();
			postParams.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			PrefsHelper.init();
			postParams.put("token", PrefsHelper.getString("token", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Request code 6026 is the one onMessage matches to handle this response.
		HttpClient.request(6026, handler, false, false,
				ApiUrls.getFavoriteListUrl(), "POST", postParams, null);
	}
	
	
	//inherited response handler
	@Override
	protected void onMessage(int requestCode, String jsonString) {
		super.onMessage(requestCode, jsonString);
		if (requestCode == 6026){
			// Cleared for every status so later clicks and scrolls can load again.
			loading = false;
			ProductListResponse3 retData = new ProductListResponse3();
			retData.parse(jsonString);
			if (retData.statusCode.equals("000")){
				for (int i = 0; i < retData.items.size(); i++) {
					listData.items.add(retData.items.get(i));
				}
				productListView.notifyDataChanged();
			}else if (retData.statusCode.equals("400")){
				goToLogin();
			}else{
				try {
	                MessageDialog messageDialog = new MessageDialog(MyCollectionList_Activity.this, null, retData.title, retData.message);	
		            messageDialog.show();
				} catch (Exception e) {
					
				}
			}			
			
			// Only a successful page with at least 16 items allows more; a short page or any error
			// removes the loading footer.
			if (retData.statusCode.equals("000") && retData.items.size() >= pageSize ){
				hasMore = true;
			}else{
				hasMore = false;
				productListView.removeLoadingFooter();
			}
		}
	}
	
	//inherited login check handler
	@Override
	protected void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		// A successful login reloads from the current offset; otherwise a toast is shown and the
		// footer removed.
		if (isLogin){
			loadProducts();
		}else{
			Toast.makeText(MyCollectionList_Activity.this, getResources().getString(R.string.login_yet), Toast.LENGTH_SHORT).show();
			productListView.removeLoadingFooter();
		}
	}
	
	@Override
	public void onClick(View view) {		
		super.onClick(view); 
		
		int id = view.getId();
		if (id == btnSingle.getId()){
			// Each button acts only when the list is in a different mode, so tapping the active
			// button does nothing.
			if (productListView != null && productListView.getMode() != 0){
				btnSpecial.setBackgroundResource(R.drawable.button_simple_nopress);
				btnGroup.setBackgroundResource(R.drawable.button_double_nopress);
				btnSingle.setBackgroundResource(R.drawable.button_single_press);				
				mode = 0;
				// While a request is in flight, neither hasMore nor a new load is touched; the
				// pending response sets hasMore.
				if (!loading) hasMore = true;
				// The items are kept, so the following loadProducts uses the current count as its
				// offset.
				productListView.setData(listData.items, mode);
				if (!loading) loadProducts();
			}
		}else if (id == btnGroup.getId()){
			if (productListView != null && productListView.getMode() != 1){
				btnSpecial.setBackgroundResource(R.drawable.button_simple_nopress);
				btnGroup.setBackgroundResource(R.drawable.button_double_press);
				btnSingle.setBackgroundResource(R.drawable.button_single_nopress);
				mode = 1;
				if (!loading) hasMore = true;
				productListView.setData(listData.items, mode);
				if (!loading) loadProducts();
			}
		}else if (id == btnSpecial.getId()){
			if (productListView != null && productListView.getMode() != 2){
				btnSpecial.setBackgroundResource(R.drawable.button_simple_press);
				btnGroup.setBackgroundResource(R.drawable.button_double_nopress);
				btnSingle.setBackgroundResource(R.drawable.button_single_nopress);
				mode = 2;
				if (!loading) hasMore = true;
				productListView.setData(listData.items, mode);	
				if (!loading) loadProducts();
			}
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Analytics.getInstance().trackScreen("我的收藏");
		Analytics.getInstance().trackPageView("MyFavorView", null, null, null, null, null, null, null, null);
		
		// Opened here and closed in onDestroy.
		favorDao = new CategoryDao(appContext);		
        classifications = favorDao.queryCategories("favorite"); 
        if (classifications.size() > 0){
        	searchType = ((ClassificationItem) classifications.get(0)).code;
        }
		
		initViews();
		
		PrefsHelper.init();
		// The stored login flag decides between loading the first page and going to login.
		boolean isLogin = PrefsHelper.getBoolean("islogin", false);
		if (isLogin){			
			loadProducts();
		}else{
			goToLogin();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		favorDao.close();
	}

	
	//inherited scroll handler
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
            // Only the idle state matters; mid-scroll events are ignored.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // load the next page once the list is scrolled to its end
                if ((listData.items != null) && (productListView.getListViewLastPosition() >= (productListView.getListViewTotalCount() - 1))) {     	    
                    if(hasMore){
                    	loadProducts();
                    }
                }
                break;
		}		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (classifications.size() > 0){
			// Reselecting the category already in use returns early without a reload.
			if (searchType.equals(((ClassificationItem) classifications.get(position)).code)){
				return;
			}else{
				// Clearing the items resets the next offset to 0, so the new category starts from
				// its first page.
				listData.items.clear();
				searchType = ((ClassificationItem) classifications.get(position)).code;
				productListView.setData(listData.items, this.mode);	
				loadProducts();
			}		
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


}
