/*
 * Inflates view_loading into this LinearLayout once, at construction. Beyond its two constructors
 * it holds no state and has no methods.
 */
package com.solnonia.view.LoadingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.solnonia.pt.eccart.R;

public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		super(context);

		this.initView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.initView();
	}

	//
	// method
	//
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_loading, this, true);
	}
}
