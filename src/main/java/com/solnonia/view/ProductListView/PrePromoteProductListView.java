/*
 * Shows products not yet on sale in a ListView inflated from view_productlist, with a list adapter
 * for mode 0, a picture adapter for mode 2 and a loading footer for paging. setData removes any
 * pending 999 message, stores the list and swaps the adapter. The handler then reposts 999 each
 * second once one arrives, until cancelRefresh. Static helpers set the notify button's look and
 * send a sale-notification request, starting login instead when the user is not logged in. The
 * last four methods forward to the others.
 */
package com.solnonia.view.ProductListView;

import android.annotation.SuppressLint;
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

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import network.HttpClient;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PrePromoteProductListView extends LinearLayout {
	private int mode = 2;
	private Context context = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;
	/**
	 * After setData this references the caller's list object.
	 */
	private List dataList = new ArrayList();
	private LoadingView loadingView = null;
	
	public PrePromoteProductListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public PrePromoteProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	
    /**
     * Removes existing children so the layout is attached once; the loading view created here is
     * reused as the footer.
     */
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
	
	public void setData(List promoteProductList, int mode) {
		this.dataList = promoteProductList;
		this.mode = mode;
		
		// Clears any queued 999 message so the old loop stops before the data changes.
		handler.removeMessages(999);
		addLoadingFooter();
		
		// Mode 0 is the list layout, mode 2 is the picture layout
		if (this.mode == 0) {
			// A mode other than 0 or 2 keeps the previous adapter.
			adapter = new PrePromoteListAdapter(context, dataList);
			listView.setAdapter(adapter);
		} else if (mode == 2) {
			adapter = new PrePromotePictureAdapter(context, dataList);
			listView.setAdapter(adapter);
		} 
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
				// Reposts itself, so the loop repeats every 1000 ms until cancelRefresh or
				// stopView removes it.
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
			lastPos = listView.getLastVisiblePosition();
		} catch (Exception e) {
		}
		return lastPos;
	}
	
	public int getListViewTotalCount() {
		int totalCount = 0;
		if (adapter != null && listView != null) {
			// Counts data rows only. For example, 12 items plus the loading footer give 13 - 0 - 1
			// = 12.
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
     * Types 0 and 1 share the label and differ only in background; other types leave the button
     * unchanged.
     */
    public static synchronized void setPrePromoteButton(TextView buyBtn, int type) {
		if (type == 0) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_selector);
			buyBtn.setText("開賣通知");
			
		} else if (type == 1) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_no);
			buyBtn.setText("開賣通知");
		} 
	}

    public static synchronized void requestPrePromote(Context con, int productId) {
		// When not logged in, con must be a MyFone_Base_Activity; its startLogin is called and
		// nothing is sent.
		if(PrefsHelper.getInstance().getBoolean("islogin", false) == false) {
			((MyFone_Base_Activity) con).startLogin();
			return;
		}
		
		JSONObject requestObj = new JSONObject();
		// The body holds the stored uid and token, or empty strings if unset, and the numeric
		// product id. A JSON error is only printed, and the request still goes out.
		try {
			requestObj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			requestObj.put("token", PrefsHelper.getString("token", ""));
			requestObj.put("product_id", productId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Sent with id 6049 through the activity's requestHandler, so con must also be a
		// Base_Activity.
		HttpClient.request(6049, ((Base_Activity) con).requestHandler, true, true, ApiUrls.getPrePromoteAddUrl(), "POST", requestObj, null);
	}

    // The names the pre-promote screen calls these by.
    public void refresh() {
        notifyDataChanged();
    }

    public void finishLoading() {
        removeLoadingFooter();
    }

    public void resumeView() {
        // Only logs once; it does not start the 999 loop.
        refreshTime();
    }

    public void stopView() {
        cancelRefresh();
    }
}
