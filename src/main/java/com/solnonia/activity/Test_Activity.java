/*
 * Test screen that holds a web view and a paged product list. onCreate loads the login_url value
 * from LocalConfig into the web view. The list fetches 16 promotions at a time, using the current
 * item count as the offset. Replies are appended to productList.items, which the list view
 * displays. A full page of 16 sets hasMore. Refresh clears the items and refetches, and load-more
 * fetches only at the list's end while hasMore is true.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import network.HttpClient;
import com.solnonia.a.ProductListItem;
import com.solnonia.api.ProductListResponse2;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.storage.LocalConfig;
import com.solnonia.view.ProductListView.ProductListListener;
import com.solnonia.view.ProductListView.Test_ProductList_View;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Test_Activity extends MyFone_Base_Activity implements ProductListListener{
	private Test_ProductList_View productListView = null;
	private ProductListResponse2 productList = new ProductListResponse2();
	private boolean hasMore = false;
	
	WebView webView = null;
	String loginUrl="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
		LocalConfig config = new LocalConfig(appContext);
		loginUrl = config.getValue("login_url");
		// The config is closed right after the single read.
		config.close();
		webView.loadUrl(loginUrl);
	}
	
	/*
	 * 介面物件和物件處理初始化
	 */
	private void initViews() {
		initFrame(true);
		setContentLayout(R.layout.activity_f2);
		setTitleText("F2 Activity");
		productListView = (Test_ProductList_View) contentView.findViewById(R.id.testProductListView1);
		productListView.setBaseProductListListener(this);
		// The view is given productList.items itself, so items appended later appear after
		// notifyDataChanged.
		productListView.setData(productList.items,1);
		webView = (WebView) contentView.findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new ProductWebViewClient(this));
		webView.setWebChromeClient(new ProductWebChromeClient(this));
		String appCodeName = webView.getSettings().getUserAgentString();
		// Keeps the default user agent and appends "/ON_WEBVIEW" to it.
		webView.getSettings().setUserAgentString(appCodeName+"/ON_WEBVIEW");
		// Serves cached pages when available and uses the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
	}
	
	private void requestProducts(){
		productListView.showLoadMore();
		// hasMore is cleared while a request is pending, so onLoadMore cannot start a second
		// request until a full page arrives.
		hasMore = false;
		JSONObject json = new JSONObject();
		try{
			// The offset is the number of items already held. For example, after two full pages
			// the next request starts at 32.
			json.put("offset_start", productList.items.size());
			json.put("response_qty", 16);
			json.put("search_type", "end_date");
		}catch(Exception e){
			e.printStackTrace();
		}
		HttpClient.request(6009, handler, false, false, ApiUrls.promoteListUrl(), "POST", json, null);
	}
	
	@Override
	protected void onMessage(int requestCode, String response) {
		super.onMessage(requestCode, response);
		if(requestCode == 6009){
			productListView.stopRefresh();
			productListView.stopLoadMore();
			ProductListResponse2 resultData = new ProductListResponse2();
			resultData.parse(response);
			if(resultData.resultCode.equals("000")){
					for(int i = 0 ; i < resultData.items.size();i++){
						productList.items.add((ProductListItem) resultData.items.get(i));
					}
					productListView.notifyDataChanged();
			}
			//還有沒有下一頁
			if(resultData.resultCode.equals("000") && resultData.items.size() >= 16){
				hasMore = true;
				productListView.showLoadMore();
			}else{
				hasMore = false;
			}
		}
	}
	
	@Override
	public void onListRefresh() {
		productList.items.clear();
		requestProducts();
	}


	@Override
	public void onLoadMore() {
		// Loads only when the last visible row is the final row and the previous page was full.
		if(productListView.getListViewLastPosition() >= productListView.getListViewTotalCount()-1 && hasMore){
			requestProducts();
		}
	}
	
	@Override
	public void onClick(View v){
		super.onClick(v);
		v.getId();
	}

}
