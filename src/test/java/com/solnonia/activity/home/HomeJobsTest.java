package com.solnonia.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.PopupMessageDialog;
import app.home.HomeAdapter;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.activity.search.SearchRegin_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.view.Loopchannels.View_loopChannels;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;
import com.solnonia.v3.view.mainloop.View_loopMain;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRule;

/** The start and home-screen jobs, run from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Rule
    public AppRule app = new AppRule();

    /** Scrolls the page down until it lays out a row of the kind; null at its end. */
    static <T> T scrollTo(View_loopMain page, Class<T> kind) {
        RecyclerView list = page.recyclerView;
        AppRule.idleUntil(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() > 1, 10000);
        while (true) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (kind.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                    return kind.cast(list.getChildViewHolder(list.getChildAt(i)));
                }
            }
            if (!list.canScrollVertically(1)) {
                return null;
            }
            list.smoothScrollBy(0, list.getHeight() / 2);
            AppRule.idleUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5000);
        }
    }

    /** The portal page, shown: home opens on the first channel, and the portal is the page before it. */
    static View_loopMain portal(Home_Activity home) {
        View_loopMain portal = AppRule.page(home, "SUBJECTS");
        home.pager.setCurrentItem(home.pageViews.indexOf(portal), false);
        return portal;
    }

    @Test
    public void portalPageIsFilledFromTheServer() throws Exception {
        Home_Activity home = app.startToHome();
        View_loopMain portal = portal(home);
        // its keyword row shows the server's hot keywords in eight slots
        HomeAdapter.HotKeywordViewHolder keywords = scrollTo(portal, HomeAdapter.HotKeywordViewHolder.class);
        String eighth = AppRule.data(app.post("search/keywordList", new JSONObject())).getJSONObject(7).getString("keyword");
        assertEquals(eighth, keywords.keywordText8.getText().toString());
        // a touch on a keyword searches for it
        AppRule.touch(keywords.keywordText8);
        assertEquals(eighth, AppRule.nextStarted(home).getStringExtra("keyword"));
        // at its end the portal adds the server's subjects
        AppRule.idleUntil(() -> scrollTo(portal, HomeAdapter.SubjectViewHolder.class) != null, 10000);
    }

    /** The page the home pager shows. */
    static View_loopMain current(Home_Activity home) {
        return (View_loopMain) home.pageViews.get(home.pager.getCurrentItem());
    }

    /** Taps the channel strip at x, as a finger does, and lets it redraw. */
    static void tapStrip(View_loopChannels strip, int x) {
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        // the finger lifts a few pixels right of where it touched down, as fingers do
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 3, 5, 0));
        // the strip switches the pager when it draws the channel in its centre
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void channelStripOpensAChannelThatListsItsProductsInTheChosenSort() throws Exception {
        Home_Activity home = app.startToHome();
        // pages follow the server's channels after a wrap-around copy
        String next = AppRule.data(app.get("init/navi")).getJSONObject(home.pager.getCurrentItem()).getString("name");
        tapStrip(home.channelsView, home.channelsView.slot2X);
        final View_loopMain channel = current(home);
        assertEquals(next, channel.titleView.getText().toString());
        AppRule.idleUntil(() -> channel.controller.products != null && channel.controller.products.size() > 0, 10000);
        home.topMenu.findViewById(R.id.relativeLayout01_sort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String first = firstOf("channels/products", channel.channel.id, channel.channel.sortOptions.get(1).id);
        AppRule.idleUntil(() -> channel.controller.products.size() > 0 && first.equals(channel.controller.products.get(0).productName), 10000);
    }

    /** The first product's name in the server's list at the path. */
    String firstOf(String path, int channelId, Object sort) throws Exception {
        JSONObject body = new JSONObject().put("channel_id", channelId).put("offset_start", 0).put("limit", 16).put("sort_type", sort);
        return AppRule.data(app.post(path, body)).getJSONObject(0).getString("name");
    }

    @Test
    public void promotionPageSwitchesBetweenBuyAndUpcoming() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain promotion = AppRule.page(home, "PROMOTION");
        AppRule.idleUntil(() -> promotion.controller.products != null && promotion.controller.products.size() > 0, 10000);
        assertEquals(1, promotion.controller.promotionMode);
        // the buy list counts down once a second
        assertTrue(promotion.controller.handler.hasMessages(999));
        promotion.switchIcon.rightText.performClick();
        assertEquals(2, promotion.controller.promotionMode);
        String first = firstOf("promotion/upcoming", promotion.channel.id, promotion.controller.sortIds[0]);
        AppRule.idleUntil(() -> promotion.controller.products.size() > 0 && first.equals(promotion.controller.products.get(0).productName), 10000);
        assertFalse(promotion.controller.handler.hasMessages(999));
        // both lists are asked for in their own tab's sorts, never in the "myfone" fallback
        assertFalse(app.logged("myfone"));
    }

    @Test
    public void articlePageShowsTheArticleUrl() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain article = AppRule.page(home, "ARTICLE");
        final String url = AppRule.data(app.post("channels/article", new JSONObject().put("channel_id", "" + article.channel.id)))
                .getJSONObject(0).getString("value");
        AppRule.idleUntil(() -> url.equals(shadowOf(article.articleWebView).getLastLoadedUrl()), 10000);
        assertEquals(View.VISIBLE, article.articleWebView.getVisibility());
    }

    @Test
    public void channelLinkOfAnEntranceSwitchesTheHomePager() throws Exception {
        Home_Activity home = app.startToHome();
        // the first entrance links (mode "1") to a home channel by its id
        JSONObject link = AppRule.data(app.post("marketing/entrances", new JSONObject())).getJSONObject(0).getJSONArray("list").getJSONObject(0);
        assertEquals("1", link.getString("mode"));
        AppRule.touch(scrollTo(portal(home), HomeAdapter.MarketingEntranceViewHolder.class).image1);
        AppRule.idleUntil(() -> ("" + current(home).channel.id).equals(link.optString("type")), 10000);
    }

    static boolean popupShowing(String img) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PopupMessageDialog && d.isShowing() && ((PopupMessageDialog) d).str.contains(img);
    }

    @Test
    public void popupIsShownOnce() throws Exception {
        String id = AppRule.data(app.get("popups/list")).getJSONObject(0).getJSONArray("once").getJSONObject(0).getString("id");
        Home_Activity home = app.startToHome();
        AppRule.idleUntil(() -> popupShowing(id), 10000);
        ShadowDialog.getLatestDialog().cancel();
        home.finish();
        app.startToHome();
        // a later open shows the game popup of popups/games instead
        String game = AppRule.data(app.post("popups/games", new JSONObject())).getJSONObject(0).getString("img");
        AppRule.idleUntil(() -> popupShowing(game), 10000);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PopupMessageDialog && ((PopupMessageDialog) d).str.contains(id)).count());
    }

    /** Opens the app from a push "newmc://t=..&v=..", as its notification does. */
    Home_Activity pushed(String t, String v) {
        Intent push = new Intent().putExtra("GCMServere", "newmc://t=" + t + "&v=" + v);
        Start_Activity start = AppRule.launch(Start_Activity.class, push);
        AppRule.idleUntil(() -> start.isFinishing(), 10000);
        return (Home_Activity) AppRule.followStarted(start);
    }

    /** The screen a push opens from Home. */
    Intent opened(String t, String v) {
        Home_Activity home = pushed(t, v);
        AppRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        return AppRule.nextStarted(home);
    }

    @Test
    public void pushOpensWhatItsValueNames() {
        // t=1 names a home channel
        Home_Activity home = pushed("1", "4");
        AppRule.idleUntil(() -> home.isReady && current(home).channel.id == 4, 10000);
        // t=3, 5 and 7 name a subject, a member area and a marketing list
        String[][] lists = {{"3", "12", "SUBJECTSPROD"}, {"5", "21", "MEMBERPRODUCTS"}, {"7", "23", "MARKRTING"}};
        for (String[] l : lists) {
            Intent list = opened(l[0], l[1]);
            assertEquals(l[2], list.getStringExtra("typeAPI"));
            assertEquals(Integer.parseInt(l[1]), list.getIntExtra("ID", 0));
        }
        // t=4 names the subject of a detail, t=8 a bottom tab
        assertEquals("12", opened("4", "12").getStringExtra("mainId"));
        assertEquals(MyAccountMain_Activity.class.getName(), opened("8", "3").getComponent().getClassName());
    }

    @Test
    public void bottomMenuTabsOpenTheirScreens() throws Exception {
        Home_Activity home = app.startToHome();
        View_v3BottomMenu menu = home.bottomMenuHolder.menuView;
        // the badge info/tab gives the "goodies" tab
        JSONObject badge = AppRule.data(app.post("info/tab", new JSONObject())).getJSONObject(0).getJSONArray("goodies").getJSONObject(0);
        assertEquals(View.VISIBLE, menu.tabInfo4.getVisibility());
        assertEquals(badge.getString("title"), menu.tabText4.getText().toString());
        View[] tabs = {menu.tabFrame2, menu.tabFrame3, menu.tabFrame4, menu.tabFrame5};
        Class<?>[] screens = {SearchRegin_Activity.class, MBuyWebView_Activity.class, ACT_onlyMe.class, MyAccountMain_Activity.class};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = AppRule.nextStarted(home);
            assertNotNull(next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == MBuyWebView_Activity.class) {
                assertTrue(next.getStringExtra("url").startsWith(app.serverUrl + "web/cart"));
            }
        }
    }

    @Test
    public void leaveAppDialogAsksBeforeLeaving() {
        Home_Activity home = app.startToHome();
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(home.getString(R.string.dialog_delete_leave_app_title), title.getText().toString());
        // "cancel" stays in the app
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRule.idleUntil(() -> !dialog.isShowing(), 2000);
        assertFalse(home.isFinishing());
    }
}
