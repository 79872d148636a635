/*
 * Starts the search screen from the bottom menu. It reuses the menu's shared Intent, replaces its
 * flags with FLAG_ACTIVITY_CLEAR_TOP, starts SearchRegin_Activity and then asks the host, cast to
 * Base_Activity, to finish all activities except Home.
 */
package com.solnonia.v3.view.bottom.menu;

import android.content.Intent;
import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.search.SearchRegin_Activity;

/**
 * Navigates to the Search Region screen.
 * Starts SearchRegin_Activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
public final class SearchTabRunnable implements Runnable {

    public final MenuClickListener listener;

    public SearchTabRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        View_v3BottomMenu menu = listener.menu;
        menu.intent.setClass(menu.context, SearchRegin_Activity.class);
        menu.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The cast on the next line throws ClassCastException if the menu's context is not a
        // Base_Activity, because here, unlike in the shopping-cart runnable, no instanceof check
        // guards it.
        menu.context.startActivity(menu.intent);
        ((Base_Activity) menu.context).finishAllExceptHome();
    }
}
