/*
 * Shows a list of products in a ListView that stays hidden until setData supplies a non-empty
 * list. setData copies the items and derives a per-item width from the screen width and margins.
 * It creates the SpeakerBarHandler adapter on first use and fixes the view's height when extend is
 * set. addFavorite and removeFavorite post the stored uid, token and product uid, and
 * setHeartState redraws the heart icon of a visible row.
 */
package com.solnonia.view.AlsoBuyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import network.HttpClient;
import com.solnonia.a.OrderItem;
import com.solnonia.activity.Base_Activity;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AlsoBuyView extends LinearLayout {
	
	Context context = null;
	LayoutInflater inflater = null;
	private ListView listView = null;
	List items = new ArrayList();
	private SpeakerBarHandler adapter = null;
	private boolean extend = false;
	int itemWidth = 0;	//px
	int defaultWidth = 0;	//px
	/**
	 * -2 marks that no minimum width has been set; once setData sets it, later calls never reset
	 * it.
	 */
	int minWidth = -2;
	
	public AlsoBuyView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AlsoBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void setHeartBackground(TextView textView, int flag){
		if(flag == 1){
			textView.setBackgroundResource(R.drawable.icon_heart_press);
		}else{
			textView.setBackgroundResource(R.drawable.icon_heart_nopress);
		}
	}
	
	public void init(){
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_alsobuy, this);
		listView = (ListView) findViewById(R.id.listView1);
		setVisibility(View.GONE);
	}
	
	/*
	 * mode 0-不是心 , 1-是心
	 */
	public synchronized void setHeartState(int position, int mode){
		if(position != -1){
			try{
				// Rows are indexed from the first visible one: with rows 3 onward on screen,
				// position 5 is child 2. A row off screen gives null and is left alone.
				int start = listView.getFirstVisiblePosition();
				View view = listView.getChildAt( position - start );
				if(view != null){
					TextView textView = (TextView)view.findViewById(R.id.textView_heart);
					setHeartBackground(textView, mode);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void addFavorite(OrderItem item){

		PrefsHelper.getInstance();
		String user_uid = PrefsHelper.getString("user_uid", "");
		PrefsHelper.getInstance();
		String token = PrefsHelper.getString("token", "");
		String ecProdUid = item.productUid;

		JSONObject obj = new JSONObject();
		try {
			obj.put("twmf_uid", user_uid);
			obj.put("token", token);
			obj.put("ec_prod_uid", ecProdUid);
		} catch (Exception e) {
		}
		String url = ApiUrls.addFavoriteUrl();
		// The context is cast to Base_Activity, whose handler receives the reply, so this view has
		// to sit in one.
		HttpClient.request(6041, ((Base_Activity)context).handler, true, true, url, "POST", obj, null);
	}
	
	public void setData(List items, int leftMarginDp, int rightMarginDp){
		this.items.clear();
		// The copy means later changes to the caller's list do not reach this view.
		this.items = new ArrayList(items);
		
		// Widths are in px. Margins of 10 and 10 dp plus the fixed 8 and 5 dp give 33 dp, which is
		// 66 px at density 2. On a 720 px screen, (720 - 66) * 0.28 gives 183, which is under 95
		// dp, so minWidth becomes 190.
		float totalPadding = leftMarginDp + 8 + 5 + rightMarginDp;
		totalPadding = totalPadding * ScreenUtil.getDensity();
		itemWidth = (int)( (ScreenUtil.getScreenWidth() - totalPadding) * 0.28f );
		defaultWidth = itemWidth;
		if( (defaultWidth / ScreenUtil.getDensity()) < 95){
			this.minWidth = (int)(95 * ScreenUtil.getDensity());
		}
		
		if(adapter == null){
			adapter = new SpeakerBarHandler(this);
			listView.setAdapter(adapter);
		}else{
			refresh();
		}
		
		// extend has to be set before this call to take effect. Height is (item width + 20 dp) per
		// item plus 25 dp, so 3 items at 190 px and density 2 give 3 * 230 + 50 = 740 px.
		if(extend){	
			int totalWidth = (minWidth != -2) ? (int)(minWidth + (20*ScreenUtil.getDensity())) : (int)(defaultWidth + (20*ScreenUtil.getDensity()));
			totalWidth = totalWidth*items.size();
			totalWidth += (int)(25*ScreenUtil.getDensity());
			// The cast needs LinearLayout parameters from the parent.
			LayoutParams layoutParams = (LayoutParams) getLayoutParams();
			if(layoutParams == null)
				layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,totalWidth);
			else
				layoutParams.height = totalWidth;
			
			setLayoutParams(layoutParams);
		}
		
		if(this.items.size() > 0){
			setVisibility(View.VISIBLE);
		}else{
			setVisibility(View.GONE);
		}
	}
	
	public void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void removeFavorite(OrderItem item){

		PrefsHelper.getInstance();
		String user_uid = PrefsHelper.getString("user_uid", "");
		PrefsHelper.getInstance();
		String token = PrefsHelper.getString("token", "");
		String ecProdUid = item.productUid;

		JSONObject obj = new JSONObject();
		try {
			obj.put("twmf_uid", user_uid);
			obj.put("token", token);
			obj.put("ec_prod_uid", ecProdUid);
		} catch (Exception e) {
		}
		String url = ApiUrls.removeFavoriteUrl();
		HttpClient.request(6042, ((Base_Activity)context).handler, true, true, url, "POST", obj, null);
	}
	
	public void setExtend(boolean extend) {
		this.extend = extend;
	}

	// The names the detail screens call these by.
	public void updateFavorite(int position, int mode) {
		setHeartState(position, mode);
	}

	public void notifyDataChanged() {
		refresh();
	}
}
