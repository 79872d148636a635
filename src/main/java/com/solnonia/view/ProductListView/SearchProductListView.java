/*
 * Wraps a ListView inflated from view_productlist and fills it with one of three search-result
 * adapters, picked by a mode number. A loading view is kept as the list's only footer while more
 * results are expected. Callers pass items and mode through setItems, toggle the footer as pages
 * arrive and call refresh after changing the list. Static helpers send favourite add or remove
 * requests with the stored user uid and token, swap a heart icon, and open a product's detail
 * screen. updateHeartIcon maps an item position to the visible row showing its heart.
 */
package com.solnonia.view.ProductListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import network.HttpClient;
import com.solnonia.a.ProductItem;
import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyDetail_Activity;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SearchProductListView extends LinearLayout {
	
	
	/**
	 * Mode 0 selects the grid adapter, 1 the single adapter (two items per row) and 2, the
	 * default, the list adapter; updateHeartIcon relies on the same numbering.
	 */
	private int mode = 2;
	
	private Context context = null;
	private ListView listView = null;	
	private BaseAdapter adapter = null;
	private List items = new ArrayList();
	private LoadingView loadingView = null;
	/**
	 * Handler given this view; setItems and cancelMessages drop its pending messages with code
	 * 999.
	 */
	protected Handler handler = new SearchProductListHandler(this);
	
	public SearchProductListView(Context context,AttributeSet attr) {
		super(context,attr);
		this.context = context;
		initView();		
	}
	
	public SearchProductListView(Context context) {
		super(context);
		this.context = context;
		initView();		
	}
	
	// Button Delegate 商品加入喜愛清單後狀態改變圖示
		public static synchronized void setHeartIcon(TextView view,int value)
		{	
			// Only a value of 1 shows the pressed heart; 0 and every other value show the
			// unpressed one.
			if(value==1){
				view.setBackgroundResource(R.drawable.icon_heart_press);
			}
			else{
				view.setBackgroundResource(R.drawable.icon_heart_nopress);
			}
			
		}
	
	// Button Delegate 加入喜愛清單
		public static synchronized void addFavorite(Handler handle,ProductItem item){
			// Body fields come from saved preferences and default to empty strings when nothing is
			// stored; if building the JSON throws, the error is ignored and the request still goes
			// out with whatever fields were set.
			String userUid = PrefsHelper.getInstance().getString("user_uid","");	
			String token = PrefsHelper.getInstance().getString("token","");
			String ecprodUid = item.uid;
			JSONObject object = new JSONObject();
			try { 
				object.put("twmf_uid", userUid);
				object.put("token", token);
				object.put("ec_prod_uid",ecprodUid);
				} catch (Exception e) {
					
				}
	        // Request code 6041 is passed along with the caller's handler; removeFavorite sends
	        // the same body with code 6042 to the remove URL.
	        HttpClient.request(6041,handle,true,true,ApiUrls.addFavoriteUrl(),"POST",object,null); 
			
		}
	
	// Button Delegate 移除喜愛清單
		public static synchronized void removeFavorite(Handler handle,ProductItem item){
			String userUid = PrefsHelper.getInstance().getString("user_uid","");	
			String token = PrefsHelper.getInstance().getString("token","");
			String ecprodUid = item.uid;
			JSONObject object = new JSONObject();
			try { 
				object.put("twmf_uid", userUid);
				object.put("token", token);
				object.put("ec_prod_uid",ecprodUid);
				} catch (Exception e) {
					
				}
	        HttpClient.request(6042,handle,true,true,ApiUrls.removeFavoriteUrl(),"POST",object,null);    	     			
		}
		
	
	private void initView() {
		// Clears any children first so the inflated layout is the only content; the loading view
		// is created here but only attached by showLoadingFooter.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_productlist, this, true);		
		listView = (ListView)findViewById(R.id.listView1);				
		loadingView = new LoadingView(context);		
	}
	
	public void setItems(List items,int mode) {
		
		this.items = items;
		this.mode = mode;
		handler.removeMessages(999);
		// The footer is attached before the new adapter is set, an order that older Android
		// ListView versions require for footers to appear.
		showLoadingFooter();

		// A mode other than 0, 1 or 2 keeps the previous adapter on screen, even though items and
		// mode have already been replaced.
		if(this.mode == 0){
			adapter = new SearchProductGridAdapter(context,this.items);	
			listView.setAdapter(adapter);
		}else
		if(this.mode == 1){
			adapter = new SearchProductSingleAdapter(context,this.items);	
			listView.setAdapter(adapter);
		}
		else
		if(this.mode == 2){
			adapter = new SearchProductListAdapter(context,this.items);
			listView.setAdapter(adapter);
		}	
	}	

	public void showLoadingFooter() {
		
		// Adds the footer only when the list has none, so repeated calls never stack loading
		// views.
		if(listView!=null && listView.getFooterViewsCount()==0){
			listView.addFooterView(loadingView);
		}		
	}
	
	
	
	public void hideLoadingFooter() {
		
		if(listView!=null && listView.getFooterViewsCount()>0){
			listView.removeFooterView(loadingView);
		}

	}
	
	public synchronized void updateHeartIcon(int position,int status){
		TextView target = null;
		try{
			// Position -1 means no item and is ignored.
			if( position != -1 )
			{		
				if(mode == 2 || mode == 0)
				{
					// getChildAt indexes only on-screen rows, so the position is made relative to
					// the first visible one; an item scrolled off screen gives null and no icon
					// changes.
					int firstPos = listView.getFirstVisiblePosition();
					View v = listView.getChildAt(position-firstPos);	
					if(v!=null)
						target = (TextView)v.findViewById(R.id.textView_heart);	
				}
				else if(mode == 1)
				{
					// two items per row
					int row = position/2;
					// Two items share a row: position 5 gives row 2, column 1, so the right-hand
					// heart of the third row is updated.
					int col = position%2;
					int firstPos = listView.getFirstVisiblePosition();
					View v = listView.getChildAt(row-firstPos);
					if(v!=null && col==0)
						target = (TextView)v.findViewById(R.id.textView_heart_left);
					else if(v!=null && col==1)
						target = (TextView)v.findViewById(R.id.textView_heart_right);
				}
				if(target!=null){
					setHeartIcon(target,status);
				}
			}	
		}
		catch(Exception e)
		{	
			// Any exception while locating the view is printed and the update is skipped.
			e.printStackTrace();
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
			// Returns 0 if reading the position throws, for example when the list is null.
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
			// Excludes headers and footers from the row count: 21 rows with the loading footer
			// attached and no header give 20 items; with no adapter the result is 0.
			cnt = total-listHeaderViewCount-listFooterViewCount;			
		}		
		
		return cnt;
	}	
	
	public int getMode() {
		return mode;
	}
	
	public void setScrollListener(AbsListView.OnScrollListener listener) {
		listView.setOnScrollListener(listener);
	}
	
	public static synchronized void openProductDetail(Context context,ProductItem item) {

		// Does nothing without a context or an item.
		if(context==null || item==null) return;
		
		Intent intent = new Intent();
		intent.setClass(context,MBuyDetail_Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ecproduct_id", item.uid);
		bundle.putString("title", "分類商品");
		// The context must be a Base_Activity, since it is cast to one to start the detail screen
		// for a result with request code 103; the title extra is fixed.
		intent.putExtras(bundle);		
		((Base_Activity)context).startActivityForResult(intent, 103);
		
	}	
}
