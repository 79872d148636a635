/*
 * ViewPager whose swiping can be switched off through scrollLocked while programmatic
 * setCurrentItem calls still move it; the overridden setCurrentItem and scrollTo only defer to
 * ViewPager.
 */
package com.solnonia.v3.activity.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class View_NoScrollViewPager extends ViewPager {

	public View_NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps up to two pages on each side of the current one attached instead of recreating
		// them.
		setOffscreenPageLimit(2);
	}
	
	@Override
	public final void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * While true, touches are neither intercepted from children nor consumed, so the user cannot
	 * swipe pages.
	 */
	public boolean scrollLocked=false;
	
	@Override
    public final void scrollTo(int x, int y) {
    	super.scrollTo(x, y);
    }
	
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if(scrollLocked){
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if(scrollLocked){
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

}
