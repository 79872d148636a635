/*
 * Each time scrolling becomes idle, compares the last visible position with getLoadThreshold and
 * may make emptyView visible and call loader.requestData. A visible emptyView blocks any further
 * request until something hides it. updateScrollState supplies scrollY and showOnScroll. With a
 * HomeAdapter, isLoading and pendingLogin can each fire one request with fixed arguments. Other
 * adapters page only when showOnScroll is set. recyclerView, loader and emptyView must be set
 * before scrolling stops; footerView may stay null.
 */
package app.listing.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeAdapter;

import app.product.list.ProductListController;

import com.solnonia.util.PrefsHelper;

import menu.BottomMenuHolder;

// Requests more items through the controller when the list stops scrolling near its end.
public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Supplies selectedIndex and sortOrder for paging requests and receives every request.
     */
    public ProductListController loader;
    /**
     * The listener reads the layout manager and adapter from this field rather than from the
     * callback argument. The layout manager must be a LinearLayoutManager or the cast fails.
     */
    public RecyclerView recyclerView;
    public View emptyView;
    /**
     * When non-null, paging goes ahead only while this view is GONE.
     */
    public View footerView;

    // Passed as the first argument of each load request.
    public int scrollY = 0;
    // If scrollY >= 16, showOnScroll will be true.
    public boolean showOnScroll = false;

    // When set, the next idle scroll near the end issues a one-time request.
    public boolean isLoading = false;

    /**
     * When set, a one-time request is issued once a user uid is stored.
     */
    public boolean pendingLogin = false;

    public BottomMenuHolder loadingController;


    /**
     * Scroll deltas are ignored; decisions are made only when scrolling stops.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int newState) {
        int lastVisiblePosition;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            lastVisiblePosition = ((LinearLayoutManager) this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // For a HomeAdapter the checks go in this order: isLoading, then showOnScroll paging,
            // then pendingLogin, and otherwise emptyView is hidden.
            if (this.recyclerView.getAdapter() instanceof HomeAdapter) {
                // With 12 items the threshold is 7, so a last visible position of 6 returns
                // without doing anything.
                if (lastVisiblePosition < getLoadThreshold() || emptyView.getVisibility() == View.VISIBLE) {
                    return;
                }

                if (this.isLoading) {
                    emptyView.setVisibility(View.VISIBLE);
                    // This one-time request uses fixed arguments instead of scrollY and the loader
                    // state; clearing the flag afterwards keeps it from repeating.
                    loader.requestData(0, 0, 6065);
                    this.isLoading = false;
                } else {
                    if (showOnScroll) {
                        // If footerView is visible, neither branch matches and no request is made.
                        if (this.footerView != null && this.footerView.getVisibility() == View.GONE) {
                            emptyView.setVisibility(View.VISIBLE);
                            loader.requestData(this.scrollY, loader.selectedIndex,
                                               loader.sortOrder);
                        } else if (this.footerView == null) {
                            emptyView.setVisibility(View.VISIBLE);
                            loader.requestData(this.scrollY, loader.selectedIndex,
                                               loader.sortOrder);
                        }
                    } else {
                        if (pendingLogin) {
                            // While no uid is stored, this returns and keeps pendingLogin set, so
                            // a later idle scroll checks again.
                            if (PrefsHelper.getString("user_uid", "").equals(""))
                                return;
                            emptyView.setVisibility(View.VISIBLE);
                            loader.requestData(0, 0, 6103);
                            pendingLogin = false;
                        } else {
                            // Hiding emptyView here removes the guard, so later idle scrolls can
                            // request again.
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }

            } else {
                // Outside HomeAdapter, isLoading and pendingLogin are never consulted; paging also
                // needs showOnScroll.
                if (lastVisiblePosition < getLoadThreshold() || !showOnScroll || emptyView.getVisibility() == View.VISIBLE) {
                    return;
                } else {
                    if (this.footerView != null && this.footerView.getVisibility() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        loader.requestData(this.scrollY, loader.selectedIndex,
                                           loader.sortOrder);
                    } else if (this.footerView == null) {
                        emptyView.setVisibility(View.VISIBLE);
                        loader.requestData(this.scrollY, loader.selectedIndex,
                                           loader.sortOrder);
                    }
                }
            }
        }
    }

    /**
     * Stores the value sent as the first argument of later paging requests. For example, 16
     * enables paging and 15 disables it.
     */
    public void updateScrollState(int scrollState) {
        this.scrollY = scrollState;
        if (scrollState >= 16) {
            this.showOnScroll = true;
        } else {
            this.showOnScroll = false;
        }
    }

    /**
     * Returns max(getItemCount() - 5, 0) from the layout manager: 12 gives 7, anything up to 5 gives 0; 0
     * when recyclerView is null.
     */
    public int getLoadThreshold() {
        int loadThreshold = 0;
        if (this.recyclerView != null) {
            loadThreshold = this.recyclerView.getLayoutManager().getItemCount();
            // Subtracting the largest of 5 down to 1 that still fits keeps the result at zero or
            // above.
            if (loadThreshold >= 5) {
                loadThreshold -= 5;
            } else if (loadThreshold >= 4) {
                loadThreshold -= 4;
            } else if (loadThreshold >= 3) {
                loadThreshold -= 3;
            } else if (loadThreshold >= 2) {
                loadThreshold -= 2;
            } else if (loadThreshold == 1) {
                loadThreshold -= 1;
            }
        }
        return loadThreshold;
    }
}
