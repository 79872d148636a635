package pager;

import adapter.DetailPagerAdapter;

/**
 * Pages a ViewPager through tab views, each with the title its TabLayout tab shows
 * (DetailPagerAdapter's views and titles).
 */
public class TabPagerAdapter extends DetailPagerAdapter {
}
