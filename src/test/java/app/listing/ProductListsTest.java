package app.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.view.mainloop.View_loopMain;

import app.listing.adapter.MarketingAdapter;
import app.shop2.ProductData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppRule;

/**
 * Product lists (ACT_ProductsListView), the member area (ACT_onlyMe) and their adapters against
 * the stub shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {
    @Rule
    public AppRule app = new AppRule();

    static final String[] SORT_IDS = {"1", "2", "3", "4"};
    static final String[] SORT_NAMES = {"新上架", "價格低到高", "價格高到低", "熱銷"};

    @Before
    public void setUp() {
        Start_Activity.appRunning = true;
    }

    static void logIn() {
        PrefsHelper.prefs.edit().putBoolean("islogin", true).putString("user_uid", "10001")
                .putString("token", "tok-10001-a7f3").commit();
    }

    static Intent listIntent(String type, int id, int display, String title) {
        Intent intent = new Intent();
        intent.setClassName("com.solnonia.pt.eccart", ACT_ProductsListView.class.getName());
        intent.putExtra("typeAPI", type);
        intent.putExtra("ID", id);
        intent.putExtra("Display", display);
        intent.putExtra("SortID", SORT_IDS);
        intent.putExtra("Name", SORT_NAMES);
        intent.putExtra("titleName", title);
        return intent;
    }

    static boolean logged(AppRule app, String text) {
        synchronized (app.server.log) {
            for (String line : app.server.log) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The member area, its list of the server's areas loaded. */
    ACT_onlyMe openMemberArea() {
        ACT_onlyMe onlyMe = AppRule.launch(ACT_onlyMe.class, new Intent());
        AppRule.idleUntil(() -> onlyMe.presenter.memberAdapter != null
                && onlyMe.presenter.memberAdapter.items.size() == 4, 5000);
        return onlyMe;
    }

    /** Taps the member area row of the given name. */
    static void tapArea(ACT_onlyMe onlyMe, String name) {
        List<ProductData> items = onlyMe.presenter.memberAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).productName.equals(name)) {
                onlyMe.recyclerView.scrollToPosition(i);
                AppRule.idleUntil(() -> true, 100);
                RecyclerView.ViewHolder holder = onlyMe.recyclerView.findViewHolderForAdapterPosition(i);
                holder.itemView.findViewById(R.id.ConstraintLayout01).performClick();
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    /** Types the code into the pass-code prompt showing now and presses OK. */
    static void enterPassCode(String code) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.etPasswordDialog)).setText(code);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void subjectMoreListSortsAndLoadsSecondPage() throws Exception {
        // subject 11 holds 20 products: a first page of 16 and a second of 4
        ACT_ProductsListView list = AppRule.launch(ACT_ProductsListView.class, listIntent("SUBJECTSPROD", 11, 1, "本週熱銷"));
        AppRule.idleUntil(() -> list.presenter.categoryListAdapter != null
                && list.presenter.categoryListAdapter.items.size() == 16, 5000);

        // sort by price, low to high
        list.topMenu.findViewById(R.id.relativeLayout01_sort).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppRule.idleUntil(() -> logged(app, "\"sort_type\":\"2\"") && list.recyclerView.getVisibility() == View.VISIBLE, 5000);
        ArrayList<ProductData> items = list.presenter.categoryListAdapter.items;
        assertEquals(16, items.size());
        for (int i = 1; i < items.size(); i++) {
            assertTrue(Integer.parseInt(items.get(i - 1).discountPrice) <= Integer.parseInt(items.get(i).discountPrice));
        }

        // scrolled to the end, the list asks for the rest
        list.recyclerView.scrollToPosition(list.presenter.categoryListAdapter.getItemCount() - 1);
        AppRule.idleUntil(() -> true, 100);
        list.adapter.onScrollStateChanged(list.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        AppRule.idleUntil(() -> list.presenter.categoryListAdapter.items.size() == 20, 5000);
        assertTrue(logged(app, "\"offset_start\":16"));
        assertEquals("2", lastSortType(app));
    }

    static String lastSortType(AppRule app) throws Exception {
        String last = null;
        synchronized (app.server.log) {
            for (String line : app.server.log) {
                if (line.contains("subjects/products")) {
                    last = new JSONObject(line.substring(line.indexOf('{'))).getString("sort_type");
                }
            }
        }
        return last;
    }

    @Test
    public void keywordListShowsMatchesAndOpensOne() {
        Intent intent = listIntent("SEARCH", 0, 0, "搜尋結果");
        intent.putExtra("keyword", "耳機");
        ACT_ProductsListView list = AppRule.launch(ACT_ProductsListView.class, intent);
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() > 0, 5000);
        List<?> items = list.presenter.productAdapter.items;
        assertEquals(3, items.size());
        for (Object item : items) {
            assertTrue(((ProductData) item).productName.contains("耳機"));
        }
        assertEquals(View.GONE, list.emptyText.getVisibility());

        // a row opens the product's detail by its ec_prod_uid
        RecyclerView.ViewHolder row = list.recyclerView.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.linearLayout_main).performClick();
        Intent detail = AppRule.nextStarted(list);
        assertEquals(ACT_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("SEARCH", detail.getStringExtra("typeAPI"));
        assertEquals("" + ((ProductData) items.get(0)).ecProdUid, detail.getStringExtra("productId"));
    }

    @Test
    public void memberListBehindPassCodeAsksAgainAfterWrongCode() {
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "員工特賣會");
        enterPassCode("1234");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        assertEquals("MEMBERPRODUCTS", list.apiType);

        // the server refuses the wrong code and the list asks for it again
        AppRule.idleUntil(() -> logged(app, "\"pass_code\":\"1234\"") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertTrue(list.presenter.products == null || list.presenter.products.isEmpty());
        enterPassCode("8888");
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() == 5, 5000);
        assertEquals("8888", list.presenter.extraKey);
    }

    @Test
    public void vipListShowsMemberPrices() {
        logIn();
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "會員專屬價");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() == 4, 5000);
        ProductData first = (ProductData) list.presenter.productAdapter.items.get(0);
        assertEquals("無線藍牙耳機 X1", first.productName);
        assertEquals("1790", first.discountPrice);
        assertTrue(logged(app, "member/vip/products"));
    }

    @Test
    public void marketingBuyTwoAddsBothToTheCart() throws Exception {
        logIn();
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "任選2件9折");
        enterPassCode("2323");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        AppRule.idleUntil(() -> list.presenter.classificationAdapter != null
                && list.presenter.classificationAdapter.items.size() == 5, 5000);
        MarketingAdapter adapter = list.presenter.classificationAdapter;

        // + on the left product of rows 1 and 2 (溫和洗面乳 320, 眼影盤 960)
        for (int row = 1; row <= 2; row++) {
            list.recyclerView.scrollToPosition(row);
            AppRule.idleUntil(() -> true, 100);
            list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.add).performClick();
        }
        assertEquals(2, adapter.totalCount);
        assertEquals("折後價" + com.solnonia.util.UrlUtils.formatPrice("1152"), adapter.finalPriceText.getText().toString());

        list.findViewById(R.id.LinearLayout01_put).performClick();
        AppRule.idleUntil(() -> logged(app, "member/marketing/addShoppingCart"), 5000);
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);

        JSONObject body = new JSONObject().put("twmf_uid", "10001").put("token", "tok-10001-a7f3")
                .put("offset_start", 0).put("limit", 50);
        JSONArray cart = AppRule.data(app.post("shoppingCart/productList", body));
        List<Long> uids = new ArrayList<Long>();
        for (int i = 0; i < cart.length(); i++) {
            uids.add(cart.getJSONObject(i).getLong("ec_prod_uid"));
        }
        assertTrue(uids.contains(50111L));
        assertTrue(uids.contains(50114L));
    }

    @Test
    public void memberAreaListsTheAreasAndOpensTheAdLink() {
        logIn();
        // from the start: Home's bottom-menu tab opens the member area
        Home_Activity home = app.startToHome();
        home.bottomMenuHolder.menuView.tabFrame4.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ACT_onlyMe onlyMe = (ACT_onlyMe) AppRule.followStarted(home);
        AppRule.idleUntil(() -> onlyMe.presenter.memberAdapter != null && onlyMe.presenter.memberAdapter.items.size() == 4, 5000);
        List<ProductData> items = onlyMe.presenter.memberAdapter.items;
        assertEquals("會員專屬價", items.get(0).productName);
        assertEquals(1, items.get(1).needVerify);
        RecyclerView.ViewHolder row = onlyMe.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("會員專屬價", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());

        // the "ad" area goes through ProductRouter to its web page, with the member's uid and token
        tapArea(onlyMe, "新會員好禮");
        Intent web = AppRule.nextStarted(onlyMe);
        assertEquals("com.solnonia.activity.MBuyWebView_Activity", web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.contains("/web/page/newmember") && url.contains("twmf_uid=10001"));
    }

    @Test
    public void promotionListCountsDown() {
        Home_Activity home = app.startToHome();
        View_loopMain promotion = null;
        for (View v : home.pageViews) {
            if (((View_loopMain) v).active && ((View_loopMain) v).channel.type.equalsIgnoreCase("PROMOTION")) {
                promotion = (View_loopMain) v;
            }
        }
        final View_loopMain page = promotion;
        home.pager.setCurrentItem(home.pageViews.indexOf(page), false);
        home.onPageChanged(true);
        AppRule.idleUntil(() -> page.controller.promotionListAdapter != null
                && page.controller.promotionListAdapter.items.size() > 0, 10000);
        // the home pager gives the page's list no height under Robolectric, so it is laid out at a phone's size
        layOut(page.recyclerView);
        View row = page.recyclerView.getChildAt(0);
        ProductData first = (ProductData) page.controller.promotionListAdapter.items.get(0);
        assertEquals("剩 " + first.remainQty + " 件", ((TextView) row.findViewById(R.id.textView_qty)).getText().toString());
        int left = secondsLeft(row);
        assertTrue(left > 0);
        // a second later the first row shows less time left
        final long until = System.currentTimeMillis() + 1500;
        AppRule.idleUntil(() -> System.currentTimeMillis() > until, 5000);
        layOut(page.recyclerView);
        int later = secondsLeft(page.recyclerView.getChildAt(0));
        assertTrue(left + " -> " + later, later < left && later > left - 5);
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    static int secondsLeft(View row) {
        int h = Integer.parseInt(((TextView) row.findViewById(R.id.tv_time_hour)).getText().toString());
        int m = Integer.parseInt(((TextView) row.findViewById(R.id.tv_time_minute)).getText().toString());
        int s = Integer.parseInt(((TextView) row.findViewById(R.id.tv_time_second)).getText().toString());
        return h * 3600 + m * 60 + s;
    }
}
