/*
 * A ScrollView that stops intercepting a drag once its summed horizontal travel exceeds its
 * vertical travel, which leaves such drags to child views. It reports over-scrolls with a positive
 * Y offset to an optional listener and can smooth-scroll to a tagged child of a layout.
 */
package com.solnonia.view.MyScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	/** 觸碰點 距離總和 */
	private float totalDx = 0;
	private float totalDy = 0;
	/** 前一次觸碰點 */
	private float lastX = 0;
	private float lastY = 0;
	
	/** 滾動到底的監聽 */
	private ScrollBottomListener bottomListener = null;

	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/** 取得目前觸碰動作 */
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			this.totalDx = 0;
			this.totalDy = 0;
			this.lastX = ev.getX();
			this.lastY = ev.getY();
		} break;
		case MotionEvent.ACTION_MOVE: {
			float x = ev.getX();
			float y = ev.getY();
			// Absolute steps are summed, so back-and-forth motion still counts: moves of (5,2)
			// then (3,4) give 8 against 6, and the drag is left to the child.
			this.totalDx += Math.abs(x - lastX);
			this.totalDy += Math.abs(y - lastY);
			this.lastX = x;
			this.lastY = y;
			// 水平移動較多時不攔截，交給子 view 處理
			if(this.totalDx > this.totalDy) {
				return false;
			}
		} break;
		case MotionEvent.ACTION_UP: {
			
		} break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY,
			boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if(this.bottomListener != null) {
			if (scrollY > 0) {
				this.bottomListener.onScrollBottom(scrollY, clampedY);
			}
		}
	}
	
	/** Scrolls to the child of layout that carries tag. */
	public void scrollToTag(android.widget.LinearLayout layout, String tag) {
		// The first child whose tag equals tag wins; a null tag argument throws, and untagged
		// children never match.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (tag.equals(layout.getChildAt(i).getTag())) {
				smoothScrollTo(0, layout.getChildAt(i).getTop());
				return;
			}
		}
	}

	/** 
	 * 設定監聽，滾動到底時會呼叫
	 */
	public void setMyScrollViewBottomListen(ScrollBottomListener listener) {
		this.bottomListener = listener;
	}
}
