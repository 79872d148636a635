/*
 * Builds a wrapped grid of selectable style tags from adapter.styles the first time the view gets
 * a size, and keeps the chosen style in sync with a number picker and a style view. onSizeChanged
 * measures each tag and packs tags into FlowLayout rows until the running width reaches
 * availableWidth. It preselects the first style whose columnCount is positive and greys out styles
 * whose columnCount is zero. Tapping another in-stock tag moves the check and pushes that style's
 * columnCount and rowCount into numberPicker and styleView; tapping one with zero shows a sold-out
 * toast. adapter, numberPicker and styleView must be set before the first size change.
 */
package com.solnonia.view.counterAndSort;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.shop2.StyleGroup;

import app.shop2.ProductDetail;
import app.shop2.TableData;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.StyleView.V3_StyleView;
import com.solnonia.view.numberpicker.CustomNumberPicker;

import tags.FlowLayout;


public class CLS_LinearLayout extends LinearLayout{
	public CheckedTextView selectedView;
	public int lineSpacing;
	/**
	 * -1 means the tags have not been built yet. onSizeChanged stores the first width here and
	 * builds only then, so later resizes leave the rows as they are.
	 */
	public int availableWidth = -1;
	public StyleGroup adapter;
    public CustomNumberPicker numberPicker;
    public V3_StyleView styleView;
    public ProductDetail dataModel;


