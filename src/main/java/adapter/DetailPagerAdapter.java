/*
 * Serves a ViewPager from a list of ready-made views: each page's object is the view itself, added
 * to the container when the page is shown and removed when it is destroyed. Titles line up with
 * views by index.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a ViewPager through a list of views; titles, when given, are what TabLayout tabs show.
 */
public class DetailPagerAdapter extends PagerAdapter {
    public final List<View> views;
    public final ArrayList<String> titles = new ArrayList<String>();

    public DetailPagerAdapter() {
        this(new ArrayList<View>());
    }

    /**
     * The list is kept, not copied, so changes the caller makes to it change the pages, which
     * PagerAdapter only sees after notifyDataSetChanged.
     */
    public DetailPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < titles.size() ? titles.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that already has a parent is not added again, since ViewGroup.addView throws for
        // a child that has one.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
