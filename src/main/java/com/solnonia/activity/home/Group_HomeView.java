/*
 * Shows one GroupItem as a home-page card. The constructors inflate view_homeview_group into this
 * layout and cache its child views, setData fills those views from the item, and onClick sends a
 * tap either to GroupList_Activity or to the item's detail screen. The item stored by setData is
 * the state that onClick reads, so tapping the card before a non-null item is set does nothing.
 * The "more" branch casts the context to Base_Activity, so the view must be created inside such an
 * activity.
 */
package com.solnonia.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.group.GroupDetail_Activity;
import com.solnonia.activity.group.GroupList_Activity;
import com.solnonia.data.GroupItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.DiscoutView.DiscoutView;

public class Group_HomeView extends LinearLayout implements View.OnClickListener{
	
	private Context context=null;
	
	private LinearLayout scrollView=null;
	private TextView moreTextView=null;
	private TextView promoteTitleTextView=null;
	private TextView moreDescTextView=null;
	private DiscoutView discoutView=null;
	private TextView countView=null;
	
	private AsyncImageView promoteImageView=null;
	
	private GroupItem item=null;
	
	


	public Group_HomeView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public Group_HomeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}

	private void initViews(){
		// Clearing first leaves the inflated layout as the only child; inflating with attachToRoot
		// true makes the findViewById calls below search this view.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_homeview_group, this,true);
		
		// The whole card container is clickable and leads to the detail branch of onClick, while
		// textView3 leads to the list branch.
		scrollView=(LinearLayout)findViewById(R.id.linearLayout1);
		scrollView.setOnClickListener(this);
		
		moreTextView=(TextView)findViewById(R.id.textView3);
		moreTextView.setOnClickListener(this);
		
		
		 promoteTitleTextView=(TextView)findViewById(R.id.textView4);
		 moreDescTextView=(TextView)findViewById(R.id.textView5);
		 countView=(TextView)findViewById(R.id.textView7);
		discoutView=(DiscoutView)findViewById(R.id.discoutView1);
		
		
		promoteImageView=(AsyncImageView)findViewById(R.id.asyncImageView1);
	}
	
	/**
	 * Lets the host release the card's picture through AsyncImageView.resetImage, for example when
	 * the card leaves the screen.
	 */
	public void recycleImage(){
		if(promoteImageView!=null)
			promoteImageView.resetImage();
	}
	
	@Override
	public void onClick(View v) {
		int cid=v.getId();
		
		Intent intent=new Intent();
		Bundle b=new Bundle();
		
		// The list screen replaces the hosting activity: prepareSwitch runs first, then the new
		// activity starts and the host finishes, and the event is tracked with null label and
		// value.
		if(cid==moreTextView.getId()){			
			((Base_Activity) context).prepareSwitch();
			intent.setClass(context, GroupList_Activity.class);
			context.startActivity(intent);
			((Base_Activity) context).finish();
			Analytics.getInstance().trackEvent("團購more", null, null);
		}else if(cid==scrollView.getId()){
			// The detail screen is stacked on the host, which stays open, and receives the item's
			// id under the "product_id" extra.
			if(item!=null){
				intent.setClass(context, GroupDetail_Activity.class);
				b.putInt("product_id", item.id);
				intent.putExtras(b);
				context.startActivity(intent);
				Analytics.getInstance().trackEvent("團購", "2", ""+item.id);
			}
			
		}
	}

	
	/**
	 * Index 0 picks homeview_bg1 and any other value picks homeview_bg2, which lets a caller
	 * alternate the colours of stacked cards.
	 */
	public void setBackGrandColor(int index){

			if(index==0){
				scrollView.setBackgroundResource(R.color.homeview_bg1);
			}else{
				scrollView.setBackgroundResource(R.color.homeview_bg2);
			}

	}
	
	
	
	

	public void setData(GroupItem item){
		this.item=item;
		// A null item clears the stored item, so later card taps are ignored, but the texts and
		// image already shown stay on screen.
		if(this.item!=null){
			promoteTitleTextView.setText(this.item.name);
			moreDescTextView.setText(this.item.subtitle);
			
			countView.setText(UrlUtils.formatPrice(this.item.count+""));
			discoutView.setDiscount(this.item.discount);

			// The image is a square half the width of the screen less 16dp. For example, 1080px at
			// density 3 gives 16*3=48 and (1080-48)/2=516, so 516x516, which is set before loadUrl
			// starts the download.
			float itemInternal=16.0F*ScreenUtil.getDensity();
			int w=(int)((ScreenUtil.getScreenWidth()-itemInternal)/2.0F);
			promoteImageView.setImageSize(w,w);
			promoteImageView.loadUrl(this.item.imageUrl);
		}
	}
	
	

}
