/*
 * Inflates a search input and button; a press with non-blank text opens the search results screen
 * for that keyword and records the search in analytics. setButtonImage picks the button background
 * and also sets the page type that decides the analytics page label. Until it is called, searches
 * carry the home-page label (page type 0).
 */
package com.solnonia.view.SearchBarView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solnonia.activity.search.SearchProductList_Activity;
import com.solnonia.util.Analytics;
import com.solnonia.pt.eccart.R;

public class SearchBarView extends LinearLayout implements View.OnClickListener
{
	private EditText searchInput = null;
	private Button searchButton = null;
	private Handler handler = null;
	private int pageType = 0;
	
	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public SearchBarView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.view_searchbar, this ,true);
		searchInput = (EditText)findViewById(R.id.editText1);
		searchButton = (Button)findViewById(R.id.button1);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if( view.getId() == searchButton.getId() )
		{
			// Whitespace is trimmed, so input of only spaces counts as empty and only shows the
			// prompt toast.
			String key = searchInput.getText().toString().trim();	
			
			if(key.equals(""))
			{
				Toast.makeText(getContext(),"請輸入關鍵字",Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				// The results screen receives search type 0 together with the trimmed key.
				bundle.putInt("searchtype", 0);
				bundle.putString("key", key);
				intent.setClass(getContext(), SearchProductList_Activity.class);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
				
				// Page type 0 is tracked with the home-page label; every other type, including 1,
				// gets the non-home label.
				if( pageType == 0 )
					Analytics.getInstance().trackSearch("首頁", key);
				else  
					Analytics.getInstance().trackSearch("非首頁", key);					
			}
		}
	}
	
	public void setButtonImage( int pageType )
	{
		this.pageType = pageType;
		
		// Only page type 1 gets the second button image; 0 and any other value use the first.
		if( pageType == 0 )
			searchButton.setBackgroundResource(R.drawable.button_search1);
		else if( pageType == 1 )
			searchButton.setBackgroundResource(R.drawable.button_search2);
		else
			searchButton.setBackgroundResource(R.drawable.button_search1);
	}
	
	public void setHandler( Handler handler )
	{
		this.handler = handler;
	}
}
