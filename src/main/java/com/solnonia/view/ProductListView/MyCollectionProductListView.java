/*
 * Shows the user's favorite products in a ListView inflated from view_productlist. A list,
 * alternate list or picture adapter is chosen by mode, and a loading footer is kept for paging.
 * setData clears any pending 999 message, stores the list and swaps the adapter. The handler
 * reposts 999 each second once one arrives. startDetailActivity opens a favorite's detail screen.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solnonia.activity.MBuyDetail_Activity;
import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionProductListView extends LinearLayout {
	private int mode = 2;
	private Context context = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;
	/**
	 * After setData this references the caller's list, which the adapter is built on.
	 */
	private List dataList = new ArrayList();
	private LoadingView loadingView = null;
	
	public MyCollectionProductListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public MyCollectionProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
    private void initView() {
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_productlist, this, true);
		listView = (ListView) findViewById(R.id.listView1);
		
		loadingView = new LoadingView(context);
	}
	
	public void addLoadingFooter() {
		// Adds only when no footer exists, so the loading view is never added twice.
		if (listView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingView);
		}
	}
	
	public void removeLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
	}
	
	public void setData(List favList, int mode) {
		this.dataList = favList;
		this.mode = mode;
		
		// Removes queued 999 messages before the adapter changes, so a running loop stops at each
		// reset.
		handler.removeMessages(999);
		addLoadingFooter();
		
		// Modes 0 and 1 are list layouts, mode 2 is the picture layout
		if (this.mode == 0) {
			// A mode outside 0 to 2 keeps the previous adapter.
			adapter = new CollectionListAdapter(context, dataList);
			listView.setAdapter(adapter);
		} else if (mode == 1) {
			adapter = new CollectionAlternateListAdapter(context, dataList);
			listView.setAdapter(adapter);
		} else if (mode == 2) {
			adapter = new CollectionPictureAdapter(context, dataList);
			listView.setAdapter(adapter);
		}
	}
	
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	
	 // Message 999 repeats the update every second
	 protected Handler handler = new Handler() {
       	@Override
         public void handleMessage(Message msg) {
 			switch(msg.what) {
			case 999:
				logUpdateTime();
				// Within this class, only setData removes 999, so once started the loop runs until
				// the next setData.
				handler.sendEmptyMessageDelayed(999, 1000);
				break;
			default:
				break;
 			}
         }
	};
	
	final void logUpdateTime() {
		Log.e("test", "updatetime");
	}
	
	public int getListViewLastPosition() {
		int lastPos = 0;
		try {
			// Falls back to 0 if reading the position throws.
			lastPos = listView.getLastVisiblePosition();
		} catch (Exception e) {
		}
		return lastPos;
	}
	
	public int getListViewTotalCount() {
		int totalCount = 0;
		if (adapter != null && listView != null) {
			// Returns 0 before an adapter exists. Otherwise, for example, 8 favorites plus the
			// footer give 9 - 0 - 1 = 8.
			totalCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		} 
		return totalCount;
	}
	
	public int getMode() {
		return mode;
	}
	
	// Set on scroll listener
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
 		listView.setOnScrollListener(scrollListener);
    }
   
    /**
     * Passes the product's uid as ecproduct_id together with a fixed title string, and uses plain
     * startActivity, so no result comes back. A null con or null productItem does nothing.
     */
    public static synchronized void startDetailActivity(Context con, ProductItem productItem) {
    	if (con != null && productItem != null) {
			Intent intent = new Intent();
			intent.setClass(con, MBuyDetail_Activity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("ecproduct_id", productItem.uid);
			bundle.putString("title", "收藏夾");
			
			intent.putExtras(bundle);
			con.startActivity(intent);
    	}
	}
}
