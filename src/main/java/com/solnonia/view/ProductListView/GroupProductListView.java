/*
 * Shows group-buy products in a ListView inflated from view_productlist, with a list adapter for
 * mode 0 or a picture adapter for mode 2 and a shared loading footer for paging. setData stores
 * the list, swaps the adapter and logs once. The other methods report positions, counts and mode,
 * or refresh the rows. Handler message 999 reposts itself each second once one arrives, until
 * cancelRefresh removes it. setBuyButton styles a row's buy button by type.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class GroupProductListView extends LinearLayout {
	private int mode = 2;
	private Context context = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;
	/**
	 * After setData this references the caller's list object, so the adapter and the caller work
	 * on the same list.
	 */
	private List dataList = new ArrayList();
	private LoadingView loadingView = null;
	
	public GroupProductListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public GroupProductListView(Context context, AttributeSet attrs) {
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
		// Any existing footer blocks the add, so the loading view is never added twice.
		if (listView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingView);
		}
	}
	
	public void removeLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
	}
	
	public void setData(List groupProductList, int mode) {
		this.dataList = groupProductList;
		this.mode = mode;
		
		// Each new data set starts with the loading footer shown.
		addLoadingFooter();
		
		// Mode 0 is the list layout, mode 2 is the picture layout
		if (this.mode == 0) {
			// Mode 1, or any value other than 0 and 2, keeps the previous adapter and only updates
			// the stored list and mode.
			adapter = new GroupListAdapter(context, dataList);
			listView.setAdapter(adapter);
		} else if (mode == 2) {
			adapter = new GroupPictureAdapter(context, dataList);
			listView.setAdapter(adapter);
		}
		logUpdateTime();
	}
	
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refreshTime() {
		logUpdateTime();
	}
	
	public void cancelRefresh() {
		 handler.removeMessages(999);
	}
	
	 // Message 999 repeats the update every second
	 protected Handler handler = new Handler() {
       	@Override
         public void handleMessage(Message msg) {
 			switch(msg.what) {
			case 999:
				logUpdateTime();
				// Because the handler reposts itself, a single 999 message keeps this running
				// every 1000 ms until cancelRefresh removes it.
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
	
	public ListView getListView() {
		return listView;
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
			// Subtracts header and footer rows so only items are counted. For example, 15 items
			// plus the loading footer give 16 - 0 - 1 = 15.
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
     * Type 0 gets the selectable background and type 1 the inactive one, with the same label. Any
     * other type leaves the button unchanged.
     */
    public static synchronized void setBuyButton(TextView buyBtn, int type) {
		//for group buy
		if (type == 0) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_selector);
			buyBtn.setText("我要團購");
			
		} else if (type == 1) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_no);
			buyBtn.setText("我要團購");
		} 
	}
}
