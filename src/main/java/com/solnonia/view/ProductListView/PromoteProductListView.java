/*
 * Shows products on sale, each with a countdown, in a ListView inflated from view_productlist.
 * Mode 0 uses a list adapter, mode 2 a picture adapter, and a loading footer handles paging.
 * setData swaps the adapter and calls refreshCountdown, which reschedules itself through handler
 * message 999 every second and rewrites the time text of the visible rows from each item's
 * endTime. cancelRefresh or stopView ends that loop. Static helpers style the buy button, format a
 * countdown and send a sale-notification request, starting login first when needed.
 */
package com.solnonia.view.ProductListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import network.HttpClient;
import com.solnonia.a.ProductListItem;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PromoteProductListView extends LinearLayout {
	private int mode = 2;
	private Context context = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;
	/**
	 * Must hold ProductListItem objects, because refreshCountdown casts each visible entry to read
	 * its endTime.
	 */
	private List dataList = new ArrayList();
	private LoadingView loadingView = null;
	
	public PromoteProductListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public PromoteProductListView(Context context, AttributeSet attrs) {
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
	
	public void setData(List promoteItemList, int mode) {
		this.dataList = promoteItemList;
		this.mode = mode;
		
		// Drops any queued tick before the swap; refreshCountdown below schedules a fresh one.
		handler.removeMessages(999);
		addLoadingFooter();
		
		// Mode 0 is the list layout, mode 2 is the picture layout
		if (this.mode == 0) {
			// A mode other than 0 or 2 keeps the previous adapter.
			adapter = new PromoteListAdapter(context, dataList);
			listView.setAdapter(adapter);
		} else if (mode == 2) {
			adapter = new PromotePictureAdapter(context, dataList);
			listView.setAdapter(adapter);
		} 
		
		refreshCountdown();
	}
	
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void refreshTime() {
		// Restarts the countdown loop, because refreshCountdown schedules the next tick itself.
		refreshCountdown();
	}
	
	public void cancelRefresh() {
		 handler.removeMessages(999);
	}
	
	 // Message 999 triggers the next countdown update
	 protected Handler handler = new Handler() {
       	@Override
         public void handleMessage(Message msg) {
 			switch(msg.what) {
			case 999:
				// Each tick calls refreshCountdown, which queues the following tick.
				refreshCountdown();
				break;
			default:
				break;
 			}
         }
	};
	
	 // Updates the countdown text of the visible rows and schedules the next update in one second
	 final void refreshCountdown() {
       	Log.e("test", "updatetime");
       	// Removing before sending keeps a single pending tick when setData or refreshTime calls
       	// this while a tick is queued. Scheduling before the row update keeps the loop alive even
       	// if that update throws and is swallowed.
       	handler.removeMessages(999);
       	handler.sendEmptyMessageDelayed(999, 1000);
       	
       	try {
	       	int docPos = listView.getFirstVisiblePosition();
			int currPos = docPos;
			
			View currentView;
			// Walks the visible children from the first visible position until getChildAt returns
			// null. currPos also serves as the dataList index, which lines up only while the list
			// has no header rows.
			while ((currentView = listView.getChildAt(currPos - docPos)) != null) {
				if (mode == 0 || mode == 2) {
					TextView tvTimeBtn = (TextView) currentView.findViewById(R.id.textView_time);
					if (tvTimeBtn != null) {
						setCountdownText(tvTimeBtn, ((ProductListItem) dataList.get(currPos)).endTime);
					}
				}
				
				// Stops at the end of the data, so a visible loading footer is never read as an
				// item. For example, with 5 items, rows 2 to 4 visible and the footer showing,
				// currPos becomes 5 after row 4 and the loop ends.
				if (++currPos >= dataList.size()) {
					break;
				}
			}
       	} catch (Exception e) {
		}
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
			// Counts data rows only. For example, 10 items plus the loading footer give 11 - 0 - 1
			// = 10.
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
     * Types 0 and 2 use the selectable background and type 1 the inactive one. Type 2 also
     * switches to the notify label, and other types leave the button unchanged.
     */
    public static synchronized void setPromoteButton(TextView buyBtn, int type) {
		if (type == 0) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_selector);
			buyBtn.setText("我要搶購");
			
		} else if (type == 1) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_no);
			buyBtn.setText("我要搶購");
		} else if (type == 2) {
			buyBtn.setBackgroundResource(R.drawable.button_buy_selector);
			buyBtn.setText("開賣通知");
		} 
	}
    
    public static synchronized void setCountdownText(TextView tvTime, String dateTime) {
		String time = UrlUtils.formatCountdown(dateTime);

		// An empty result from formatCountdown shows a fixed label; any other result is shown
		// after a prefix.
		if(time.equals("")) {
			tvTime.setText("已經截止");
		} else {
			tvTime.setText("倒數"+time);
		}
	}
    
    public static synchronized void requestPromote(Context con, int productId) {
		// When not logged in, con must be a MyFone_Base_Activity, and login starts instead of the
		// request.
		if(PrefsHelper.getInstance().getBoolean("islogin", false) == false) {
			((MyFone_Base_Activity) con).startLogin();
			return;
		}
		
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			requestObj.put("token", PrefsHelper.getString("token", ""));
			requestObj.put("product_id", productId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Uses the same URL and id 6049 as requestPrePromote, through con's requestHandler, so con
		// must be a Base_Activity. A JSON error is only printed, and the request still goes out.
		HttpClient.request(6049, ((Base_Activity) con).requestHandler, true, true, ApiUrls.getPrePromoteAddUrl(), "POST", requestObj, null);
	}


    // The names the promote screens call these by.
    public void refresh() {
        notifyDataChanged();
    }

    public void finishLoading() {
        removeLoadingFooter();
    }

    public void resumeView() {
        refreshTime();
    }

    public void stopView() {
        cancelRefresh();
    }

    /**
     * Static alias for requestPromote, with the same login check and request.
     */
    public static void addSaleNotification(Context con, int productId) {
        requestPromote(con, productId);
    }
}
