/*
 * Opens each of the older catalogue screens directly with an intent, bypassing the screens that
 * normally lead to them, and follows one job end to end: list, detail, and the request or next
 * screen that an action starts. Small helpers read adapter counts, text and dialog messages. Many
 * of those values arrive asynchronously from the AppRule server, so nearly every check waits with
 * AppRule.idleUntil. Requests are checked by searching the server log with app.logged, and started
 * screens are read with AppRule.nextStarted and then launched by hand. The rule is built
 * withStartApp, so every test runs on a started app.
 */
package oldcatalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonia.activity.MBuyDetail_Activity;
import com.solnonia.activity.Test_Activity;
import com.solnonia.activity.boutique.BoutiqueProductDetail_Activity;
import com.solnonia.activity.boutique.BoutiqueProductList_Activity;
import com.solnonia.activity.boutique.BoutiqueRegin_Activity;
import com.solnonia.activity.group.GroupDetail_Activity;
import com.solnonia.activity.group.GroupList_Activity;
import com.solnonia.activity.promote.PrePromoteList_Activity;
import com.solnonia.activity.promote.PromoteDetail_Activity;
import com.solnonia.activity.promote.PromoteList_Activity;
import com.solnonia.activity.special.SpecialDetail_Activity;
import com.solnonia.activity.special.SpecialProductList_Activity;
import com.solnonia.activity.special.SpecialRegin_Activity;
import com.solnonia.dialog.PassCodeDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AlsoBuyView.AlsoBuyView;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.ProductListView.BoutiqueProductListView;
import com.solnonia.view.ProductListView.GroupProductListView;
import com.solnonia.view.ProductListView.PrePromoteProductListView;
import com.solnonia.view.ProductListView.PromoteProductListView;
import com.solnonia.view.ProductListView.SpecialProductListView;
import com.solnonia.view.ProductListView.Test_ProductList_View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRule;

