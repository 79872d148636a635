/*
 * Shows boutique regions in pages of 16, using request code 6018. The first page is requested from
 * onCreate, and more pages are requested when an idle scroll reaches the last row while hasMore is
 * true. Each successful reply appends to regionList, whose size is the next offset. A loading
 * footer stays at the list end until a short or failed reply removes it.
 */
package com.solnonia.activity.boutique;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solnonia.activity.MyFone_Base_Activity;
import network.HttpClient;
import com.solnonia.api.RegionItem2;
import com.solnonia.api.RegionListResponse;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.view.LoadingView.LoadingView;

import org.json.JSONObject;

public class BoutiqueRegin_Activity extends MyFone_Base_Activity implements AbsListView.OnScrollListener {
	
	private final int PAGE_SIZE = 16;
	/**
	 * True only after a full, successful page. It is cleared as each request is sent, so scrolling
	 * cannot send duplicate requests.
	 */
	boolean hasMore = false;
	
	RegionListResponse regionList = new RegionListResponse();
	
	private ListView listView=null;
	private RegionAdapter adapter=null;
	private LoadingView loadingView=null;
	
	private void initViews(){
		initFrame(true);
		setContentLayout(R.layout.activity_boutique_regin);
		
		setTitleText("精選區");
		setTitleBackground(R.drawable.top_bg_boutique);
		
		listView = (ListView)contentView.findViewById(R.id.listView1);		
		loadingView = new LoadingView(this);
		// The footer count guards in add and remove make repeated calls do nothing.
		addLoadingFooter();
		
		adapter = new RegionAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}
	
	private void addLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() == 0)
			listView.addFooterView(loadingView);
	}
	
	private void removeLoadingFooter() {
		if (listView != null && listView.getFooterViewsCount() > 0)
			listView.removeFooterView(loadingView);
	}
	
	/**
	 * Load Regions
	 */
	private void loadRegions() {
		hasMore = false;
		JSONObject obj = new JSONObject();
		try {
			// The offset is the number of regions held. For example, after one full page the next
			// request starts at 16.
			obj.put("offset_start", regionList.items.size());
			obj.put("response_qty", PAGE_SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient.request(6018, handler, false, false, ApiUrls.boutiqueRegionUrl(),
				"POST", obj, null);
	}
	
	@Override
	protected void onMessage(int accessCode, String responseJsonString) {
		super.onMessage(accessCode, responseJsonString);
		if (accessCode == 6018) {
			RegionListResponse respR = new RegionListResponse();
			respR.parse(responseJsonString);
			if (respR.resultCode.equals("000")) {
				for (int i = 0; i < respR.items.size(); i++) {
					regionList.items.add((RegionItem2) (respR.items.get(i)));
				}
				adapter.notifyDataSetChanged();
			}
			else{
				try {
          MessageDialog dialog = new MessageDialog(this, null,
                                                   respR.title,
                                                   respR.message);
          dialog.show();
        } catch (Exception e) {
        }
			}
			// A failed reply, or fewer than 16 regions, ends paging and removes the footer.
			// Exactly 16 regions allows another load.
			if (!respR.resultCode.equals("000")
					|| respR.items.size() < PAGE_SIZE) {
				hasMore = false;
				removeLoadingFooter();
			}
			else {
				hasMore = true;
			}			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Analytics.getInstance().trackScreen("精選");
		Analytics.getInstance().trackPageView("BoutiqueView",null,null, null,null,null,null,null,null);
		initViews();
		loadRegions();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 是否需要加入上拉更多商品的功能
				if (regionList != null && listView.getLastVisiblePosition() >= (listView.getAdapter().getCount() - 1)) {
					if (hasMore == true)
						loadRegions();
				}
				break;
			default:
				break;
		}
	}
}
