/*
 * Drives a View_broadcast carousel from its pager's callbacks: scroll frames while paused call
 * scheduleAutoScroll(false), and reaching idle fixes the loop position before calling
 * scheduleAutoScroll(true).
 */
package pages;

import androidx.viewpager.widget.ViewPager;

import com.solnonia.v3.view.broadcast.View_broadcast;

/**
 * Page listener of a View_broadcast carousel: once the pager settles it wraps around the end
 * copies and restarts auto-scroll; while the carousel is paused it keeps pending ticks cleared.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final View_broadcast broadcast;

    public PageChangeListener(View_broadcast broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // This runs on every scroll frame, so the paused check repeats many times during one
        // swipe.
        if (broadcast.paused) {
            broadcast.scheduleAutoScroll(false);
        }
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // 0 is ViewPager.SCROLL_STATE_IDLE; the position is corrected before auto-scroll restarts.
        if (state == 0) {
            View_broadcast.updateLoopPosition(broadcast);
            broadcast.scheduleAutoScroll(true);
        }
    }
}
