package com.solnonia.v3.view.bottom.menu;

import android.content.Context;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.home.Home_Activity;

/**
 * Runs when the Home tab is tapped; does nothing if the menu is already on Home_Activity.
 */
public final class HomeTabRunnable implements Runnable {

    public final MenuClickListener listener;

    public HomeTabRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context context = listener.menu.context;
        // Nothing happens on Home itself. Otherwise the context must be a Base_Activity or the
        // cast throws.
        if (context instanceof Home_Activity) return;
        ((Base_Activity) context).finishAllExceptHome();
    }
}
