/*
 * Shows special products in a ListView inflated from view_productlist, choosing a grid, single or
 * list adapter by mode number. One loading view is kept as the footer while more items are
 * expected. setItems replaces the data and adapter, the footer methods toggle the loading view,
 * and refresh redraws after the list changes. A pass code held in a static field is shared by all
 * instances, and openSpecialDetail adds it to the detail screen's extras.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnonia.a.ProductListItem;
import com.solnonia.activity.special.SpecialDetail_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SpecialProductListView extends LinearLayout {
	
	/**
	 * Mode 0 picks the grid adapter, 1 the single adapter and 2 the list adapter; any other value
	 * leaves the previous adapter in place.
	 */
	private int mode = 0;
	/**
	 * Static, so setPassCode on any instance changes the value that every instance and the static
	 * openSpecialDetail read.
	 */
	private static String passCode = "";
	
	private Context context = null;
	private ListView listView = null;	
	private BaseAdapter adapter = null;
	private List items = new ArrayList();
	private LoadingView loadingView = null;
	protected Handler handler = new SpecialProductListHandler(this);
	
	public SpecialProductListView(Context context,AttributeSet attr) {
		super(context,attr);
		this.context = context;
		initView();		
	}
	
	
	public SpecialProductListView(Context context) {
		super(context);
		this.context = context;
		initView();		
	}
	
	
	private void initView() {
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_productlist, this, true);		
		listView = (ListView)findViewById(R.id.listView1);				
		loadingView = new LoadingView(context);		
	}
	
	public void setItems(List items,int mode) {
		
		this.items = items;
		this.mode = mode;
		// Drops pending 999 messages from the handler, then attaches the footer before the new
		// adapter is set.
		handler.removeMessages(999);
		showLoadingFooter();

		if(this.mode == 0){
			adapter = new SpecialProductGridAdapter(context,this.items);	
			listView.setAdapter(adapter);
		}else
		if(this.mode == 1){
			adapter = new SpecialProductSingleAdapter(context,this.items);	
			listView.setAdapter(adapter);
		}
		else
		if(this.mode == 2){
			adapter = new SpecialProductListAdapter(context,this.items);
			listView.setAdapter(adapter);
		}	
	}	

	public static String getPassCode(){
		// Maps a null pass code, possible through setPassCode(null), to an empty string so callers
		// can compare with equals.
		return (passCode!=null?passCode:"");
	}
	
	public void showLoadingFooter() {	
		// Added only when no footer exists, so the loading view is never attached twice.
		if(listView!=null && listView.getFooterViewsCount()==0){
			listView.addFooterView(loadingView);
		}	
	}
	
	public void hideLoadingFooter() {
		if(listView!=null && listView.getFooterViewsCount()>0){
			listView.removeFooterView(loadingView);
		}
	}
	
	public void refresh() {
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void updateTime() {
		logUpdateTime();
	}
	
	
	final void logUpdateTime() {
		Log.e("test","updatetime");
	}
	
	
	public void cancelMessages() {	
		handler.removeMessages(999);
	}
	
	public ListView getListView() {
		return listView;
	}
	
	public int getListViewLastPosition() {
		int lastIndex = 0;
		
		try {
			lastIndex  = listView.getLastVisiblePosition();
		}catch(Exception e) {}
		
		return lastIndex;
	}	
	
	public int getListViewTotalCount() {
		int cnt = 0;
		if(adapter !=null && listView!=null){
			int listHeaderViewCount = listView.getHeaderViewsCount();
			int listFooterViewCount = listView.getFooterViewsCount();	
			int total = listView.getCount();
			// Counts data rows only: total rows minus headers and footers, or 0 before any adapter
			// exists.
			cnt = total-listHeaderViewCount-listFooterViewCount;			
		}		
		
		return cnt;
	}	
	
	public int getMode() {
		return mode;
	}
	
	public void setPassCode(String code){
		passCode = code;
	}
	
	public void setScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}
	
	public static void openSpecialDetail(Context context,ProductListItem item) {

		Intent intent = new Intent();
		intent.setClass(context, SpecialDetail_Activity.class);
		
		Bundle bundle = new Bundle();
		bundle.putInt("product_id", item.productId);
		// An empty pass code means no passcode extra is sent; the product id is always sent.
		if(!getPassCode().equals(""))
			bundle.putString("passcode", getPassCode());
		intent.putExtras(bundle);		
		context.startActivity(intent);
		
	}
	
}
