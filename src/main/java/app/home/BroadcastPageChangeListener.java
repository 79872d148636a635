package app.home;

import androidx.viewpager.widget.ViewPager;

/**
 * Restarts banner auto-scroll once the pager settles, and keeps it stopped while paused.
 */
public final class BroadcastPageChangeListener implements ViewPager.i_2 {
        @Override // androidx.viewpager.widget.ViewPager.i_2
        public final void b(float v, int i) {
            if (HomeAdapter.bannerPaused) {
                HomeAdapter.scheduleBannerScroll(false);
            }
        }

        @Override // androidx.viewpager.widget.ViewPager.i_2
        public final void e(int position) {
        }

        @Override // androidx.viewpager.widget.ViewPager.i_2
        public final void d(int state) {
            // On state 0, the wrap-around jump and dot update run, then auto-scroll restarts with
            // a full delay.
            if (state == 0) {
                HomeAdapter.advanceBanner();
                HomeAdapter.scheduleBannerScroll(true);
            }
        }
    }
