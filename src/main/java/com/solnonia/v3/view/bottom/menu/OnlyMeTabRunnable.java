package com.solnonia.v3.view.bottom.menu;

import android.content.Intent;
import com.solnonia.activity.Base_Activity;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;

/**
 * Navigates to the Only Me (ACT_onlyMe) screen.
 * Starts ACT_onlyMe with FLAG_ACTIVITY_CLEAR_TOP.
 */
public final class OnlyMeTabRunnable implements Runnable {

    public final MenuClickListener listener;

    public OnlyMeTabRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        View_v3BottomMenu menu = listener.menu;
        menu.intent.setClass(menu.context, ACT_onlyMe.class);
        // setFlags replaces any flags already on the intent.
        menu.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The context must be a Base_Activity or the cast below throws.
        menu.context.startActivity(menu.intent);
        ((Base_Activity) menu.context).finishAllExceptHome();
    }
}
