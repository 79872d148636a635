/*
 * Plugs TestProductListAdapter into the inherited product-list view, building a new adapter on
 * every setItems call; setData only forwards to setItems.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class Test_ProductList_View extends BaseProductListView {

	List items = null;
	
	public Test_ProductList_View(Context context,AttributeSet attr) {
		super(context,attr);		
	}
	
	public Test_ProductList_View(Context context) {
		super(context);
	}
	
	
	public void setItems(List items,int mode) {
		
		this.items = items;
		this.mode = mode;
		refresh();
		adapter = new TestProductListAdapter(context, items);
		setAdapter(adapter);			
	}	
	
	
	// The name the test screen calls setItems by
	public void setData(List items, int mode) {
		setItems(items, mode);
	}
}
