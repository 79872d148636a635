/*
 * setDatas takes a raw list of GreatItem objects and hands their image URLs to a ScrollImageView.
 * It also builds one dot TextView per item in selectLayout and keeps the dots in datas. The pager
 * reports page changes to onPageSelected, which wraps the page position by the dot count to move
 * the highlight. It reports taps to onItemClick, which indexes items with the tapped position.
 * startScroll and setAutoChane control automatic paging and can be called once the views exist.
 */
package com.solnonia.activity.home;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.data.GreatItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.ScrollImageView.ScrollImageListener;
import com.solnonia.view.ScrollImageView.ScrollImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-page banner carousel with one indicator dot per image. Tapping a banner opens its target
 * through UrlUtils.handleTarget.
 */
public class SelectGreat_HomeView extends LinearLayout implements ViewPager.OnPageChangeListener,View.OnClickListener,ScrollImageListener{

	private Context context=null;
	
	private LinearLayout containerLayout=null;
	private LinearLayout selectLayout=null;

	
	private ScrollImageView scrollViewPager=null;
	
	

	/**
	 * Holds GreatItem objects, which setDatas and onItemClick cast back from the raw list; the
	 * index of each item matches its dot in datas.
	 */
	private List items=new ArrayList();
	private List<TextView> datas = new ArrayList<TextView>();//圓圈點
	
	
	public SelectGreat_HomeView(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public SelectGreat_HomeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		initViews();
	}


	private void initViews(){
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.view_homeview_selectgreat, this,true);
		containerLayout=(LinearLayout)findViewById(R.id.linearLayout1);
		selectLayout=(LinearLayout)findViewById(R.id.linearLayout_select);

		scrollViewPager=(ScrollImageView)findViewById(R.id.scrollImageView1);
		// This view is both the pager's item-click listener and its page-change listener, so taps
		// go to onItemClick and page changes go to onPageSelected.
		scrollViewPager.setScrollImageOnItemClickListener(this);
		scrollViewPager.setOnPageChangeListener(this);//加入可監聽畫面的切換
	
	}
	
	
	public void startScroll(){
		scrollViewPager.startAutoScroll();
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	
	@Override
	public void onPageSelected(int position) {
		
		// With no dots, either before setDatas or after an empty or null list, the method returns
		// early, which also avoids taking a remainder by zero below.
		if (datas.size() == 0)
			return;

		// Positions can run past the item count, so the remainder picks the dot. With 3 dots and
		// position 4, dot 1 is selected while dots (4-1+3)%3=0 and 5%3=2 are reset. Only the two
		// neighbours are cleared, which covers a move of one page in either direction.
		try {
			int cp = position % datas.size();
			TextView item = datas.get(cp);
			item.setBackgroundResource(R.drawable.dot_select);

			int pcp = (position - 1 + datas.size()) % datas.size();
			// With one or two dots a neighbour can be the selected dot itself; with one dot, cp,
			// pcp and ncp are all 0. This identity check stops that dot from being reset to
			// unselected.
			if (item != datas.get(pcp))
				datas.get(pcp).setBackgroundResource(R.drawable.dot_noselect);

			int ncp = (position + 1) % datas.size();
			if (item != datas.get(ncp))
				datas.get(ncp).setBackgroundResource(R.drawable.dot_noselect);

		} catch (Exception ex) {
		}
	}
	
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onItemClick(int po) {
		// po indexes items directly, and the item's type and value choose the target in
		// UrlUtils.handleTarget and also become the analytics label and value.
		if(items!=null){
			GreatItem item=(GreatItem)items.get(po);
			UrlUtils.handleTarget(context, item.type, item.value);
			Analytics.getInstance().trackEvent("嚴選", item.type+"", item.value);
		}
	}
    
	
	public void setAutoChane(int delay){
		// A delay of zero or less falls back to 8.
		if(delay>0)
		scrollViewPager.setAutoChangeImage(delay);
		else
		scrollViewPager.setAutoChangeImage(8);
	}
	
	public void setBackGrandColor(int index){
		
		
		if(index==0){
			containerLayout.setBackgroundResource(R.color.homeview_bg1);
		}else{
			containerLayout.setBackgroundResource(R.color.homeview_bg2);
		}
	}
	
	
	
	
	/**
	 * A null list still clears the old dots and empties datas, but it does not change the images
	 * already set on the pager.
	 */
	public void setDatas(List items){
		this.items=items;
		selectLayout.removeAllViews();
		datas.clear();
		if (this.items != null) {
			List<String> imageUrls=new ArrayList<String>();
			for(int i=0;i<this.items.size();i++){
				GreatItem item=(GreatItem)this.items.get(i);
				imageUrls.add(item.imageUrl);
			}
			
			
			// The banner fills the screen width less 16dp, and its height is 0.493 of that width.
			// At 1080px and density 3 this gives w = 1080-48 = 1032 and h = (int)508.776 = 508.
			int w=(int)(ScreenUtil.getScreenWidth()-16.0F*ScreenUtil.getDensity());
			
			int h =(int)(w*0.493F);
			scrollViewPager.setImages(imageUrls, w,h,true);
			for(int i=0;i<this.items.size();i++){
				TextView tv = new TextView(context);
				// Each dot is a 6dp square with a 3dp left margin, which is 18px and 9px at
				// density 3. The first dot starts selected to match page 0.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(6 * ScreenUtil.getDensity()),
						(int)(6 * ScreenUtil.getDensity()));
				params.setMargins((int)(3 * ScreenUtil.getDensity()), 0,0, 0);
				tv.setLayoutParams(params);
				if (i == 0)
					tv.setBackgroundResource(R.drawable.dot_select);
				else
					tv.setBackgroundResource(R.drawable.dot_noselect);

				
				datas.add(tv);
				selectLayout.addView(tv);
			}
		}
		
		
	}
	
	
	
	
	
}
