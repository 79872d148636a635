/*
 * Runs the home banner's auto-scroll from ViewPager callbacks through HomeAdapter's static banner
 * methods. Scrolling while paused clears any queued tick, and each settle re-syncs the looping
 * page and indicator, then restarts the timer.
 */
package app.home;

import androidx.viewpager.widget.ViewPager;

public final class BroadcastPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public final void onPageScrolled(int position, float v, int i) {
            if (HomeAdapter.bannerPaused) {
                HomeAdapter.scheduleBannerScroll(false);
            }
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public final void onPageSelected(int position) {
        }

        @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
        public final void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager's idle state, reached when a drag or an animated scroll has
            // settled.
            if (state == 0) {
                HomeAdapter.advanceBanner();
                HomeAdapter.scheduleBannerScroll(true);
            }
        }
    }