/** The older catalogue screens' jobs, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OldCatalogueJobsTest {
    @Rule
    public AppRule app = new AppRule().withStartApp();

    /**
     * Launches the screen with an empty intent. It is used for screens whose first content needs
     * no extras.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return AppRule.launch(cls, new Intent());
    }

    /**
     * Searches the whole window's view tree through its decor view, so views inside included
     * layouts or custom list views are found too.
     */
    static String text(Activity a, int id) {
        return AppRule.text(a.getWindow().getDecorView(), id);
    }

    /** The rows of the list's own adapter, -1 before it has one. */
    static int count(ListView list) {
        // Returning -1 when there is no adapter lets a wait tell "not loaded yet" apart from
        // "loaded and empty". The locked zone test relies on this to assert 0.
        return AppRule.rows(list) == null ? -1 : AppRule.rows(list).getCount();
    }

    /** Clicks the first product cell of a list row. */
    static void clickCell(ListView list, int row) {
        // A fresh row view is built from the adapter rather than taken from the screen. Child 0 is
        // the row's first product cell, since the rows tested here hold more than one product.
        View view = AppRule.rows(list).getView(row, null, list);
        ((ViewGroup) view).getChildAt(0).performClick();
    }

    /** The message of a shown message box, "" when there is none. */
    static String message(Dialog d) {
        // A null dialog, one that is no longer showing, or one without a message view all give "".
        // This lets waits poll before any box has appeared.
        TextView view = d == null || !d.isShowing() ? null : (TextView) d.findViewById(android.R.id.message);
        return view == null ? "" : view.getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mbuyProductWithRelatedItemsAndInquiry() {
        Intent intent = new Intent();
        intent.putExtra("ecproduct_id", "50101");
        intent.putExtra("title", "找商品");
        final MBuyDetail_Activity detail = AppRule.launch(MBuyDetail_Activity.class, intent);
        final AlsoBuyView related = (AlsoBuyView) detail.findViewById(R.id.alsoBuyView1);
        // The related-items view becomes visible only after its data has loaded. Waiting for it
        // means the product fields checked below have been filled in as well.
        AppRule.idleUntil(() -> related.getVisibility() == View.VISIBLE, 10000);
        assertEquals("無線藍牙耳機 X1", text(detail, R.id.textView4));
        assertEquals("1,990", text(detail, R.id.textView7));
        assertEquals("放入購物車", text(detail, R.id.button2));
        assertTrue(app.logged("product/alsoBuy"));

        detail.findViewById(R.id.button1).performClick();
        AppRule.idleUntil(() -> message(dialog()).contains("客服電話"), 10000);
        // This string is searched for in the logged request bodies, so it matches the JSON field
        // exactly as the app sends it.
        assertTrue(app.logged("\"category\":5"));
    }

    @Test
    public void boutiqueRegionListTwoPagesProductHeartOnAndOff() {
        AppRule.signIn();
        final BoutiqueRegin_Activity regions = open(BoutiqueRegin_Activity.class);
        final ListView regionList = (ListView) regions.findViewById(R.id.listView1);
        AppRule.idleUntil(() -> count(regionList) == 3, 10000);
        // boutique 32 is one big image; it opens the boutique's list
        View region = AppRule.rows(regionList).getView(1, null, regionList);
        region.findViewById(R.id.asyncImageView1).performClick();
        Intent next = AppRule.nextStarted(regions);
        assertEquals(32, next.getIntExtra("boutique_id", 0));

        final BoutiqueProductList_Activity list = AppRule.launch(BoutiqueProductList_Activity.class, next);
        final ListView products = ((BoutiqueProductListView) list.findViewById(R.id.boutiqueProductListView1)).getListView();
        AppRule.idleUntil(() -> count(products) == 16, 10000);
        // Selecting the last row and laying the list out very tall puts its end on screen. The
        // idle scroll event then asks for the next page, which brings the count from 16 to 20.
        products.setSelection(products.getCount() - 1);
        AppRule.layOut(products, 480, 100000);
        list.onScrollStateChanged(products, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppRule.idleUntil(() -> count(products) == 20, 10000);
        // the category 居家生活 lists its two products; the picture mode shows their pictures
        ((Spinner) list.findViewById(R.id.spinner1)).setSelection(2);
        AppRule.idleUntil(() -> count(products) == 2, 10000);
        list.findViewById(R.id.button1).performClick();
        ViewGroup row = (ViewGroup) AppRule.rows(products).getView(0, null, products);
        assertTrue(((AsyncImageView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).currentUrl.endsWith("/img/p116.png"));
        assertTrue(((AsyncImageView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).currentUrl.endsWith("/img/p117.png"));

        clickCell(products, 0);
        final BoutiqueProductDetail_Activity detail =
                AppRule.launch(BoutiqueProductDetail_Activity.class, AppRule.nextStarted(list));
        AppRule.idleUntil(() -> text(detail, R.id.textView4).equals("鑄鐵鍋 22cm"), 10000);
        // The log size is taken before the click, so the wait below needs a new request as well as
        // a result intent. Otherwise an older entry could satisfy it.
        final int before = app.server.log.size();
        detail.findViewById(R.id.textView8).performClick();
        AppRule.idleUntil(() -> app.server.log.size() > before && shadowOf(detail).getResultIntent() != null, 10000);
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("is_favorite", -1));
        // A second click toggles the favorite back, which sets is_favorite to 0 and sends
        // favorite/remove.
        detail.findViewById(R.id.textView8).performClick();
        AppRule.idleUntil(() -> shadowOf(detail).getResultIntent().getIntExtra("is_favorite", -1) == 0, 10000);
        assertTrue(app.logged("favorite/remove"));
    }

    @Test
    public void lockedSpecialZoneRefusesWrongCodeThenListsAndOpens() {
        final SpecialRegin_Activity zones = open(SpecialRegin_Activity.class);
        final ListView zoneList = (ListView) zones.findViewById(R.id.listView1);
        AppRule.idleUntil(() -> count(zoneList) == 2, 10000);
        // Zone 1 is locked: its click opens a PassCodeDialog instead of starting a screen.
        // Confirming passes the typed code along as the "passcode" extra without checking it.
        zoneList.performItemClick(AppRule.rows(zoneList).getView(1, null, zoneList), 1, 1);
        PassCodeDialog ask = (PassCodeDialog) dialog();
        ask.passCodeInput.setText("0000");
        ask.onClick(ask, DialogInterface.BUTTON_POSITIVE);
        Intent next = AppRule.nextStarted(zones);
        assertEquals("0000", next.getStringExtra("passcode"));

        final SpecialProductList_Activity list = AppRule.launch(SpecialProductList_Activity.class, next);
        final ListView products = ((SpecialProductListView) list.findViewById(R.id.specialProductListView1)).getListView();
        // The list screen refuses the code "0000" by showing a new PassCodeDialog. Comparing
        // against ask makes sure this is a new dialog, not the one from the region screen. The
        // list has an adapter but 0 rows.
        AppRule.idleUntil(() -> dialog() instanceof PassCodeDialog && dialog() != ask, 10000);
        assertEquals(0, count(products));
        PassCodeDialog again = (PassCodeDialog) dialog();
        again.passCodeInput.setText("2468");
        again.onClick(again, DialogInterface.BUTTON_POSITIVE);
        // four products, two to a row
        AppRule.idleUntil(() -> count(products) == 2, 10000);

        clickCell(products, 0);
        Intent open = AppRule.nextStarted(list);
        // The detail intent carries the accepted code on to the detail screen.
        assertEquals("2468", open.getStringExtra("passcode"));
        final SpecialDetail_Activity detail = AppRule.launch(SpecialDetail_Activity.class, open);
        AppRule.idleUntil(() -> text(detail, R.id.textView4).equals("手持無線吸塵器"), 10000);
    }

    @Test
    public void groupBuyListAndDetail() {
        final GroupList_Activity groups = open(GroupList_Activity.class);
        final ListView list = ((GroupProductListView) groups.findViewById(R.id.groupProductListView1)).getListView();
        AppRule.idleUntil(() -> count(list) == 3, 10000);
        clickCell(list, 0);
        Intent next = AppRule.nextStarted(groups);
        // Row 0's first cell is group product 107, and its id passes through the detail screen
        // into the checkout intent.
        assertEquals(107, next.getIntExtra("product_id", 0));
        final GroupDetail_Activity detail = AppRule.launch(GroupDetail_Activity.class, next);
        AppRule.idleUntil(() -> text(detail, R.id.textView5).equals("氣炸鍋 5.5L"), 10000);
        assertEquals("10組成團", text(detail, R.id.textView1));
        // buying opens checkout step 1 for a group buy (category 1)
        detail.findViewById(R.id.button2).performClick();
        Intent buy = AppRule.nextStarted(detail);
        assertEquals("com.solnonia.activity.payment.PaymentStep1_Activity", buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("category", -1));
        assertEquals(107, buy.getIntExtra("product_id", 0));
    }

    @Test
    public void promoteListsCountDownSaleNoticeAndDetail() {
        AppRule.signIn();
        final PromoteList_Activity promote = open(PromoteList_Activity.class);
        final ListView list = ((PromoteProductListView) promote.findViewById(R.id.promoteProductListView1)).getListView();
        AppRule.idleUntil(() -> count(list) == 4, 10000);
        // The countdown text of the first promotion is read from a freshly built row view. Its
        // value depends on the current time, so only its prefix is checked.
        TextView time = (TextView) AppRule.rows(list).getView(0, null, list).findViewById(R.id.textView_time);
        assertTrue(time.getText().toString().startsWith("倒數"));

        clickCell(list, 0);
        final PromoteDetail_Activity detail = AppRule.launch(PromoteDetail_Activity.class, AppRule.nextStarted(promote));
        AppRule.idleUntil(() -> text(detail, R.id.textView3).startsWith("倒數"), 10000);
        // the live promotion can be bought: checkout step 1 for a promotion (category 0)
        detail.findViewById(R.id.button2).performClick();
        // The category extra tells the payment screen which purchase path to take. Here the value
        // is 0, compared with 1 for group buys above.
        assertEquals(0, AppRule.nextStarted(detail).getIntExtra("category", -1));

        promote.findViewById(R.id.button5).performClick();
        final PrePromoteList_Activity coming = (PrePromoteList_Activity) AppRule.followStarted(promote);
        final ListView comingList = ((PrePromoteProductListView) coming.findViewById(R.id.prePromoteProductListView1)).getListView();
        AppRule.idleUntil(() -> count(comingList) == 2, 10000);
        ViewGroup cell = (ViewGroup) ((ViewGroup) AppRule.rows(comingList).getView(0, null, comingList)).getChildAt(0);
        // In the upcoming-promotions list, the last child of a cell is its notify control. Its
        // click sends promote/notify, and the app answers with a success message box.
        cell.getChildAt(cell.getChildCount() - 1).performClick();
        AppRule.idleUntil(() -> "加入成功".equals(message(dialog())), 10000);
        assertTrue(app.logged("promote/notify"));
    }

    @Test
    public void testScreenPullsThePromoteListDown() {
        final Test_Activity screen = open(Test_Activity.class);
        final Test_ProductList_View view = (Test_ProductList_View) screen.findViewById(R.id.testProductListView1);
        // the pull-to-refresh gesture's callback
        view.onRefresh(view);
        AppRule.idleUntil(() -> view.getListViewTotalCount() == 4, 10000);
        assertTrue(app.logged("\"search_type\":\"end_date\""));
    }
}
