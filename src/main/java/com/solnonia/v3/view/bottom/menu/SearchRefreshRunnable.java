package com.solnonia.v3.view.bottom.menu;

import android.view.View;

import com.solnonia.activity.search.SearchRegin_Activity;

/**
 * Runs when the Search tab is tapped while already on SearchRegin_Activity.
 * Does nothing while the activity's panel view is visible.
 */
public final class SearchRefreshRunnable implements Runnable {

    public final MenuClickListener listener;

    public SearchRefreshRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Posted only when the menu context is a SearchRegin_Activity, so this cast holds.
        SearchRegin_Activity activity = (SearchRegin_Activity) listener.menu.context;
        // The tap is ignored while the panel is shown.
        if (activity.panelView.getVisibility() == View.VISIBLE) return;
        activity.tabController.changeLevel(1);
    }
}
