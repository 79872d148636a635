/*
 * Shows the user's tracked items as a list that loads a page at a time from
 * ApiUrls.getTraceBuyUrl. onCreate loads the first page when the stored login flag is set and
 * otherwise sends the user to log in, and onLoginStateChanged loads once login succeeds. loadData
 * posts the user id, token and an offset equal to the number of items already held. onMessage for
 * request 6030 appends the returned page, updates the empty view and decides whether more pages
 * exist. A scroll that stops at the end loads the next page while hasMore is true. A successful
 * RemoveFavoriteResponse under id 6050 clears the list and reloads it from offset 0.
 */
package com.solnonia.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.promote.PromoteDetail_Activity;
import com.solnonia.config.ApiUrls;
import network.HttpClient;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.data.TraceBuyItem;
import com.solnonia.data.TraceBuyResponse;
import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.view.LoadingView.LoadingView;

import org.json.JSONObject;

public class TraceBuy_Activity extends MyFone_Base_Activity implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	/**
	 * Sets both the request size and the test for more pages: only a page that comes back full
	 * leaves hasMore true.
	 */
	private final int pageSize=16;
	/**
	 * loadData resets this to false before sending, so scrolling cannot start another request
	 * while one is pending, and only a full successful page sets it back to true.
	 */
	private boolean hasMore=false;
	
	/**
	 * Flipped by taps on filterView, after which the adapter is told to redraw.
	 */
	boolean expanded=false;
	
	private TextView emptyView=null;
	
	private TextView filterView=null;
	
	private LinearLayout container=null;
	private ListView listView=null;
	
	private TraceBuyAdapter adapter=null;
	
	/**
	 * Accumulates every page loaded so far, and the size of its items list is the offset for the
	 * next request.
	 */
	TraceBuyResponse orderResponse=new TraceBuyResponse();
	
	
	
	private LoadingView loadingView=null;//載入的動畫
	
	private void setViewVisible(TextView v,boolean visible){
		if(visible){
			v.setVisibility(View.VISIBLE);
		}else if(!visible){
			// INVISIBLE hides the text but keeps its space in the layout, unlike GONE.
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	
	private void initViews() {
		
		setContentLayout(R.layout.activity_myaccount_tracebuy);
	
		setTitleText("開賣追蹤");
		
		filterView=(TextView)contentView.findViewById(R.id.textView3);
		filterView.setOnClickListener(this);
		
		container=(LinearLayout)contentView.findViewById(R.id.linearLayout1);
		
		listView = ((ListView) this.contentView.findViewById(R.id.listView1));
		
		loadingView = new LoadingView(this);
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		addFooter();
		
		adapter =new TraceBuyAdapter(this);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		
		emptyView=(TextView)contentView.findViewById(R.id.textView1);
		
	}
	
	
	/**
	 * For example, after two full pages the list holds 32 items, so this asks for 16 items
	 * starting at offset 32.
	 */
	private void loadData(){
		hasMore=false;
		JSONObject info = new JSONObject();
		try {
			PrefsHelper.init();
			info.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			PrefsHelper.init();
			info.put("token", PrefsHelper.getString("token", ""));
			info.put("offset_start", orderResponse.items.size());//這邊要幫他記錄只要撈的位置
			info.put("response_qty", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request id 6030 routes the reply to the matching branch of onMessage.
		HttpClient.request(6030,  handler,false,false,ApiUrls.getTraceBuyUrl(), "POST", info, null);
	}
	
	
	@Override
	protected void onMessage(int id,String response){
		if(id==6030){
			TraceBuyResponse response_temp=new TraceBuyResponse();
			response_temp.parse(response);
			// Return code "000" marks success, and the new page is appended to what is already
			// shown rather than replacing it.
			if(response_temp.returnCode.equals("000")){
				
				for(int i=0;i<response_temp.items.size();i++){
					orderResponse.items.add(response_temp.items.get(i));
				}
				((TraceBuyAdapter)adapter).notifyDataSetChanged();
			}else{
				
				try {
					MessageDialog d =new MessageDialog(this, null, response_temp.title, response_temp.message);
					d.show();
				} catch (Exception e) {
				}
			}
			// The visibility check runs after success and failure alike, so a failed first load
			// still shows the empty text.
			if(orderResponse.items.size()==0){
				emptyView.setVisibility(View.VISIBLE);
				container.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.GONE);
				container.setVisibility(View.VISIBLE);
			}
			
			// A full page of 16 keeps hasMore true and the footer visible. A page of 10, or any
			// failure, clears hasMore and removes the footer, so scrolling stops loading.
			if(response_temp.returnCode.equals("000") && response_temp.items.size()>=pageSize){
				hasMore=true;
			}else{
				hasMore=false;
				removeFooter();
			}

		}else if(id==6050){
			RemoveFavoriteResponse temp =new RemoveFavoriteResponse();
			temp.parse(response);
			if(temp.returnCode.equals("000")){
				// The list is cleared before the request body is built, so offset_start is 0 and
				// the whole list is fetched again from the first page.
				orderResponse.items.clear();
				
				JSONObject info = new JSONObject();
				try {
					PrefsHelper.init();
					info.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
					PrefsHelper.init();
					info.put("token", PrefsHelper.getString("token", ""));
					info.put("offset_start", orderResponse.items.size());//這邊要幫他記錄只要撈的位置
					info.put("response_qty", pageSize);
				} catch (Exception e) {
					
				}
				HttpClient.request(6030,  handler,true,true,ApiUrls.getTraceBuyUrl(), "POST", info, null);
			}else{
				
				try {
					MessageDialog d =new MessageDialog(this, null, temp.title, temp.message);
					d.show();
				} catch (Exception e) {
				}
			}
		}
	}
	
	public void addFooter(){
		if(listView!=null){
			// The footer count check keeps the single loadingView from being added twice;
			// removeFooter is the matching check when taking it away.
			if(listView.getFooterViewsCount()==0){
				listView.addFooterView(loadingView);
			}
		}
	}
	
	public void removeFooter(){
		if(listView!=null){
			if(listView.getFooterViewsCount()>0){
				listView.removeFooterView(loadingView);
			}
		}
	}
	
	
	@Override
	protected void onLoginStateChanged(boolean islogin) {
		super.onLoginStateChanged(islogin);
		if(islogin){
			loadData();
		}else{
			// Without a login no data can load, so the footer is removed along with showing the
			// message.
			Toast.makeText(this, this.getResources().getString(R.string.login_yet), Toast.LENGTH_SHORT).show();
			removeFooter();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the filter text is handled here; every other click has already gone to the base
		// class.
		if(v.getId()==filterView.getId()){
			if(expanded)
				expanded =false;
			else 
				expanded =true;
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.getInstance().trackPageView("NoticeBuyView", null, null, null, null, null, null, null, null);
		initViews();
		PrefsHelper.init();
		// Without the stored login flag, goToLogin is called, and loading waits for
		// onLoginStateChanged to report a successful login.
		boolean islogin=PrefsHelper.getBoolean("islogin", false);
		if(islogin)
		loadData();
		else
		goToLogin();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Positions at or past the item count belong to the loading footer, so tapping it does
		// nothing.
		if(position>=orderResponse.items.size()){
			return;
		}
		int status=((TraceBuyItem)orderResponse.items.get(position)).status;
		Intent intent=new Intent();
		// Status 0 and status 1 both open PromoteDetail_Activity with the item's productId. Any
		// other status shows an expiry dialog and opens nothing.
		if(status == 0){
			intent.setClass(this,PromoteDetail_Activity.class);
		}else if(status==1){
			intent.setClass(this,PromoteDetail_Activity.class);
		}else{
			new MessageDialog(this, null, "警告", "商品已過期").show();
			return;
		
		}
		Bundle b =new Bundle();
		b.putInt("product_id", ((TraceBuyItem)orderResponse.items.get(position)).productId);
		intent.putExtras(b);
		startActivity(intent);

		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The next page is requested only when scrolling stops with the last adapter row, or
			// the footer after it, in view. With 16 rows, a last visible position of 15 or 16
			// qualifies.
			if (orderResponse.items != null
					&& listView.getLastVisiblePosition() >= adapter
							.getCount() - 1) {
				if (hasMore) {
					loadData();
				}
			}
			break;
		}
	}

}
