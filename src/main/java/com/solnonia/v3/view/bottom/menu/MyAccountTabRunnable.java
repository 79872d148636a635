package com.solnonia.v3.view.bottom.menu;

import android.content.Intent;
import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;

/**
 * Navigates to the My Account (MyAccountMain_Activity) screen.
 * Starts MyAccountMain_Activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
public final class MyAccountTabRunnable implements Runnable {

    public final MenuClickListener listener;

    public MyAccountTabRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Runs only when the menu context is not already a MyAccountMain_Activity.
        View_v3BottomMenu menu = listener.menu;
        menu.intent.setClass(menu.context, MyAccountMain_Activity.class);
        // setFlags replaces any flags already on the intent.
        menu.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The context must be a Base_Activity or the cast below throws.
        menu.context.startActivity(menu.intent);
        ((Base_Activity) menu.context).finishAllExceptHome();
    }
}
