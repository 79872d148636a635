/*
 * Robolectric tests that sign a member in through the login page's callback, then open product
 * details to add favourites or leave browse history. They delete rows through FavoriteDelActivity
 * and check the result in the screen, in the app's caches, and on the server or in the saved
 * footprints. The helpers must run in order: login, then openDetail, then the favourites screen,
 * then openDelete before deleteFirstRow.
 */
package com.solnonia.activity.Favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.listing.adapter.ProductListAdapter;
import app.shop2.BrowseListLoader;
import app.shop2.FavoriteProductLoader;

import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.detail.ProductDetailView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.AppRule;

/** Favourites, browse history, deleting them, and my collection, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    @Rule
    public AppRule app = new AppRule().withStartApp();

    @Test
    public void favouritesFromDetailListedThenOneDeleted() throws Exception {
        login();
        openDetail("105", true);
        openDetail("106", true);
        Favorite_Activity favorites = AppRule.launch(Favorite_Activity.class, new Intent());
        // Waits until the favourites tab lists both products whose heart was tapped.
        AppRule.idleUntil(() -> rows(favorites.favoriteProductsTab.recyclerView) == 2, 10000);

        // a long press on a row asks to delete it and opens no detail; 取消 keeps it
        while (AppRule.nextStarted(favorites) != null) {
        }
        // The empty loop above drains the intents already started, so the null check after the
        // press sees only what the press itself starts.
        longPress(favorites.favoriteProductsTab.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.linearLayout_main));
        assertNull(AppRule.nextStarted(favorites));
        AppRule.touch(AppRule.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE));

        FavoriteDelActivity delete = openDelete(favorites);
        assertEquals(2, delete.items.size());
        deleteFirstRow(delete);
        // A favourite's deletion reaches the server, so the list shrinks only after a wait.
        AppRule.idleUntil(() -> delete.items.size() == 1, 10000);
        // The loader's static cache and the server's list both drop to one.
        assertEquals(1, FavoriteProductLoader.productCache.items.size());
        assertEquals(1, AppRule.data(app.post("favorite/products", AppRule.member())).length());
    }

    @Test
    public void browsedProductsListedThenOneDeleted() throws Exception {
        login();
        openDetail("105", false);
        openDetail("106", false);
        // Opening a detail without tapping the heart still records a footprint, so two details
        // give two.
        assertEquals(2, PrefsHelper.getFootprints().length());
        Favorite_Activity favorites = AppRule.launch(Favorite_Activity.class, new Intent());
        // Page 1 of the pager is the browse tab.
        favorites.viewPager.setCurrentItem(1);
        assertEquals("BROWSE", favorites.currentTab);
        AppRule.idleUntil(() -> rows(favorites.browseTab.recyclerView) == 2, 10000);

        FavoriteDelActivity delete = openDelete(favorites);
        deleteFirstRow(delete);
        // Checked right after the dialog has closed, with no further wait.
        assertEquals(1, delete.items.size());
        assertEquals(1, BrowseListLoader.browseData.items.size());
        // The saved footprints lose the row too.
        assertEquals(1, PrefsHelper.getFootprints().length());
    }

    @Test
    public void favouritesRowLoggedOutAsksForLogin() {
        // Marks the app logged out through the same preference that the login wait reads.
        PrefsHelper.putBoolean("islogin", false);
        MyAccountMain_Activity account = AppRule.launch(MyAccountMain_Activity.class, new Intent());
        account.favoriteRow.performClick();
        Intent next = AppRule.nextStarted(account);
        assertEquals(OneIDLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signs amy in as the login page does, by its redirect to the callback. */
    static void login() {
        OneIDLoginActivity login = AppRule.launch(OneIDLoginActivity.class, new Intent());
        WebView web = login.webView;
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://login.one.shop.example/callback?success=true&type=twm&uid=10001&token=tok-10001-a7f3");
        // Polls for up to ten seconds until the islogin preference turns true.
        AppRule.idleUntil(() -> PrefsHelper.getBoolean("islogin", false), 10000);
    }

    /** Opens a product's detail page as a channel list does and, when asked, taps its heart. */
    static void openDetail(String productId, boolean favourite) {
        // The extras a channel list passes to the detail screen; only productId differs between
        // calls.
        Intent intent = new Intent().putExtra("typeAPI", "CHANNELS").putExtra("mainId", "2").putExtra("productId", productId)
                .putExtra("category", "origin").putExtra("channleNameForGA", "favourites");
        ACT_detail detail = AppRule.launch(ACT_detail.class, intent);
        // Waits until the first page exists and its product has loaded, since the heart acts on
        // that product.
        AppRule.idleUntil(() -> !detail.pages.isEmpty() && ((ProductDetailView) detail.pages.get(0)).product != null, 10000);
        ProductDetailView page = (ProductDetailView) detail.pages.get(0);
        if (favourite) {
            page.favoriteIcon.performClick();
            // The heart has taken effect once the product's isFavorite is 1.
            AppRule.idleUntil(() -> page.product.isFavorite == 1, 10000);
        }
    }

    /** Holds a finger on the view's centre for a second, then lifts it. */
    static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, where the root view receives the events.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of main looper time passes between down and up, long enough for the press to
        // count as long.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        AppRule.idleUntil(() -> true, 100);
    }

    static FavoriteDelActivity openDelete(Favorite_Activity favorites) {
        favorites.findViewById(R.id.relativeLayout01_delete_img).performClick();
        FavoriteDelActivity delete = (FavoriteDelActivity) AppRule.followStarted(favorites);
        // Lays the list out at 1080×1920 so its rows exist before deleteFirstRow reads position 0.
        AppRule.layOut(delete.list, 1080, 1920);
        return delete;
    }

    /** Ticks the first row, taps the top menu's delete text and confirms. */
    static void deleteFirstRow(FavoriteDelActivity delete) {
        // A click on the row ticks it for deletion.
        delete.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearLayout_main).performClick();
        delete.findViewById(R.id.relativeLayout01_delete_text).performClick();
        // The latest dialog is the delete confirmation raised by the tap above.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleUntil(() -> !dialog.isShowing(), 10000);
    }

    /** The products the tab's list shows (its adapter adds a banner row above them). */
    static int rows(androidx.recyclerview.widget.RecyclerView list) {
        // Gives -1 while no adapter is set, so a wait on a row count stays false. It counts
        // products rather than rows, which leaves out the banner.
        return list.getAdapter() == null ? -1 : ((ProductListAdapter) list.getAdapter()).products.size();
    }
}
