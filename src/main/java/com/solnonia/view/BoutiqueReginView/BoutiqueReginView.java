/*
 * Shows one boutique region from a RegionItem2 and opens screens when its images are tapped. bind
 * stores the region and rebuilds the layout. Type 0 shows one wide image, and type 1 shows a
 * square image beside a 2 by 2 grid of four small ones. Tapping the main image opens the
 * boutique's product list, and tapping a small image opens the detail of the product at that
 * index; both log an analytics event. The constructors inflate nothing, so the view stays empty
 * until bind.
 */
package com.solnonia.view.BoutiqueReginView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solnonia.api.RegionItem2;
import com.solnonia.activity.boutique.BoutiqueProductDetail_Activity;
import com.solnonia.activity.boutique.BoutiqueProductList_Activity;
import com.solnonia.util.Analytics;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueReginView extends LinearLayout implements View.OnClickListener{

	private Context context = null;
	private int viewType = 0;
	private RegionItem2 boutique = null;
	private AsyncImageView mainImage = null;
	private AsyncImageView[] subImages = null;
	
	public BoutiqueReginView(Context context) {
		super(context);
		this.context = context;
		
	}

	public BoutiqueReginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}
	
	private void openProductDetail(int id){
		// The product id goes into the event as its third argument and into the intent as
		// "product_id".
		Analytics.getInstance().trackEvent("主題右小圖", null, ""+id);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, BoutiqueProductDetail_Activity.class);
		bundle.putInt("product_id", id);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/*
	 * 0-主題圖 (主題區 , 寬度0.658比例)
	 * 1-主題圖+四個小圖
	 */
	public void buildLayout(int width){
		// Clearing children and references first lets bind run again without stacking layouts. The
		// new array starts all null and stays so for type 0, which keeps the small-image branches
		// of onClick from matching. A null region or any other type leaves the view empty.
		removeAllViews();
		mainImage = null;
		subImages = new AsyncImageView[4];
		if(boutique != null && boutique.type == 0){
			LayoutInflater.from(context).inflate(R.layout.view_boutiqueregin_type1, this, true);
			mainImage = (AsyncImageView)findViewById(R.id.asyncImageView1);
			mainImage.setOnClickListener(this);
			// Height is 0.658 of the width, so 720 px wide gives 473 px.
			int h = (int)(width * 0.658f);
			mainImage.setImageSize(width, h);
			mainImage.loadUrl(boutique.imagePath);
		}else  if(boutique != null && boutique.type == 1){
			LayoutInflater.from(context).inflate(R.layout.view_boutiqueregin_type2, this, true);
			mainImage = (AsyncImageView)findViewById(R.id.asyncImageView1);
			mainImage.setOnClickListener(this);
			// The 3 dp gap is taken out before halving. Width 720 at density 2 gives (720 - 6) *
			// 0.5 = 357 px per side, and each small image gets (357 - 6) * 0.5 = 175 px.
			int w = (int)((width-(float)(3f*ScreenUtil.getDensity())) * 0.5f);
			mainImage.setImageSize(w, w);
			
			subImages[0] = (AsyncImageView)findViewById(R.id.asyncImageView2);
			subImages[0].setOnClickListener(this);
			subImages[1] = (AsyncImageView)findViewById(R.id.asyncImageView3);
			subImages[1].setOnClickListener(this);
			subImages[2] = (AsyncImageView)findViewById(R.id.asyncImageView4);
			subImages[2].setOnClickListener(this);
			subImages[3] = (AsyncImageView)findViewById(R.id.asyncImageView5);
			subImages[3].setOnClickListener(this);
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout1);
			ViewGroup.LayoutParams lp =  linearLayout.getLayoutParams();
			lp.width = w;
			lp.height = w;
			linearLayout.setLayoutParams(lp);
			int tmp = (int)((w - 3f*ScreenUtil.getDensity()) * 0.5f);
			for(int i=0;i<subImages.length;i++){
				subImages[i].setImageSize(tmp, tmp);
			}
			
			mainImage.loadUrl(boutique.imagePath);
			try{
				// Product i's path loads into small image i. With fewer than four products the
				// rest stay blank, and a JSON error stops loading the remaining ones.
				for(int i=0; i<boutique.products.size(); i++){
					subImages[i].loadUrl(((JSONObject)boutique.products.get(i)).getString("path"));
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		
	}
	
	public void bind(RegionItem2 boutique, int width){
		this.boutique = boutique;
		buildLayout(width);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// If a product's id can't be read, product_id stays 0 and the detail screen is still
		// opened with 0.
		int product_id = 0;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		if(mainImage != null && mainImage.getId() == id){
			intent.setClass(context, BoutiqueProductList_Activity.class);
			bundle.putInt("boutique_id", boutique.id);
			intent.putExtras(bundle);
			context.startActivity(intent);
			if(boutique.type == 0){
				Analytics.getInstance().trackEvent("主題一大圖", ""+boutique.id, null);
			}else if(boutique.type == 1){
				Analytics.getInstance().trackEvent("主題左大圖", ""+boutique.id, null);
			}
			
		}else if(subImages[0] != null && subImages[0].getId() == id){
			// A small image opens a product only when the region has one at that index; otherwise
			// the tap does nothing.
			if(boutique.products.size() >= 1){
				try {
					product_id = ((JSONObject)boutique.products.get(0)).getInt("product_id");
				} catch (JSONException e) {
					e.printStackTrace();
					product_id = 0;
				}
				openProductDetail(product_id);
			}
		}else if(subImages[1] != null && subImages[1].getId() == id){
			if(boutique.products.size() >= 2){
				try {
					product_id = ((JSONObject)boutique.products.get(1)).getInt("product_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openProductDetail(product_id);
			}
		}else if(subImages[2] != null && subImages[2].getId() == id){
			if(boutique.products.size() >= 3){
				try {
					product_id = ((JSONObject)boutique.products.get(2)).getInt("product_id");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openProductDetail(product_id);
			}
		}else if(subImages[3] != null && subImages[3].getId() == id){
			if(boutique.products.size() >= 4){
				try {
					product_id = ((JSONObject)boutique.products.get(3)).getInt("product_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openProductDetail(product_id);
			}
		}
	}
	
}