	/**
	 * Tag ids are their indexes in adapter.styles, set during layout, so the id picks the style
	 * record directly. Tapping the tag that is already selected does nothing.
	 */
	public final View.OnClickListener itemClickListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			
			int itemId = v.getId();
			if(selectedView == null || selectedView.getId() != v.getId()) {
				if(adapter.styles.get(itemId).columnCount > 0){
					CheckedTextView tag = (CheckedTextView) v;
					selectedView.setChecked(false);
					selectedView.setTextColor(0xff000000);
					tag.setChecked(true);
					tag.setTextColor(0xffffffff);
					// quantityIndex points at the last of the columnCount options; for example, 3
					// columns give index 2.
					styleView.quantityIndex = (adapter.styles.get(itemId).columnCount -1);
					styleView.selectedIndex = itemId;
					if(itemId < adapter.styles.size()) {							
						styleView.buildQuantityOptions(adapter.styles.get(itemId).columnCount,adapter.styles.get(itemId).rowCount);
						numberPicker.limitValue = adapter.styles.get(itemId).rowCount;
                        numberPicker.maxValue = adapter.styles.get(itemId).columnCount;
    					numberPicker.resetValues(adapter.styles.get(itemId).columnCount);
					}
					
					selectedView = tag;
				}else{
					Toast.makeText(context,context.getString(R.string.toast_this_style_sold_out), Toast.LENGTH_LONG).show();
				}	
			}
		}
	};

	public final Context context;
	public final float density;
	public CLS_LinearLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	    // context must be an Activity; the cast is used to read the display density that all dp
	    // sizes here rely on.
	    final DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    density = dm.density;

	}

	@Override
	public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (availableWidth == -1) {
			availableWidth = w;
			if (adapter.styles != null && adapter.styles.size() > 0) {
				ViewGroup line = null;
				CheckedTextView lastViewInLine = null;
				final int count = adapter.styles.size();
				int totalWidth = 0;
				int lastWidth = 0;
				boolean needSetFirstSelect = true;
				// The loop runs one step past the last style. That extra pass only flushes a tag
				// that is still waiting for a new row.
				for (int i = 0; i <= count; i++) {
				    final float density= this.density;
					// A totalWidth of 0 marks a row break. The current row is added, and a fresh
					// FlowLayout starts with the tag that overflowed, whose width plus spacing
					// seeds the new total.
					if (totalWidth == 0) {
						if (line != null) {
							addView(line);
						} 
						line = new FlowLayout(getContext());
						if (lastViewInLine != null) {
							totalWidth =
								lastWidth 
								+  (int)(lineSpacing*density);
							line.addView(lastViewInLine);
							lastViewInLine = null;
						} else {
							totalWidth = 0;
						}
					} 
					if (i < count) {
						if (line != null) {
							final String subtitle = adapter.styles.get(i).subtitle;
							
							final LinearLayout.LayoutParams layoutParams[] = {
									new LinearLayout.LayoutParams(
									            LayoutParams.WRAP_CONTENT, 
									            LayoutParams.WRAP_CONTENT
									            )
							};
							layoutParams[0].leftMargin = 
									(int) (5 * density);
							layoutParams[0].topMargin = (int) (5 * density);
							// This first tag is only measured for its width; the tag that is added
							// to the row is built again below.
							final CheckedTextView cb[] = {new CheckedTextView(getContext())};
							cb[0].setSingleLine();
							cb[0].setEllipsize(TextUtils.TruncateAt.END);
							cb[0].setText(subtitle);
							cb[0].setPadding((int)(20 * density), 5, (int)(20 * density), 5);
							cb[0].setBackgroundResource(R.drawable.tag_bg);
							cb[0].setLayoutParams(layoutParams[0]);
							cb[0].measure(0, 0);
							lastWidth = cb[0].getMeasuredWidth();
							// lineSpacing is 0 until the first tag sets it to 25, so only the
							// first tag adds no spacing. Example with density 2 and width 1000:
							// tags of 300, 300 and 350 give totals of 300 and 650, then 1000,
							// which no longer fits, so the third tag opens the next row.
							totalWidth =  (totalWidth 
									+ lastWidth 
									+ (int)(lineSpacing*density));
							
							
							
							final String subtitle2 = adapter.styles.get(i).subtitle;
							
							final LinearLayout.LayoutParams layoutParams2[] = {
									new LinearLayout.LayoutParams(
								            LayoutParams.WRAP_CONTENT, 
								            LayoutParams.WRAP_CONTENT
								            )
							};
							layoutParams2[0].leftMargin = 
									layoutParams[0].leftMargin;
							layoutParams2[0].topMargin = layoutParams[0].topMargin;
							cb[0] = new CheckedTextView(getContext());
							cb[0].setSingleLine();
							cb[0].setEllipsize(TextUtils.TruncateAt.END);
							cb[0].setText(subtitle2);
							cb[0].setTextColor(0xff000000);
							cb[0].setPadding((int)(20 * density), 15, (int)(20 * density), 15);
							cb[0].setBackgroundResource(R.drawable.tag_bg);
							cb[0].setLayoutParams(layoutParams2[0]);
							lastViewInLine = cb[0];
							lineSpacing = 25;
							cb[0].setOnClickListener(itemClickListener);
							cb[0].setId(i);
							

							// Only the first style with stock is preselected, and its values fill
							// numberPicker and styleView the same way a click would.
							if(needSetFirstSelect 
							        && adapter.styles.get(i).columnCount > 0){
								needSetFirstSelect = false;
								cb[0].setChecked(true);
								cb[0].setTextColor(0xffffffff);
								selectedView = cb[0];
								numberPicker.resetValues(adapter.styles.get(i).columnCount);
								numberPicker.limitValue = adapter.styles.get(i).rowCount;
								numberPicker.maxValue = adapter.styles.get(i).columnCount;
								styleView.buildQuantityOptions(adapter.styles.get(i).columnCount,adapter.styles.get(i).rowCount);
								styleView.quantityIndex = (adapter.styles.get(i).columnCount -1);
								styleView.selectedIndex = i;
							}else if(adapter.styles.get(i).columnCount == 0){
								cb[0].setTextColor(Color.parseColor("#a3a3a3"));							
							}							
							// a tag that does not fit starts the next line
							if (availableWidth <= totalWidth) {
								totalWidth = 0;
							} else {
								line.addView(lastViewInLine);
								lastViewInLine = null;
							}
						}
					}
				}
				// Adds the last row, which the loop leaves open.
				if (line != null) {
					addView(line);
				}
			}
		}
		
		// Layout is requested on a later pass of the message loop, because the rows were added
		// while this size change was still being handled.
		post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
	}
	
}
