/*
 * Lays out search keyword tags in wrapped FlowLayout rows and starts a search when one is tapped.
 * layoutTags clears the view and stores the keywords, listener and replace flag. It then fills
 * rows with the same measure-and-wrap pass as the style tag layout, using WebDataCleaner.count
 * minus a margin as the row width. Each tap reads the tag's text and hands it to the listener,
 * which must be a View_v3TopMenu. onSizeChanged does no layout, so tags appear only through
 * layoutTags.
 */
package com.solnonia.view.counterAndSort;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import tags.FlowLayout;
import tags.SearchListener;

import java.util.ArrayList;

public class CLS_LinearLayout_search extends LinearLayout{
	public int lineSpacing;
	public int availableWidth = -1;
	public ArrayList<String> keywords = new ArrayList<String>();
	public SearchListener listener;
	/**
	 * Passed with each search; layoutTags overwrites it on every call.
	 */
	public boolean replaceMode = true;

	public final View.OnClickListener itemClickListener = new View.OnClickListener() {
		public final void onClick(final View v) {
			String keyword = ((TextView)v).getText().toString();
			// The listener is cast rather than called through SearchListener, so any other
			// implementation throws ClassCastException on tap.
			View_v3TopMenu menu = (View_v3TopMenu) listener;
			// Empty text starts no search. Otherwise the search is issued first, then the input is
			// cleared and the search panel dismissed.
			if (keyword != null && !keyword.equals("")) {
				menu.doSearch(keyword, replaceMode);
				menu.searchInput.setText("");
				menu.dismissSearch();
			}
		}
	};

	public final float density;
	public CLS_LinearLayout_search(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	    final DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    density = dm.density;

	}
	
	public final void layoutTags(ArrayList<String> keywords, SearchListener listener, boolean replaceMode){
		// Old rows are removed first, so calling again with an empty list leaves the view empty.
		this.removeAllViews();
		this.keywords = keywords;
		this.listener = listener;
		this.replaceMode = replaceMode;
		// keep 20dp of horizontal margin
		availableWidth = (int) (WebDataCleaner.count - 20*density);
		// With density 3 and a count of 1080, the width is 1020. Nothing is laid out when the
		// width is zero or less.
		if (keywords.size() > 0 
				&& availableWidth > 0) {
			ViewGroup line = null;
			CheckedTextView lastViewInLine = null;
			final int count = this.keywords.size();
			int totalWidth = 0;
			int lastWidth = 0;
			// The pass at i == count is extra and only places a tag still waiting for a new row.
			for (int i = 0; i <= count; i++) {
			    final float density= this.density;
				// A zero total means the previous tag overflowed, so the current row is closed and
				// a new one is opened holding that tag.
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
						final String subtitle = keywords.get(i);
						final LinearLayout.LayoutParams layoutParams[] = {
								new LinearLayout.LayoutParams(
								            LayoutParams.WRAP_CONTENT, 
								            LayoutParams.WRAP_CONTENT
								            )
						};
						layoutParams[0].leftMargin = 
								(int) (8 * density);
						layoutParams[0].topMargin = (int) (4 * density);
						layoutParams[0].bottomMargin = (int) (4 * density);
						final CheckedTextView cb[] = {new CheckedTextView(getContext())};
						cb[0].setSingleLine();
						cb[0].setEllipsize(TextUtils.TruncateAt.END);
						cb[0].setText(subtitle);
						cb[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						cb[0].setTextColor(Color.parseColor("#666666"));
						cb[0].setPadding((int)(10 * density), 
								15, 
								(int)(10 * density), 
								15);
						cb[0].setBackgroundResource(R.drawable.tag_normal_search);
						cb[0].setLayoutParams(layoutParams[0]);
						// measure(0, 0) gives the tag's wrap-content width. This view is only
						// measured; the fresh copy built below is the one placed.
						cb[0].measure(0, 0);
						lastWidth = cb[0].getMeasuredWidth();
						totalWidth =  (totalWidth 
								+ lastWidth 
								+ (int)(lineSpacing*density));
						
						
						
						final String subtitle2 = keywords.get(i);
						
						final LinearLayout.LayoutParams layoutParams2[] = {
								new LinearLayout.LayoutParams(
							            LayoutParams.WRAP_CONTENT, 
							            LayoutParams.WRAP_CONTENT
							            )
						};
						layoutParams2[0].leftMargin = 
								layoutParams[0].leftMargin;
						layoutParams2[0].topMargin = 
								layoutParams[0].topMargin;
						layoutParams2[0].bottomMargin = 
								layoutParams[0].bottomMargin;
						cb[0] = new CheckedTextView(getContext());
						cb[0].setSingleLine();
						cb[0].setEllipsize(TextUtils.TruncateAt.END);
						cb[0].setText(subtitle2);
						cb[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						cb[0].setTextColor(Color.parseColor("#666666"));
						cb[0].setPadding((int)(10 * density), 
								15, 
								(int)(10 * density), 
								15);
						cb[0].setBackgroundResource(R.drawable.tag_normal_search);
						cb[0].setLayoutParams(layoutParams2[0]);
						lastViewInLine = cb[0];
						// Spacing is 0 for the first tag and 18dp for the rest.
						lineSpacing = 18;
						cb[0].setOnClickListener(itemClickListener);
						// The id is the keyword index, but clicks read the text rather than the
						// id.
						cb[0].setId(i);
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
			// Adds the final row, which the loop leaves open.
			if (line != null) {
				addView(line);
			}
		}
	}
	@Override
	public final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
