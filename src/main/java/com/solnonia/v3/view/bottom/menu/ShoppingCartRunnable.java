/*
 * Opens the shopping-cart web page from the bottom menu. It builds the page URL from the menu's
 * stored shoppingCartUrl plus the saved uid and token, packs it with a title and three flags into
 * the menu's shared Intent, and starts MBuyWebView_Activity.
 */
package com.solnonia.v3.view.bottom.menu;

import android.content.Context;
import android.os.Bundle;

import com.solnonia.activity.Base_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

/**
 * Navigates to the Shopping Cart WebView screen.
 * Appends the user's uid and token from PrefsHelper to the configured shopping cart URL.
 */
public final class ShoppingCartRunnable implements Runnable {

    public final MenuClickListener listener;

    public ShoppingCartRunnable(MenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        View_v3BottomMenu menu = listener.menu;
        menu.intent.setClass(menu.context, MBuyWebView_Activity.class);

        Bundle bundle = new Bundle();
        // The values are appended as stored, with no encoding. For example, base "X?a=1", uid "U"
        // and token "T" give "X?a=1&twmf_uid=U&token=T"; missing preferences give empty values, as
        // in "X?a=1&twmf_uid=&token=".
        String url = menu.shoppingCartUrl
                + "&twmf_uid=" + PrefsHelper.getString("user_uid", "")
                + "&token=" + PrefsHelper.getString("token", "");

        bundle.putString("url", url);
        bundle.putString("title", menu.context.getString(R.string.title_shopping_cart));
        bundle.putBoolean("isExit", false);
        bundle.putBoolean("isBack", false);
        bundle.putBoolean("checkLogin", true);
        menu.intent.putExtras(bundle);
        // Unlike the other runnables, no flags are set here, so the Intent keeps whatever flags it
        // already had.
        menu.context.startActivity(menu.intent);

        Context context = menu.context;
        // The instanceof check means a host that is not a Base_Activity just opens the cart
        // without finishing any other activities.
        if (context instanceof Base_Activity) {
            ((Base_Activity) context).finishAllExceptHome();
        }
    }
}
