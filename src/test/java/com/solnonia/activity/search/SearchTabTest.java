/*
 * Walks the search tab reached from the home screen's bottom menu: top categories, a category's
 * sub-categories, a leaf's paged product list, the detail screen a product opens, and the back key
 * climbing out level by level. Views are found by their shown text: findText looks for a visible
 * TextView with exactly that text, and clickable returns the innermost view with a click listener
 * that holds one. openTab and searchTab bring the tab to a known level before each test and wait
 * for the texts that show it is ready.
 */
package com.solnonia.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.ClassificationAdapter;
import app.shop2.CategoryListRequest;
import region.RegionLoader;
import testsupport.AppRule;

/** The search tab from the start: two levels of categories, a leaf's products, one opened. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Searches depth-first, and the first match in child order wins; a TextView that is not shown
     * is skipped even when its text matches.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with a click listener that holds a shown text, or null. */
    static View clickable(View v, String text) {
        // Children are tried before the view itself, so the deepest clickable holder is returned
        // rather than an outer row or the decor view.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return v.hasOnClickListeners() && findText(v, text) != null ? v : null;
    }

    /** Opens home's search tab: its top categories. */
    static SearchRegin_Activity openTab(Activity home) {
        ((View_v3BottomMenu) home.findViewById(R.id.view_v3BottomMenu)).tabFrame2.performClick();
        AppRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
        SearchRegin_Activity search = (SearchRegin_Activity) AppRule.followStarted(home);
        // The tab counts as ready only once 3C家電 is both shown and clickable, not merely once the
        // screen has started.
        AppRule.idleUntil(() -> clickable(search.getWindow().getDecorView(), "3C家電") != null, 5000);
        return search;
    }

    /** Opens home's search tab and taps the top category 3C家電. */
    static SearchRegin_Activity searchTab(Activity home) {
        SearchRegin_Activity search = openTab(home);
        View root = search.getWindow().getDecorView();
        clickable(root, "3C家電").performClick();
        // 手機周邊 becoming clickable shows that the sub-categories of 3C家電 have been laid out.
        AppRule.idleUntil(() -> clickable(root, "手機周邊") != null, 5000);
        return search;
    }

    @Test
    public void drillsTwoLevelsListsLeafProductsAndOpensOne() throws Exception {
        Activity start = AppRule.startApp();
        // Waits up to 15 s until RegionLoader.loadList(start, 2, "1") yields three entries, before
        // home is followed.
        AppRule.idleUntil(() -> RegionLoader.loadList(start, 2, "1").size() == 3, 15000);
        SearchRegin_Activity search = searchTab(AppRule.followStarted(start));
        SearchReginView browser = search.tabController;
        View root = search.getWindow().getDecorView();
        // 3C家電 has sub-categories
        assertEquals(2, browser.level);
        assertNotNull(findText(root, "影音耳機"));

        // level 2: a leaf lists its products from classification/products
        clickable(root, "手機周邊").performClick();
        // The leaf has loaded once the product RecyclerView is visible and searchRequest holds a
        // list.
        AppRule.idleUntil(() -> browser.recyclerViewSearch.getVisibility() == View.VISIBLE
                && browser.searchRequest.products != null, 10000);
        int count = app.post("classification/products", new org.json.JSONObject("{\"sort_id\":12,\"offset_start\":0,\"limit\":16}"))
                .getJSONArray("data").length();
        // The stub server's first page is a full page of 16, the limit asked for, and the list
        // must match it.
        assertEquals(16, count);
        assertEquals(count, browser.searchRequest.products.size());
        // Leaf products replace the category list, which is hidden with GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, browser.listView.getVisibility());

        // the first product opens the detail screen for the classification
        String name = browser.searchRequest.products.get(0).productName;
        AppRule.idleUntil(() -> clickable(browser.recyclerViewSearch, name) != null, 5000);
        clickable(browser.recyclerViewSearch, name).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ACT_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("CLASSIFICATION", detail.getStringExtra("typeAPI"));
        assertEquals("" + browser.searchRequest.products.get(0).ecProdUid, detail.getStringExtra("productId"));
        assertEquals("12", detail.getStringExtra("mainId"));
        // category_leval carries the path of names tapped, as a JSON array from the top category
        // to the leaf.
        assertEquals("[\"3C家電\",\"手機周邊\"]", detail.getStringExtra("category_leval"));

        // scrolling to the end of page 1 loads page 2: the leaf's last one of 17
        browser.recyclerViewSearch.scrollToPosition(15);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // onScrollStateChanged is called directly with SCROLL_STATE_IDLE, the state a finished
        // scroll ends in.
        browser.pagingHelper.onScrollStateChanged(browser.recyclerViewSearch, RecyclerView.SCROLL_STATE_IDLE);
        AppRule.idleUntil(() -> browser.searchRequest.products.size() == 17, 10000);
        // 17 distinct uids show that page 2 appended one new product and repeated none from page
        // 1.
        assertEquals(17, browser.searchRequest.products.stream().map(p -> p.ecProdUid).distinct().count());
    }

    @Test
    public void levelOneProductOpensItsDetail() {
        SearchRegin_Activity search = openTab(app.startToHome());
        // each top category shows its products; a touch on the first one's name opens its detail
        SearchReginView browser = search.tabController;
        AppRule.idleUntil(() -> browser.classAdapter.groups.size() > 0, 5000);
        CategoryListRequest.CategoryItem group = browser.classAdapter.groups.get(0);
        String name = group.products.get(0).productName;
        // The first group's row follows the adapter's header rows, so headerCount is its position.
        browser.listView.scrollToPosition(browser.classAdapter.headerCount);
        AppRule.idleUntil(() -> findText(browser.listView, name) != null, 5000);
        AppRule.touch(findText(browser.listView, name));
        Intent detail = AppRule.nextStarted(search);
        assertEquals(ACT_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("" + group.products.get(0).productUid, detail.getStringExtra("productId"));
    }

    @Test
    public void aGroupShortOfNineProductsShowsOnlyItsOwnCards() {
        SearchRegin_Activity search = openTab(app.startToHome());
        SearchReginView browser = search.tabController;
        AppRule.idleUntil(() -> browser.classAdapter.groups.size() == 3, 5000);
        // 美妝保養, after the nine of 3C家電, holds five products: a sixth card is nowhere to touch
        int row = browser.classAdapter.headerCount + 1;
        // headerCount + 1 is the second group's row; its holder has nine card slots and this group
        // fills five, so card 6 onward must be hidden.
        assertEquals(5, browser.classAdapter.groups.get(1).products.size());
        browser.listView.scrollToPosition(row);
        AppRule.idleUntil(() -> browser.listView.findViewHolderForAdapterPosition(row) != null, 5000);
        ClassificationAdapter.ProductViewHolder holder =
                (ClassificationAdapter.ProductViewHolder) browser.listView.findViewHolderForAdapterPosition(row);
        assertTrue(holder.productCard5.isShown());
        assertFalse(holder.productCard6.isShown());
        assertFalse(holder.productCard9.isShown());
    }

    static void pressBack(Activity a) {
        // A full press, down then up, goes through dispatchKeyEvent as a hardware key would.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesUpALevelAndLeavesFromTheTop() {
        SearchRegin_Activity search = searchTab(app.startToHome());
        View root = search.getWindow().getDecorView();
        clickable(root, "手機周邊").performClick();
        AppRule.idleUntil(() -> search.tabController.recyclerViewSearch.getVisibility() == View.VISIBLE, 10000);

        // back: the sub-categories, then the top categories, then the screen closes
        pressBack(search);
        // The first back leaves the leaf list but stays at level 2, showing the sub-categories
        // again.
        assertEquals(2, search.tabController.level);
        AppRule.idleUntil(() -> search.tabController.listView.isShown() && clickable(root, "手機周邊") != null, 5000);
        pressBack(search);
        assertEquals(1, search.tabController.level);
        // At level 1 one more back is still needed before the screen finishes.
        assertFalse(search.isFinishing());
        pressBack(search);
        assertTrue(search.isFinishing());
    }
}
