/*
 * Robolectric tests that drive the product list and member area screens and check them against the
 * server's responses and request log. Each test launches a screen through AppRule and polls with
 * idleUntil until an adapter holds the expected count. It then acts on rows found by adapter
 * position and asserts on adapter fields, views, started intents or app.logged request text. The
 * member-area tests reach the list through tapArea and a pass code, so openMemberArea must have
 * loaded its adapter first.
 */
package app.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.activity.Start_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.view.mainloop.View_loopMain;

import app.listing.adapter.MarketingAdapter;
import app.shop2.ProductData;

import org.json.JSONArray;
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

/** Product lists, the member area and their adapters, against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductListsTest {
    /**
     * Per-test rule, used below as app, that gives the server handle, the request log and the
     * posting helpers.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Parallel arrays matched by index: the sort dialog's item 1 is 價格低到高, and it is requested
     * with id "2".
     */
    static final String[] SORT_IDS = {"1", "2", "3", "4"};
    static final String[] SORT_NAMES = {"新上架", "價格低到高", "價格高到低", "熱銷"};

    @Before
    public void setUp() {
        // The flag is static on the launcher, so it outlives a single test; it is set again before
        // each one.
        Start_Activity.appRunning = true;
    }

    /**
     * Builds the intent the list screen reads: API type, id, display mode, the four sort options
     * and the title.
     */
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

    /** The member area, its list of the server's areas loaded. */
    ACT_onlyMe openMemberArea() {
        ACT_onlyMe onlyMe = AppRule.launch(ACT_onlyMe.class, new Intent());
        // Polls for up to 5000 ms until the member adapter exists and holds all four areas the
        // server returns.
        AppRule.idleUntil(() -> onlyMe.presenter.memberAdapter != null
                && onlyMe.presenter.memberAdapter.items.size() == 4, 5000);
        return onlyMe;
    }

    /** Touches the member area row of the given name at its title. */
    static void tapArea(ACT_onlyMe onlyMe, String name) {
        List<ProductData> items = onlyMe.presenter.memberAdapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).productName.equals(name)) {
                // Scrolling first gets the row laid out, since findViewHolderForAdapterPosition
                // gives null for a row that is not.
                onlyMe.recyclerView.scrollToPosition(i);
                // The condition is already true, so this is only a short idle that lets the
                // scroll's layout run before the holder is looked up.
                AppRule.idleUntil(() -> true, 100);
                RecyclerView.ViewHolder holder = onlyMe.recyclerView.findViewHolderForAdapterPosition(i);
                AppRule.touch(holder.itemView.findViewById(R.id.tv_title));
                return;
            }
        }
        // Fails with the missing name rather than with a null holder further on.
        throw new AssertionError("no area " + name);
    }

    @Test
    public void subjectMoreListSortsAndLoadsSecondPage() throws Exception {
        // subject 11 holds 20 products: a first page of 16 and a second of 4
        ACT_ProductsListView list = AppRule.launch(ACT_ProductsListView.class, listIntent("SUBJECTSPROD", 11, 1, "本週熱銷"));
        AppRule.idleUntil(() -> list.presenter.categoryListAdapter != null
                && list.presenter.categoryListAdapter.items.size() == 16, 5000);

        // sort by price, low to high
        list.topMenu.findViewById(R.id.relativeLayout01_sort).performClick();
        // Item 1 of the sort dialog is SORT_NAMES[1], sent as SORT_IDS[1], which is the "2"
        // checked next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Waits for both the re-sorted request in the log and the list being visible again.
        AppRule.idleUntil(() -> app.logged("\"sort_type\":\"2\"") && list.recyclerView.getVisibility() == View.VISIBLE, 5000);
        ArrayList<ProductData> items = list.presenter.categoryListAdapter.items;
        assertEquals(16, items.size());
        for (int i = 1; i < items.size(); i++) {
            // Neighbouring discount prices must not decrease, e.g. 199, 199, 350 passes. Each
            // price must parse as an int.
            assertTrue(Integer.parseInt(items.get(i - 1).discountPrice) <= Integer.parseInt(items.get(i).discountPrice));
        }

        // scrolled to the end, the list asks for the rest
        list.recyclerView.scrollToPosition(list.presenter.categoryListAdapter.getItemCount() - 1);
        AppRule.idleUntil(() -> true, 100);
        // The idle scroll state is delivered by hand, and that call is what makes the list ask for
        // the next page.
        list.adapter.onScrollStateChanged(list.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        // 16 + 4 = 20 once the second page is appended.
        AppRule.idleUntil(() -> list.presenter.categoryListAdapter.items.size() == 20, 5000);
        // in the chosen sort
        assertTrue(app.logged("subjects/products", "\"offset_start\":16", "\"sort_type\":\"2\""));
    }

    @Test
    public void keywordListShowsMatchesAndOpensOne() {
        Intent intent = listIntent("SEARCH", 0, 0, "搜尋結果");
        intent.putExtra("keyword", "耳機");
        ACT_ProductsListView list = AppRule.launch(ACT_ProductsListView.class, intent);
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() > 0, 5000);
        List<?> items = list.presenter.productAdapter.items;
        // The server matches three products for this keyword, and each is checked to contain it.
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
        // Adapter position 1 is paired here with items.get(0), the positions running one ahead of
        // the items.
        assertEquals("" + ((ProductData) items.get(0)).ecProdUid, detail.getStringExtra("productId"));
    }

    @Test
    public void memberListBehindPassCodeAsksAgainAfterWrongCode() {
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "員工特賣會");
        // The code is entered in the member area, before the list screen it starts is followed.
        AppRule.enterPassCode("1234");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        // This area opens the list in MEMBERPRODUCTS mode.
        assertEquals("MEMBERPRODUCTS", list.apiType);

        // the server refuses the wrong code and the list asks for it again
        AppRule.idleUntil(() -> app.logged("\"pass_code\":\"1234\"") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        // The refused code leaves no products, whether the list is null or empty.
        assertTrue(list.presenter.products == null || list.presenter.products.isEmpty());
        AppRule.enterPassCode("8888");
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() == 5, 5000);
        // extraKey ends with the second code, so the accepted code replaced the refused one.
        assertEquals("8888", list.presenter.extraKey);
    }

    @Test
    public void vipListShowsMemberPrices() {
        AppRule.signIn();
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "會員專屬價");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        AppRule.idleUntil(() -> list.presenter.productAdapter != null
                && list.presenter.productAdapter.items.size() == 4, 5000);
        ProductData first = (ProductData) list.presenter.productAdapter.items.get(0);
        assertEquals("無線藍牙耳機 X1", first.productName);
        assertEquals("1790", first.discountPrice);
        assertTrue(app.logged("member/vip/products"));
        // each row's name and price are shown apart, not drawn on one spot
        View row = list.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.productName, AppRule.text(row, R.id.textView_name));
        // Both rectangles are in window coordinates from inWindow, so they compare directly.
        Rect name = inWindow(row.findViewById(R.id.textView_name)), price = inWindow(row.findViewById(R.id.textView_pricesell));
        // A zero width on either view would pass the overlap test, so both widths are checked as
        // well.
        assertTrue(name + " " + price, name.width() > 0 && price.width() > 0 && !Rect.intersects(name, price));
        // the picture fills its square frame
        Rect frame = inWindow(row.findViewById(R.id.relativeLayout1)), picture = inWindow(row.findViewById(R.id.asyncImageView1));
        // The picture must lie inside the frame and match its width exactly.
        assertTrue(frame + " " + picture, frame.width() > 0 && frame.contains(picture) && picture.width() == frame.width());
    }

    @Test
    public void marketingBuyTwoAddsBothToTheCart() throws Exception {
        AppRule.signIn();
        ACT_onlyMe onlyMe = openMemberArea();
        tapArea(onlyMe, "任選2件9折");
        AppRule.enterPassCode("2323");
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        // The marketing list binds five rows here.
        AppRule.idleUntil(() -> list.presenter.classificationAdapter != null
                && list.presenter.classificationAdapter.items.size() == 5, 5000);
        MarketingAdapter adapter = list.presenter.classificationAdapter;

        // + on the left product of rows 1 and 2 (溫和洗面乳 320, 眼影盤 960)
        for (int row = 1; row <= 2; row++) {
            list.recyclerView.scrollToPosition(row);
            AppRule.idleUntil(() -> true, 100);
            // The add control is touched after a scroll and an idle, so the row is laid out first.
            AppRule.touch(list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.add));
        }
        // One product per row was added, counted in totalCount.
        assertEquals(2, adapter.totalCount);
        // 320 + 960 = 1280, and a tenth off gives 1280 × 0.9 = 1152, formatted by
        // UrlUtils.formatPrice.
        assertEquals("折後價" + com.solnonia.util.UrlUtils.formatPrice("1152"), adapter.finalPriceText.getText().toString());

        // Back with products chosen asks first, and 取消 keeps the list
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRule.idleUntil(() -> true, 100);
        // The confirmation is found by type among the showing dialogs.
        AppRule.touch(AppRule.showing(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(list.isFinishing());

        // the bar's word 放入購物車
        AppRule.touch(((android.view.ViewGroup) list.findViewById(R.id.LinearLayout01_put)).getChildAt(0));
        // Waits first for the cart request, then for the dialog shown after it.
        AppRule.idleUntil(() -> app.logged("member/marketing/addShoppingCart"), 5000);
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);

        // The cart is read back from the server for the signed-in member, so the check does not
        // rest on the app's own screens.
        JSONArray cart = AppRule.data(app.post("shoppingCart/productList", AppRule.member()));
        assertTrue(AppRule.hasUid(cart, 50111));
        assertTrue(AppRule.hasUid(cart, 50114));
    }

    @Test
    public void memberAreaListsTheAreasAndOpensTheAdLink() {
        AppRule.signIn();
        // from the start: Home's bottom-menu tab opens the member area
        ACT_onlyMe onlyMe = AppRule.memberArea(app.startToHome());
        List<ProductData> items = onlyMe.presenter.memberAdapter.items;
        assertEquals("會員專屬價", items.get(0).productName);
        // The second area needs verification, flagged by needVerify 1.
        assertEquals(1, items.get(1).needVerify);
        RecyclerView.ViewHolder row = onlyMe.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("會員專屬價", AppRule.text(row.itemView, R.id.tv_title));

        // the "ad" area opens its web page with the member's uid
        tapArea(onlyMe, "新會員好禮");
        // Tapping this area starts the web screen rather than a list.
        Intent web = AppRule.nextStarted(onlyMe);
        assertEquals("com.solnonia.activity.MBuyWebView_Activity", web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The URL must name the page path and carry the member's uid as twmf_uid.
        assertTrue(url, url.contains("/web/page/newmember") && url.contains("twmf_uid=10001"));
    }

    @Test
    public void promotionListCountsDown() {
        View_loopMain page = AppRule.promotionPage(app.startToHome());
        View row = page.recyclerView.getChildAt(0);
        ProductData first = (ProductData) page.controller.promotionListAdapter.items.get(0);
        assertEquals("剩 " + first.remainQty + " 件", AppRule.text(row, R.id.textView_qty));
        int left = secondsLeft(row);
        assertTrue(left > 0);
        // a second later the first row shows less time left
        final long until = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall-clock time, so the countdown has had over a second to tick.
        AppRule.idleUntil(() -> System.currentTimeMillis() > until, 5000);
        AppRule.layOut(page.recyclerView, 320, 480);
        int later = secondsLeft(page.recyclerView.getChildAt(0));
        // Allows up to four seconds of slip: with left at 3600, later must fall between 3596 and
        // 3599.
        assertTrue(left + " -> " + later, later < left && later > left - 5);
    }

    /**
     * A view's rectangle in window coordinates: its window position plus its width and height.
     */
    static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    static int secondsLeft(View row) {
        int h = Integer.parseInt(AppRule.text(row, R.id.tv_time_hour));
        int m = Integer.parseInt(AppRule.text(row, R.id.tv_time_minute));
        int s = Integer.parseInt(AppRule.text(row, R.id.tv_time_second));
        // Total seconds from the three fields, e.g. 01:02:03 gives 3723.
        return h * 3600 + m * 60 + s;
    }
}
