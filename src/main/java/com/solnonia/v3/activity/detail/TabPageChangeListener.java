/*
 * Keeps the activity's tabs in step with its ViewPager: once a scroll settles to idle, pages 0, 1
 * and 2 select the first, second and third tab by id, and any other page leaves the tabs
 * unchanged. Selection and scroll-progress callbacks are ignored.
 */
package com.solnonia.v3.activity.detail;

import androidx.viewpager.widget.ViewPager;

/** Tab 主動切換時更新Tab樣式  */
public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	public final ACT_detail activity;

	public TabPageChangeListener(ACT_detail activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			int currentPage = activity.viewPager.getCurrentItem();
			if (currentPage == 0) {
				activity.selectTab(activity.tabFirst.getId() );
			} else if (currentPage == 1) {
				activity.selectTab(activity.tabSecond.getId());
			} else if (currentPage == 2) {
				activity.selectTab(activity.tabThird.getId());
			}
		}
	}
}
