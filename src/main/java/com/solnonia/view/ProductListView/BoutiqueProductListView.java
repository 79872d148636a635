/*
 * Shows a boutique's products in a ListView inflated from view_productlist, with a loading footer
 * for paging and an optional region header. setData picks one of three adapters by mode, and the
 * other methods report positions, counts and mode, or refresh the rows. setBoutiqueReginDetail
 * replaces the header. Static helpers open a product's detail screen, send add or remove favorite
 * requests and set a heart icon, and updateHeartIcon redraws one visible row's heart. Handler
 * message 999 reposts itself each second once one arrives, and setData and cancelRefresh remove
 * any pending copy.
 */
package com.solnonia.view.ProductListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.solnonia.activity.boutique.BoutiqueProductDetail_Activity;
import network.HttpClient;
import com.solnonia.a.BoutiqueDetailResponse;
import com.solnonia.a.ProductListItem;
import com.solnonia.a.ProductListResponse4;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BoutiqueProductListView extends LinearLayout {
	/**
	 * Stored so the header can be built from it; set only by setBoutiqueReginDetail.
	 */
	private BoutiqueDetailResponse reginDetail = null;
	private ProductListResponse4 listData = null;
	/**
	 * Defaults to 2 until setData overwrites it; getMode reports the current value.
	 */
	private int mode = 2;
	private Context context = null;
	/**
	 * Null until the first region detail is set, then replaced on each call to
	 * setBoutiqueReginDetail.
	 */
	private View headerView = null;
	private ListView listView = null;
	private BaseAdapter adapter = null;
	/**
	 * A single instance is reused as the footer, so adding and removing always refer to the same
	 * view.
	 */
	private LoadingView loadingView = null;
	
	public BoutiqueProductListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public BoutiqueProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
    /**
     * Clears existing children before inflating so the layout is attached only once; the layout
     * must contain listView1, or every later use of listView fails.
     */
    private void initView() {
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_productlist, this, true);
		listView = (ListView) findViewById(R.id.listView1);
		
		loadingView = new LoadingView(context);
	}
	
	public void addLoadingFooter() {
		// Any footer blocks the add, so repeated calls never add the loading view twice.
		if (listView != null && listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingView);
		}
	}
	
	public void removeLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
	}
	
	public void setData(ProductListResponse4 dataObj, int mode) {
		// Stops any pending 999 message before the data and adapter are swapped.
		handler.removeMessages(999);
		listData = dataObj;
		this.mode = mode;
		
		// Each new data set starts with the loading footer shown, until removeLoadingFooter is
		// called.
		addLoadingFooter();
		
		// Modes 0 and 1 are list layouts, mode 2 is the picture layout
		if (this.mode == 0) {
			// listData.productList is read directly, so dataObj must not be null. A mode other
			// than 0, 1 or 2 keeps the previous adapter.
			adapter = new BoutiqueListAdapter(context, listData.productList);
			listView.setAdapter(adapter);
		} else if (mode == 1) {
			adapter = new BoutiqueAlternateListAdapter(context, listData.productList);
			listView.setAdapter(adapter);
		} else if (mode == 2) {
			adapter = new BoutiquePictureAdapter(context, listData.productList);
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
				// Reposting from inside the handler keeps the loop running every 1000 ms until
				// removeMessages(999) drops the queued copy.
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
	
	/**
	 * Returns 0 instead of throwing if the position cannot be read. The value is a list position,
	 * so it counts header rows.
	 */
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
			// Counts only data rows. For example, 20 products with a region header and the loading
			// footer give getCount 22, and 22 - 1 - 1 = 20. Returns 0 until an adapter is set.
			totalCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		} 
		return totalCount;
	}
	
	public int getMode() {
		return mode;
	}
	
	public void setBoutiqueReginDetail(BoutiqueDetailResponse reginDetail) {
		this.reginDetail = reginDetail;
		
		// Removes the previous header before adding the new one, so repeated calls do not stack
		// headers.
		listView.removeHeaderView(headerView);
		
		headerView = new BoutiqueDetailHeaderView(context);
		((BoutiqueDetailHeaderView) headerView).setRegionDetail(this.reginDetail.regionId, this.reginDetail.regionName, this.reginDetail.bannerUrl, this.reginDetail.imageUrl, this.reginDetail.title, this.reginDetail.content, this.reginDetail.linkUrl);
		listView.addHeaderView(headerView);
	}
	
	// Set on scroll listener
    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
 		listView.setOnScrollListener(scrollListener);
    }
    
    /**
     * Opens the detail screen with the product id in the product_id extra and request code 100.
     * con must be a Base_Activity or the cast throws. A null con or null item does nothing.
     */
    public static synchronized void startDetailActivity(Context con, ProductListItem productItem3) {
    	if (con != null && productItem3 != null) {
			Intent intent = new Intent();
			intent.setClass(con, BoutiqueProductDetail_Activity.class);
			
			Bundle bundle = new Bundle();
			bundle.putInt("product_id", productItem3.productId);
			
			intent.putExtras(bundle);
			((Base_Activity) con).startActivityForResult(intent, 100);
    	}
	}
    
    
    /**
     * item must not be null. The body holds the stored user uid and token, or empty strings if
     * unset, plus the item's ec_prod_uid. The request is sent with id 6041, while the remove
     * request uses 6042 with the same body.
     */
    public static synchronized void requestAddFavorite(Handler handler, ProductListItem item) {
		String ecProdUid = item.ecProdUid;
		
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
			requestData.put("token", PrefsHelper.getInstance().getString("token", ""));
			requestData.put("ec_prod_uid", ecProdUid);
		} catch (Exception e) {
		}
		
		HttpClient.request(6041, handler, true, true, ApiUrls.addFavoriteUrl(), "POST", requestData, null);
    }
    
    public static synchronized void requestRemoveFavorite(Handler handler, ProductListItem item) {
    	String ecProdUid = item.ecProdUid;
		
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
			requestData.put("token", PrefsHelper.getInstance().getString("token", ""));
			requestData.put("ec_prod_uid", ecProdUid);
		} catch (Exception e) {
		}
		
		HttpClient.request(6042, handler, true, true, ApiUrls.removeFavoriteUrl(), "POST", requestData, null);
	}
    
    /**
     * Only 1 shows the pressed heart; 0 or any other value shows the unpressed one.
     */
    public static synchronized void setHeartIcon(TextView tvHeart, int isFavorite) {
		if (isFavorite == 1) {
			tvHeart.setBackgroundResource(R.drawable.icon_heart_press);
		} else {
			tvHeart.setBackgroundResource(R.drawable.icon_heart_nopress);
		}
	}
    
    public synchronized void updateHeartIcon(int targetPos, int isFavorite) {
    	// -1 means no target and is ignored.
    	if (targetPos != -1) {
			try {
				// Converts a data index to a child index. For example, targetPos 5 with one header
				// and first visible position 3 gives 6 - 3 = child 3. A row that is off screen has
				// no child, so only visible rows are updated.
				int resultPos = targetPos + listView.getHeaderViewsCount();
				int docPos = listView.getFirstVisiblePosition();
				View currentView = listView.getChildAt(resultPos - docPos);
				if (currentView != null) {
					TextView tvHeart = (TextView) currentView.findViewById(R.id.textView_heart);
					setHeartIcon(tvHeart, isFavorite);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
