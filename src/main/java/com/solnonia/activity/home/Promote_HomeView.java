/*
 * Renders one GroupItem as a home-page card built from view_homeview_promote, with the same flow
 * as the group card but different target screens. The constructors inflate the layout and cache
 * its views, setData copies the item's name, subtitle, count, discount and image into them, and
 * onClick reads the stored item to choose where a tap goes. Tapping "more" replaces the hosting
 * Base_Activity with PromoteList_Activity, and tapping the card opens PromoteDetail_Activity for
 * the item. Until setData receives a non-null item, taps on the card do nothing.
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
import com.solnonia.activity.promote.PromoteDetail_Activity;
import com.solnonia.activity.promote.PromoteList_Activity;
import com.solnonia.data.GroupItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.DiscoutView.DiscoutView;

public class Promote_HomeView extends LinearLayout implements View.OnClickListener{

	private Context context=null;
	
	private LinearLayout scrollView=null;
	private TextView moreTextView=null;
	private TextView promoteTitleTextView=null;
	private TextView moreDescTextView=null;
	private TextView countView=null;
	private com.solnonia.view.AsyncImageView.AsyncImageView promoteImageView=null;
	
	private DiscoutView discoutView=null;
	
	private GroupItem item=null;
	
	
	public Promote_HomeView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public Promote_HomeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}

	private void initViews(){
		// Any existing children are dropped so that repeated initialisation cannot stack two
		// copies of the inflated layout inside this view.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_homeview_promote, this,true);
		
		scrollView=(LinearLayout)findViewById(R.id.linearLayout1);
		// Clicks on the card container and on textView3 both come to onClick, which tells them
		// apart by view id.
		scrollView.setOnClickListener(this);
		
		moreTextView=(TextView)findViewById(R.id.textView3);
		moreTextView.setOnClickListener(this);
		
		 promoteTitleTextView=(TextView)findViewById(R.id.textView4);
		 moreDescTextView=(TextView)findViewById(R.id.textView5);
		 countView=(TextView)findViewById(R.id.textView7);
		discoutView=(DiscoutView)findViewById(R.id.discoutView1);
		
		promoteImageView=(com.solnonia.view.AsyncImageView.AsyncImageView)findViewById(R.id.asyncImageView1);
	}
	
	
	/**
	 * The host can call this to free the loaded picture; resetImage runs only when the image view
	 * was found during initialisation.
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
		// The casts to Base_Activity assume the view was built with that activity as its context.
		// prepareSwitch runs before the list activity starts, and the host then finishes so the
		// list replaces it instead of stacking on top.
		if(cid==moreTextView.getId()){
			((Base_Activity) context).prepareSwitch();
			intent.setClass(context, PromoteList_Activity.class);
			context.startActivity(intent);
			((Base_Activity) context).finish();
			Analytics.getInstance().trackEvent("搶購more", null, null);
		}else if(cid==scrollView.getId()){
			// The item's id travels as the "product_id" extra, and the tracked event carries "0"
			// as its label, where the group card uses "2".
			if(item!=null){
				intent.setClass(context, PromoteDetail_Activity.class);
				b.putInt("product_id", item.id);
				intent.putExtras(b);
				context.startActivity(intent);
				Analytics.getInstance().trackEvent("搶購", "0", ""+item.id);
			}
		}
	}
	
	/**
	 * Zero selects homeview_bg1 and any other index selects homeview_bg2, so callers can pass a
	 * row position to alternate colours.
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
		// With a null item the old texts and image remain visible, but onClick will ignore taps on
		// the card.
		if(this.item!=null){
			promoteTitleTextView.setText(this.item.name);
			moreDescTextView.setText(this.item.subtitle);
			
			// The integer count is turned into a string before UrlUtils.formatPrice formats it.
			countView.setText(UrlUtils.formatPrice(this.item.count+""));
			discoutView.setDiscount(this.item.discount);
			
			// The square side is (screen width - 16dp)/2. At 720px and density 2 this is
			// (720-32)/2 = 344, so the image is sized 344x344 before loadUrl.
			float itemInternal=16.0F*ScreenUtil.getDensity();
			int w=(int)((ScreenUtil.getScreenWidth()-itemInternal)/2.0F);
			promoteImageView.setImageSize(w,w);
			promoteImageView.loadUrl(this.item.imageUrl);
		}
	}
	
	
}
