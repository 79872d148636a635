/*
 * Turns a tap on any of the five bottom-menu tabs into a tab switch and, usually, navigation. Each
 * tab reacts to both its frame and its badge view. A tap clears that tab's badge entry, stores the
 * tab number in the static MyFone_Base_Activity.menuState, redraws the menu with the tab active
 * and plays the bounce animation. It then posts one of the tab runnables, which read this
 * listener's menu field when they run.
 */
package com.solnonia.v3.view.bottom.menu;

import android.content.Intent;
import android.view.View;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.activity.search.SearchRegin_Activity;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;

/**
 * Handles all user interactions with the bottom menu tabs.
 * On tap, selects the appropriate tab, plays animation, and navigates to the destination screen.
 */
public final class MenuClickListener implements View.OnClickListener {

    /**
     * The menu this listener is attached to; the posted runnables reach the menu's context, intent
     * and URL through this field.
     */
    public final View_v3BottomMenu menu;

    public MenuClickListener(View_v3BottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        // A new Intent is stored on each tap, but the runnables read menu.intent only when they
        // run, so they use whatever Intent the latest tap stored.
        menu.intent = new Intent();
        int viewId = view.getId();

        // Tab 1: Home
        if (viewId == menu.tabFrame1.getId() || viewId == menu.tabInfo1.getId()) {
            // Tab indexes here are zero-based (0 to 4), while menuState uses 1 to 5, so tab index
            // 2 is stored as state 3.
            View_v3BottomMenu.selectTab(menu, 0);
            MyFone_Base_Activity.menuState = 1;
            menu.activateHomeTab();
            menu.tabIcon1.startAnimation(menu.bounceAnimation);
            menu.tabLabel1.startAnimation(menu.bounceAnimation);
            // Posting with a 100 ms delay lets this click handler return and the animation start
            // before the Home check and activity finishing run on the UI thread.
            menu.tabIcon1.postDelayed(new HomeTabRunnable(this), 100L);
            return;
        }

        // Tab 2: Search Region
        if (viewId == menu.tabFrame2.getId() || viewId == menu.tabInfo2.getId()) {
            View_v3BottomMenu.selectTab(menu, 1);
            MyFone_Base_Activity.menuState = 2;
            menu.activateSearchTab();
            menu.tabIcon2.startAnimation(menu.bounceAnimation);
            menu.tabLabel2.startAnimation(menu.bounceAnimation);

            // Only when the host is not already the search screen is a new activity started;
            // otherwise the search screen refreshes itself in place with no delay.
            if (!(menu.context instanceof SearchRegin_Activity)) {
                menu.tabIcon1.postDelayed(new SearchTabRunnable(this), 100L);
            } else {
                menu.tabIcon1.postDelayed(new SearchRefreshRunnable(this), 0L);
            }
            return;
        }

        // Tab 3: Shopping Cart
        if (viewId == menu.tabFrame3.getId() || viewId == menu.tabInfo3.getId()) {
            View_v3BottomMenu.selectTab(menu, 2);
            MyFone_Base_Activity.menuState = 3;
            menu.activateShoppingCartTab();
            menu.tabIcon3.startAnimation(menu.bounceAnimation);
            menu.tabLabel3.startAnimation(menu.bounceAnimation);
            menu.tabIcon1.postDelayed(new ShoppingCartRunnable(this), 100L);
            return;
        }

        // Tab 4: Only Me
        if (viewId == menu.tabFrame4.getId() || viewId == menu.tabInfo4.getId()) {
            View_v3BottomMenu.selectTab(menu, 3);
            MyFone_Base_Activity.menuState = 4;
            menu.activateAccountTab();
            menu.tabIcon4.startAnimation(menu.bounceAnimation);
            menu.tabLabel4.startAnimation(menu.bounceAnimation);

            // If the host already is ACT_onlyMe, nothing is posted, so the tap only updates the
            // badge data, menu state and visuals; My Account below follows the same rule.
            if (!(menu.context instanceof ACT_onlyMe)) {
                menu.tabIcon1.postDelayed(new OnlyMeTabRunnable(this), 100L);
            }
            return;
        }

        // Tab 5: My Account
        if (viewId == menu.tabFrame5.getId() || viewId == menu.tabInfo5.getId()) {
            View_v3BottomMenu.selectTab(menu, 4);
            MyFone_Base_Activity.menuState = 5;
            menu.activateMyAccountTab();
            menu.tabIcon5.startAnimation(menu.bounceAnimation);
            menu.tabLabel5.startAnimation(menu.bounceAnimation);

            if (!(menu.context instanceof MyAccountMain_Activity)) {
                menu.tabIcon1.postDelayed(new MyAccountTabRunnable(this), 100L);
            }
        }
    }
}
