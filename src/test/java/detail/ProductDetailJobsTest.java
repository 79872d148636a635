/*
 * Checks the product detail screen against the stub shop server: names and prices for each list
 * type that opens it, the favourite heart, cart adds from the detail and from a list's cart icon,
 * direct buying, promotion tickets and their busy retry, sale notices, pass-coded areas, keyword
 * sorting and web pages. A detail is opened either straight from an intent built as the list
 * adapters build it, or by touching a product in the home screen's channel 2 list. Many checks
 * compare with the server's own answer to the same request rather than with fixed values.
 */
package detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DetailDialog;
import app.shop2.ProductData;
import app.shop2.CartListRequest;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.StoreWebView_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.detail.Marketing_detail;
import com.solnonia.v3.activity.detail.ProductDetailView;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.view.mainloop.View_loopMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppRule;

/** The product detail screen's jobs, against the stub shop server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobsTest {
    @Rule
    public AppRule app = new AppRule().withStartApp();

    /** The detail's intent as the list adapters build it. */
    static Intent detailIntent(String type, String mainId, String productId) {
        // The keys are spelled as the detail reads them, channleNameForGA included; category and
        // the GA name are fixed test values.
        return new Intent().putExtra("typeAPI", type).putExtra("mainId", mainId)
                .putExtra("productId", productId).putExtra("category", "origin").putExtra("channleNameForGA", "test");
    }

    /** Opens the detail as the list adapters do. */
    static ACT_detail open(String type, String mainId, String productId) {
        final ACT_detail detail = AppRule.launch(ACT_detail.class, detailIntent(type, mainId, productId));
        // Waits for either a loaded product or a dialog, so types that first ask for a pass code
        // return without a product instead of timing out.
        AppRule.idleUntil(() -> view(detail).product != null || ShadowDialog.getLatestDialog() != null, 10000);
        return detail;
    }

    /** Opens the product's detail from the home screen's channel 2 list. */
    static ACT_detail fromHome(Home_Activity home, long uid) {
        // A touch on the name, not on the cart icon, is what opens the detail.
        tapInHome(home, uid, false);
        final ACT_detail detail = (ACT_detail) AppRule.followStarted(home);
        AppRule.idleUntil(() -> view(detail).product != null, 10000);
        return detail;
    }

    /** Touches the product's name, or its cart icon, in the home screen's channel 2 list. */
    static View tapInHome(Home_Activity home, long uid, boolean cartIcon) {
        // channel 2 is the first channels page
        View_loopMain channel = AppRule.page(home, "CHANNELS");
        // The uids tapped below are looked up in this page's loaded products.
        assertEquals(2, channel.channel.id);
        home.pager.setCurrentItem(home.pageViews.indexOf(channel), false);
        AppRule.idleUntil(() -> channel.controller.products != null && channel.controller.products.size() > 0, 10000);
        // the channel shows two products a row under a header row
        int position = 0, cell = 0;
        // Maps the product's index to its row and cell: row 0 is the header, then there are two
        // products per row, with even indexes on the left. Index 5, for example, gives row 1 + 5 /
        // 2 = 3 and the right cell.
        for (int i = 0; i < channel.controller.products.size(); i++) {
            if (channel.controller.products.get(i).ecProdUid == uid) {
                position = 1 + i / 2;
                cell = i % 2 == 0 ? (cartIcon ? R.id.imageView03_left : R.id.textView_name_left) : (cartIcon ? R.id.imageView03_right : R.id.textView_name_right);
            }
        }
        RecyclerView list = channel.controller.recyclerView;
        // Scrolls the row into layout first, because findViewHolderForAdapterPosition only finds
        // rows that are laid out.
        list.scrollToPosition(position);
        AppRule.idleUntil(() -> true, 100);
        View tapped = list.findViewHolderForAdapterPosition(position).itemView.findViewById(cell);
        AppRule.touch(tapped);
        return tapped;
    }

    /** Taps the control, which the user must be able to see. */
    static void tap(View v) {
        // performClick runs the listener even on a hidden view, so visibility is asserted first to
        // keep the test to what a user could tap.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        // Idling runs what the click posted to the main looper before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static ProductDetailView view(ACT_detail detail) {
        // The product's own view is the first of the detail's pages.
        return (ProductDetailView) detail.pages.get(0);
    }

    static String text(ACT_detail detail, int id) {
        return AppRule.text(view(detail), id);
    }

    /** Presses the purchase dialog's confirm button. */
    static void confirm() {
        // The dialog is waited for, not assumed to be showing; en_btn_login is the button pressed
        // to confirm.
        AppRule.idleUntil(() -> AppRule.showing(DetailDialog.class) != null, 10000);
        AppRule.showing(DetailDialog.class).en_btn_login.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Whether the activity started a screen of the class (skipping others). */
    static boolean opened(Activity from, Class<?> cls) {
        // Consumes started intents of other classes until one of cls is at the head, and leaves
        // that one unconsumed for a later read.
        Intent next = shadowOf(from).peekNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(cls.getName())) {
            shadowOf(from).getNextStartedActivity();
            next = shadowOf(from).peekNextStartedActivity();
        }
        return next != null;
    }

    @Test
    public void eachKindShowsNamePriceAndStyles() {
        AppRule.signIn();
        // Each row holds the list type, mainId, productId, the expected name, and the expected
        // sell price, or null when the price is not checked.
        String[][] kinds = {
                {"SUBJECTS", "12", "101", "無線藍牙耳機 X1", "1990"},
                {"CHANNELS", "2", "105", "磁吸手機支架", null},
                {"CLASSIFICATION", "", "50103", "頭戴式監聽耳機", null},
                {"PROMOTION", "4", "107", "氣炸鍋 5.5L", "2490"},
                {"SEARCH", "", "50107", "氣炸鍋 5.5L", null},
                {"MEMBERVIPPRODUCTS", "21", "110", "玻尿酸保濕精華 30ml", "790"},
                {"RECOMMENDPRODUCTDETAIL", "", "50118", "記憶枕", null},
                {"FAVORITEPRODUCTSLIST", "", "50115", "不鏽鋼保溫瓶 500ml", null},
                {"BROWSE", "", "50119", "天絲床包組 雙人", null}};
        for (String[] kind : kinds) {
            ACT_detail detail = open(kind[0], kind[1], kind[2]);
            assertEquals(kind[0], kind[3], text(detail, R.id.textView_name));
            if (kind[4] != null) {
                // Commas are stripped from the label, so a shown 2,490 still contains 2490; the
                // type serves as the assertion message.
                assertTrue(kind[0], view(detail).sellPriceLabel.getText().toString().replace(",", "").contains(kind[4]));
            }
        }
        // a product with two styles offers both in its style picker
        ACT_detail detail = open("SUBJECTS", "12", "101");
        // itemNames holds the style picker's entries in order.
        assertEquals("黑色", view(detail).styleView.itemNames[0]);
        assertEquals("白色", view(detail).styleView.itemNames[1]);
    }

    @Test
    public void heartAsksForLoginThenTogglesTheFavourite() throws Exception {
        ACT_detail detail = open("CHANNELS", "2", "105");
        // Before signIn the heart only starts the login screen.
        view(detail).favoriteIcon.performClick();
        AppRule.started(detail, OneIDLoginActivity.class);

        AppRule.signIn();
        final ProductDetailView view = view(detail);
        view.favoriteIcon.performClick();
        AppRule.idleUntil(() -> view.product.isFavorite == 1, 10000);
        // The filled heart is drawn from icon_heart_press, and the server's favourite list must
        // then hold uid 50105.
        assertEquals(R.drawable.icon_heart_press, shadowOf(view.favoriteIcon.getDrawable()).getCreatedFromResId());
        assertTrue(AppRule.hasUid(AppRule.data(app.post("favorite/products", AppRule.member())), 50105));

        view.favoriteIcon.performClick();
        // A second tap turns the favourite off, and the uid leaves the server's list.
        AppRule.idleUntil(() -> view.product.isFavorite == 0, 10000);
        assertTrue(!AppRule.hasUid(AppRule.data(app.post("favorite/products", AppRule.member())), 50105));
    }

    @Test
    public void twoProductsAddedToCartComeBackInTheCartSync() throws Exception {
        AppRule.signIn();
        Home_Activity home = app.startToHome();
        for (final int uid : new int[] {50106, 50122}) {
            ACT_detail detail = fromHome(home, uid);
            // infoLabel opens the purchase dialog that confirm then presses through.
            tap(view(detail).infoLabel);
            confirm();
            // Each add is waited for in the local cart uids before the next product is opened.
            AppRule.idleUntil(() -> CartListRequest.productUids.contains(uid), 10000);
        }
        JSONArray cart = AppRule.data(app.post("shoppingCart/productList", AppRule.member()));
        assertTrue(AppRule.hasUid(cart, 50106) && AppRule.hasUid(cart, 50122));

        // coming back to a screen syncs the cart list from the server
        ActivityController<ACT_detail> screen = Robolectric.buildActivity(ACT_detail.class, detailIntent("CHANNELS", "2", "101")).setup();
        // The screen is stopped, the local list is changed with modifyCartUids(0, 0), and the
        // screen is brought back; the wait below needs both uids again, which the sync on return
        // has to supply.
        screen.pause().stop();
        CartListRequest.modifyCartUids(0, 0);
        screen.restart().start().resume();
        AppRule.idleUntil(() -> CartListRequest.productUids.contains(50106) && CartListRequest.productUids.contains(50122), 10000);
    }

    @Test
    public void cartIconInTheListAddsTheProductAfterItsDialog() throws Exception {
        AppRule.signIn();
        Home_Activity home = app.startToHome();
        // With cartIcon true, the row's cart icon is touched and returned, so its drawable can be
        // checked after the add.
        android.widget.ImageView icon = (android.widget.ImageView) tapInHome(home, 50123, true);
        confirm();
        AppRule.idleUntil(() -> CartListRequest.productUids.contains(50123), 10000);
        assertTrue(AppRule.hasUid(AppRule.data(app.post("shoppingCart/productList", AppRule.member())), 50123));
        // the row's cart icon turns active
        assertEquals(R.drawable.ic_cart_active, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // the cart page takes it out and adds 50106; leaving the cart screen reloads what the cart holds
        String auth = "&twmf_uid=" + AppRule.UID + "&token=" + AppRule.TOKEN;
        // These GETs change the cart on the server only, and carry the member's uid and token in
        // the query.
        network.HttpClient.send(app.serverUrl + "web/cart?add=50106" + auth, "GET", null);
        network.HttpClient.send(app.serverUrl + "web/cart?remove=50123" + auth, "GET", null);
        Intent cart = new Intent().putExtra("url", app.serverUrl + "web/cart?" + auth).putExtra("title", "購物車");
        // The local uids are not yet updated at this point; building the cart web screen and then
        // destroying it runs its whole lifecycle, and after that the uids must gain 50106 and lose
        // 50123.
        Robolectric.buildActivity(MBuyWebView_Activity.class, cart).setup().pause().stop().destroy();
        AppRule.idleUntil(() -> CartListRequest.productUids.contains(50106), 10000);
        assertEquals(false, CartListRequest.productUids.contains(50123));
    }

    @Test
    public void directBuyOpensCheckoutWithTheChosenQuantity() {
        AppRule.signIn();
        ACT_detail detail = fromHome(app.startToHome(), 50106);
        view(detail).buyLabel.performClick();
        // One press on plus gives qty=2 in the checkout url checked below.
        AppRule.showing(DetailDialog.class).en_numberPicker_1.plusView.performClick();
        confirm();
        Intent checkout = AppRule.started(detail, MBuyWebView_Activity.class);
        String url = checkout.getStringExtra("url");
        // The url holds the product, home delivery, the quantity and the signed-in uid, in that
        // order.
        assertTrue(url, url.contains("web/checkout?ec_prod_uid=50106&delivery=home&qty=2&twmf_uid=" + AppRule.UID));
    }

    @Test
    public void promotionTicketOpensThePromotionCart() {
        AppRule.signIn();
        Home_Activity home = app.startToHome();
        // the first row of the promotion channel: 104, which has styles outside the promotion
        View_loopMain promotion = AppRule.promotionPage(home);
        // tap asserts that the row is visible before clicking it, and the detail it starts is then
        // followed.
        tap(promotion.recyclerView.getChildAt(0).findViewById(R.id.linearLayout_main));
        final ACT_detail detail = (ACT_detail) AppRule.followStarted(home);
        AppRule.idleUntil(() -> view(detail).product != null, 10000);
        assertEquals("快充行動電源 20000mAh", text(detail, R.id.textView_name));
        tap(view(detail).buyLabel);
        // opened skips any other screens started on the way to the cart.
        AppRule.idleUntil(() -> opened(detail, MBuyWebView_Activity.class), 10000);
        Intent cart = AppRule.started(detail, MBuyWebView_Activity.class);
        assertTrue(cart.getStringExtra("url").contains("web/promotion_cart?"));
        assertEquals("app_promotion", cart.getStringExtra("car_category"));
        // car_ticket must start with T10001-104-; what follows is not checked.
        assertTrue(cart.getStringExtra("car_ticket").startsWith("T10001-104-"));
    }

    @Test
    public void busyPromotionQueueRetriesAfterTheDelay() throws Exception {
        AppRule.signIn();
        ACT_detail detail = open("PROMOTION", "4", "107");
        // another member holds the product's open ticket (for 2 s): the app is told "4000" with a delay
        app.post("order/getTicket", new JSONObject().put("twmf_uid", "10002").put("token", "tok-10002-c9d1")
                .put("category", "app_promotion").put("product_id", 107));
        // The other member's ticket, asked for just above, makes the server answer busy, and the
        // dialog shows the busy message.
        view(detail).buyLabel.performClick();
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog busy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("搶購人數眾多，請稍後再試", ((TextView) busy.findViewById(android.R.id.message)).getText().toString());
        // Sleeping 2.1 s lets that hold run out before the positive button retries, so the retry
        // is given a ticket.
        Thread.sleep(2100);
        busy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ACT_detail d = detail;
        AppRule.idleUntil(() -> opened(d, MBuyWebView_Activity.class), 10000);
        assertTrue(AppRule.started(detail, MBuyWebView_Activity.class).getStringExtra("car_ticket").startsWith("T10001-107-"));
    }

    @Test
    public void upcomingPromotionSignsUpForTheSaleNotice() throws Exception {
        AppRule.signIn();
        ACT_detail detail = open("PROMOTION", "4", "108");
        // Product 108 is upcoming, so the buy label shows the notice text rather than a buy text.
        assertEquals(detail.getString(R.string.buy_notification_me), view(detail).buyLabel.getText().toString());
        view(detail).buyLabel.performClick();
        // the server now answers "notice asked" (1) for this member
        AppRule.idleUntil(() -> noticeAsked(108), 10000);
    }

    /**
     * Reads purchase_button from the server's detail for the member; checked exceptions become
     * AssertionError so the method can be used inside an idleUntil lambda.
     */
    boolean noticeAsked(int productId) {
        try {
            return AppRule.data(app.post("promotion/productDetail", AppRule.member().put("channel_id", 4).put("product_id", productId)))
                    .getJSONObject(0).getInt("purchase_button") == 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void memberProductWantsItsPassCode() {
        ACT_detail detail = open("MEMBERPRODUCTS", "22", "103");
        // The wrong code 1111 leaves product null and shows a dialog again; 8888 then loads the
        // product.
        AppRule.enterPassCode("1111");
        AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(null, view(detail).product);
        AppRule.enterPassCode("8888");
        final ACT_detail d = detail;
        AppRule.idleUntil(() -> view(d).product != null, 10000);
        assertEquals("頭戴式監聽耳機", text(detail, R.id.textView_name));
    }

    @Test
    public void typedSearchOffersTheKeywordSortsAndResorts() {
        Home_Activity home = app.startToHome();
        tap(home.topMenu.findView);
        home.topMenu.searchInput.setText("耳機");
        home.topMenu.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(home);
        // Three items for 耳機 mark the first search page as loaded.
        AppRule.idleUntil(() -> list.presenter.productAdapter != null && list.presenter.productAdapter.items.size() == 3, 10000);
        // the sort menu offers the keyword tab's sorts
        tap(list.topMenu.sortView);
        org.robolectric.shadows.ShadowAlertDialog sorts = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("價格低到高", sorts.getItems()[1].toString());
        // There are four sorts, the second being 價格低到高; picking it must send sort_type "2" to
        // search/products.
        assertEquals(4, sorts.getItems().length);
        sorts.clickOnItem(1);
        AppRule.idleUntil(() -> app.logged("search/products", "\"sort_type\":\"2\"") && list.presenter.productAdapter.items.size() == 3, 10000);
        // After the resort, 入耳式運動耳機 must come first.
        assertEquals("入耳式運動耳機", ((ProductData) list.presenter.productAdapter.items.get(0)).productName);
    }

    @Test
    public void detailShowsFreeOptionGiftsAndOpensTheWaliPage() {
        ACT_detail detail = fromHome(app.startToHome(), 50128);
        ProductDetailView view = view(detail);
        // The first add-on row shows the free gift's name.
        assertEquals("螢幕保護貼", AppRule.text(view.addOnContainer.getChildAt(0), R.id.textView_name));
        tap(view.bannerView);
        // The banner starts an intent with a data url, while the notice opens a StoreWebView that
        // loads the wali page.
        assertTrue(AppRule.nextStarted(detail).getDataString().endsWith("/web/page/free"));
        tap(view.noticeView);
        StoreWebView_Activity wali = (StoreWebView_Activity) AppRule.followStarted(detail);
        assertTrue(shadowOf(wali.webView).getLastLoadedUrl().contains("/web/page/wali"));
    }

    @Test
    public void marketingAreaAsksForItsPassCode() {
        AppRule.signIn();
        ACT_onlyMe onlyMe = AppRule.memberArea(app.startToHome());
        onlyMe.recyclerView.scrollToPosition(2);
        // Row 2 is scrolled into layout before its holder is read.
        AppRule.idleUntil(() -> true, 100);
        View row = onlyMe.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("任選2件9折", AppRule.text(row, R.id.tv_title));
        tap(row.findViewById(R.id.ConstraintLayout01));
        AppRule.enterPassCode("1111");
        final ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(onlyMe);
        // the server refuses the wrong code and the list asks again
        AppRule.idleUntil(() -> app.logged("member/marketing/products", "\"pass_code\":\"1111\"")
                && AppRule.showing(AlertDialog.class) != null, 10000);
        // 2323 is the accepted code, and the marketing list has loaded once its classification
        // adapter holds five items.
        AppRule.enterPassCode("2323");
        AppRule.idleUntil(() -> list.presenter.classificationAdapter != null && list.presenter.classificationAdapter.items.size() == 5, 10000);
    }

    @Test
    public void marketingPageLoadsItsUrl() {
        Intent intent = new Intent()
                .putExtra("url", app.serverUrl + "web/page/about").putExtra("title", "about");
        Activity page = AppRule.launch(Marketing_detail.class, intent);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.webView_marketing_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("web/page/about"));
        // The web view's user agent must end with /ON_WEBVIEW.
        assertTrue(web.getSettings().getUserAgentString().endsWith("/ON_WEBVIEW"));
    }
}
