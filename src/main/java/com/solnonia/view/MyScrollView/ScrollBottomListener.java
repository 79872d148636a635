/*
 * A callback contract with one method that receives the scroll position and whether MyScrollView
 * clamped it.
 */
package com.solnonia.view.MyScrollView;

/**
 * Told when MyScrollView is scrolled past its end (scrollY beyond the top edge).
 */
public interface ScrollBottomListener {
	void onScrollBottom(int scrollY, boolean clampedY);
}
