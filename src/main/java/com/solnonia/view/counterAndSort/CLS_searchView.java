/*
 * Inflates the search panel layout into itself and keeps handles to its title, history container
 * and two keyword tag rows. The scroll view's height is fixed from WebDataCleaner.limit at
 * construction. context must be an Activity, since the inflater comes from it.
 */
package com.solnonia.view.counterAndSort;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.WebDataCleaner;

public class CLS_searchView extends LinearLayout{
	public TextView titleView;
	public LinearLayout historyContainer;
	public CLS_LinearLayout_search historyTags;
	public CLS_LinearLayout_search hotTags;
	
    public ScrollView scrollView;
	
	public CLS_searchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Activity activity = (Activity)context;
		activity.getLayoutInflater().inflate(R.layout.view_searchview, this);

		titleView = (TextView) findViewById(R.id.textView_search02);
		historyTags = (CLS_LinearLayout_search) findViewById(R.id.CLS_LinearLayout_search01);
		hotTags = (CLS_LinearLayout_search) findViewById(R.id.CLS_LinearLayout_search02);
		
        scrollView = (ScrollView) findViewById(R.id.scrollView01); 
        ViewGroup.LayoutParams scrolViewParams = scrollView.getLayoutParams();
        scrolViewParams.width = LayoutParams.MATCH_PARENT;
        // Integer math multiplies before dividing: a limit of 1800 gives a height of 800 pixels.
        scrolViewParams.height = (WebDataCleaner.limit * 4/9);
        scrollView.setLayoutParams(scrolViewParams);
        
        historyContainer = (LinearLayout) findViewById(R.id.ll_search_history);
        
	}
	
	
}
