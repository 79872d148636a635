/*
 * Holds the click handlers that open a sort dialog for a looping product pager. Each listener
 * targets a different owner. refreshClick uses loopFragment and first copies currentIndex into its
 * pageId. mainClick uses the controller of the View_loopMain page that viewPager currently shows.
 * searchClick uses searchRegin's request. The owner must fill in the public fields before any
 * click arrives.
 */
package app.product.list;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.solnonia.activity.search.SearchReginView;
import com.solnonia.v3.view.mainloop.View_loopMain;

import java.util.ArrayList;

public final class LoopPagerController {

    public ProductListController loopFragment;
    public ArrayList<View> loopViews;
    public ViewPager viewPager;
    public RelativeLayout topContainer;
    public RelativeLayout bottomContainer;

    public int currentIndex = -1;
    public SearchReginView searchRegin = null;

    public final View.OnClickListener refreshClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (loopFragment != null) {
                // pageId is set before showSortDialog so the dialog works on the current page; it
                // stays -1 until currentIndex is assigned.
                loopFragment.pageId = currentIndex;
                loopFragment.showSortDialog();
            }
        }
    };

    public final View.OnClickListener mainClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The cast assumes every entry in loopViews is a View_loopMain, and the pager position
            // indexes loopViews directly.
            View_loopMain view = (View_loopMain) loopViews.get(viewPager.getCurrentItem());
            view.controller.showSortDialog();
        }
    };

    public final View.OnClickListener searchClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            searchRegin.searchRequest.showSortDialog();
        }
    };

    public final void onPageSelected(int position) {
        if (position == 0) {
        } else if (position == 1) {
            View_loopMain view = (View_loopMain) loopViews.get(viewPager.getCurrentItem());
            if (view.channel.type.equalsIgnoreCase("PROMOTION")) {
            }
        }
    }
}
