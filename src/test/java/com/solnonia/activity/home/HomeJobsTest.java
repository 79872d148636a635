package com.solnonia.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.dialog.PopupMessageDialog;
import app.home.HomeAdapter;
import app.shop2.ProductDetailInfo;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.activity.search.SearchRegin_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;
import com.solnonia.v3.view.mainloop.View_loopMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRule;

/** The start and home-screen jobs, run from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    @Rule
    public AppRule app = new AppRule();

    static View_loopMain page(Home_Activity home, String type) {
        for (View v : home.pageViews) {
            View_loopMain page = (View_loopMain) v;
            if (page.active && page.channel.type.equalsIgnoreCase(type)) {
                return page;
            }
        }
        throw new AssertionError("no " + type + " page");
    }

    @Test
    public void launchesToHomeWithTheServersChannels() throws Exception {
        Home_Activity home = app.startToHome();
        JSONArray channels = AppRule.data(app.get("init/navi"));
        // one page per channel and a wrap-around copy at each end
        assertEquals(channels.length() + 2, home.pageViews.size());
        for (int i = 0; i < channels.length(); i++) {
            String name = channels.getJSONObject(i).getString("name");
            assertEquals(name, ((View_loopMain) home.pageViews.get(i + 1)).titleView.getText().toString());
            assertTrue(home.channelsView.channelNames.contains(name));
        }
    }

    @Test
    public void portalPageIsFilledFromTheServer() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain portal = page(home, "SUBJECTS");
        AppRule.idleUntil(() -> portal.controller.subjectAdapter != null && portal.controller.channelList != null, 10000);
        JSONArray ads = AppRule.data(app.get("ads/main")).getJSONObject(0).getJSONArray("list");
        assertEquals(ads.length(), portal.controller.extraProducts.size());
        JSONArray channels = AppRule.data(app.post("channels/list", new JSONObject().put("offset_start", 0).put("limit", 2)));
        assertEquals(channels.getJSONObject(0).getString("name"), portal.controller.subjectAdapter.channelItems.get(0).name);
        assertTrue(portal.controller.subjectAdapter.getItemCount() > 0);
    }

    @Test
    public void channelPageListsItsProductsInTheChosenSort() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain channel = page(home, "CHANNELS");
        AppRule.idleUntil(() -> channel.controller.products != null && channel.controller.products.size() > 0, 10000);
        String secondSort = channel.controller.sortIds[1];
        channel.controller.requestData(0, 1, 6068);
        JSONArray sorted = AppRule.data(app.post("channels/products", new JSONObject().put("channel_id", channel.channel.id)
                .put("offset_start", 0).put("limit", 16).put("sort_type", secondSort)));
        final String first = sorted.getJSONObject(0).getString("name");
        AppRule.idleUntil(() -> channel.controller.products.size() > 0 && first.equals(channel.controller.products.get(0).productName), 10000);
    }

    @Test
    public void promotionPageSwitchesBetweenBuyAndUpcoming() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain promotion = page(home, "PROMOTION");
        AppRule.idleUntil(() -> promotion.controller.products != null && promotion.controller.products.size() > 0, 10000);
        assertEquals(1, promotion.controller.promotionMode);
        // the buy list counts down once a second
        assertTrue(promotion.controller.handler.hasMessages(999));
        promotion.switchIcon.rightText.performClick();
        assertEquals(2, promotion.controller.promotionMode);
        JSONArray upcoming = AppRule.data(app.post("promotion/upcoming", new JSONObject().put("channel_id", promotion.channel.id)
                .put("offset_start", 0).put("limit", 16).put("sort_type", promotion.controller.sortIds[0])));
        final String first = upcoming.getJSONObject(0).getString("name");
        AppRule.idleUntil(() -> promotion.controller.products.size() > 0 && first.equals(promotion.controller.products.get(0).productName), 10000);
        assertFalse(promotion.controller.handler.hasMessages(999));
    }

    @Test
    public void articlePageShowsTheArticleUrl() throws Exception {
        Home_Activity home = app.startToHome();
        final View_loopMain article = page(home, "ARTICLE");
        final String url = AppRule.data(app.post("channels/article", new JSONObject().put("channel_id", "" + article.channel.id)))
                .getJSONObject(0).getString("value");
        AppRule.idleUntil(() -> url.equals(shadowOf(article.articleWebView).getLastLoadedUrl()), 10000);
        assertEquals(View.VISIBLE, article.articleWebView.getVisibility());
    }

    @Test
    public void switchingChannelsFollowsThePager() {
        Home_Activity home = app.startToHome();
        int channels = home.pageViews.size() - 2;
        // past the last real page the pager wraps to the first
        home.pager.setCurrentItem(channels + 1, false);
        home.onPageChanged(true);
        assertEquals(1, home.pager.getCurrentItem());
        View_loopMain shown = (View_loopMain) home.pageViews.get(1);
        int sort = shown.channel.type.equalsIgnoreCase("SUBJECTS") || shown.channel.type.equalsIgnoreCase("ARTICLE") ? View.GONE : View.VISIBLE;
        assertEquals(sort, home.topMenu.sortVisibility);
        View_loopMain channelPage = page(home, "CHANNELS");
        home.pager.setCurrentItem(home.pageViews.indexOf(channelPage), false);
        home.onPageChanged(true);
        assertEquals(View.VISIBLE, home.topMenu.sortVisibility);
    }

    @Test
    public void channelLinkOfAnEntranceSwitchesTheHomePager() {
        Home_Activity home = app.startToHome();
        final View_loopMain portal = page(home, "SUBJECTS");
        AppRule.idleUntil(() -> portal.controller.subjectAdapter != null && portal.controller.subjectAdapter.marketingEntranceItems.size() > 0, 10000);
        ProductDetailInfo entrance = null;
        int index = 0;
        // an entrance whose link mode is "1" names a home channel by its id
        for (ProductDetailInfo e : portal.controller.subjectAdapter.marketingEntranceItems) {
            if ("1".equals(e.price)) {
                entrance = e;
                break;
            }
            index++;
        }
        final int channelId = Integer.parseInt(entrance.originalPrice);
        HomeAdapter.openProduct(portal.controller.subjectAdapter, portal.controller.subjectAdapter.marketingEntranceItems, index, 6109);
        AppRule.idleUntil(() -> ((View_loopMain) home.pageViews.get(home.pager.getCurrentItem())).channel.id == channelId, 10000);
    }

    static boolean onceShowing(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof PopupMessageDialog && d.isShowing() && ((PopupMessageDialog) d).str.contains(id);
    }

    @Test
    public void popupIsShownOnce() throws Exception {
        String id = AppRule.data(app.get("popups/list")).getJSONObject(0).getJSONArray("once").getJSONObject(0).getString("id");
        Home_Activity home = app.startToHome();
        AppRule.idleUntil(() -> onceShowing(id), 10000);
        ShadowDialog.getLatestDialog().cancel();
        AppRule.idleUntil(() -> PrefsHelper.getString("popupsListData", "").contains(id), 5000);
        home.finish();
        Home_Activity again = app.startToHome();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(onceShowing(id));
    }

    @Test
    public void bottomMenuTabsOpenTheirScreens() {
        Home_Activity home = app.startToHome();
        View_v3BottomMenu menu = home.bottomMenuHolder.menuView;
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
