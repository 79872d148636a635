/*
 * A ListView that adds a refresh header as its first row and tracks vertical finger movement
 * across touch events, logging a downward pull at the top or an upward drag at the last data row.
 * The tracking only observes: every event still goes to the ListView's own touch handling, so
 * scrolling and clicks work as usual.
 */
package com.solnonia.view.MyListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

import com.solnonia.view.LoadingView.LoadingView;
import com.solnonia.view.ProductListView.RefreshHeaderView;

public class MyListView extends ListView {
	
	/**
	 * -1 marks that no drag is being tracked; the next event then seeds it with its raw Y, so the
	 * first move gives a delta of 0.
	 */
	private float lastRawY = -1.0F;
	private Context context = null;
	private RefreshHeaderView headerView = null;
	private LoadingView loadingView = null;

	public MyListView(Context context) {
		super(context);
		this.context = context;
		this.initViews();
	}
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initViews();
	}
	
	private void initViews() {
		headerView = new RefreshHeaderView(context);
		loadingView = new LoadingView(context);
		this.addHeaderView(headerView);
	}
	
	public int getTotalCount() {
		if(this.getAdapter() != null) {
			// Counts data rows only: with 1 header, no footer and 10 items, getCount() is 11 and
			// this returns 10.
			return this.getCount() - this.getHeaderViewsCount() - this.getFooterViewsCount();
		}
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.lastRawY == -1.0F) {
			this.lastRawY = event.getRawY();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			this.lastRawY = event.getRawY();
		} break;
		case MotionEvent.ACTION_MOVE: {
			float deltaY = 0;
			deltaY = event.getRawY() - this.lastRawY;
			this.lastRawY = event.getRawY();
			if(this.getFirstVisiblePosition() == 0 && (headerView.getHeight() > 0 || deltaY > 0.0F)) {
				Log.e("test", "do refresh");
			} else if(this.getLastVisiblePosition() == this.getTotalCount() && deltaY < 0.0F) {
				Log.e("test", "do add data");
			}
		} break;
		default: {
			this.lastRawY = -1.0F;
			// 恢復狀態
			if(this.getFirstVisiblePosition() == 0) {
				if(headerView.getHeight() > 0) {
					
				} else {
					
				}
			}
			if(this.getLastVisiblePosition() == this.getTotalCount()) {
				if(loadingView.getHeight() > 0) {
					
				} else {
					
				}
			}
		} break;
		}
		return super.onTouchEvent(event);
	}
}
