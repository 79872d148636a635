/*
 * Drives keyword search through the home screen's top menu. The search helper types a keyword and
 * fires the keyboard's search action. It then checks the intent the home screen starts, follows it
 * to the product list and waits for the list's top loading view to go away. The tests compare the
 * list with the stub server's own answer and check the search panel's hot and history tags.
 */
package com.solnonia.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.view.counterAndSort.CLS_searchView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** Keyword search from the home top menu: matches listed, the keyword joins the history tags. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {
    @Rule
    public AppRule app = new AppRule();

    Activity home() {
        return AppRule.followStarted(AppRule.startApp());
    }

    /**
     * The list is returned only once its top loading view is hidden, so callers read a finished
     * first load.
     */
    ACT_ProductsListView search(Activity home, String keyword) {
        View_v3TopMenu topMenu = home.findViewById(R.id.viewvTopMenu1);
        topMenu.findView.performClick();
        topMenu.searchInput.setText(keyword);
        topMenu.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals("SEARCH", next.getStringExtra("typeAPI"));
        assertEquals(keyword, next.getStringExtra("keyword"));
        ACT_ProductsListView list = (ACT_ProductsListView) AppRule.followStarted(home);
        AppRule.idleUntil(() -> list.loadingViewTop.getVisibility() != View.VISIBLE, 10000);
        return list;
    }

    @Test
    public void keywordListsMatchesAndJoinsHistoryTags() throws Exception {
        Activity home = home();
        CLS_searchView searchView = home.findViewById(R.id.CLS_searchView);
        View find = ((View_v3TopMenu) home.findViewById(R.id.viewvTopMenu1)).findView;
        // the find button opens the search panel, the hot keywords as tags
        AppRule.idleUntil(() -> ((com.solnonia.activity.home.Home_Activity) home).isReady, 10000);
        find.performClick();
        // The expected hot tag is the first keyword of the first group the stub server returns for
        // search/hotKeywords.
        String hot = app.get("search/hotKeywords").getJSONArray("data").getJSONObject(0).getJSONArray("keywords").getString(0);
        AppRule.idleUntil(() -> SearchTabTest.findText(searchView.hotTags, hot) != null, 5000);

        ACT_ProductsListView list = search(home, "耳機");
        // Repeats the list's first-page request (offset 0, 16 per page), so the counts agree only
        // while the keyword's matches fit in one page.
        int matches = app.post("search/products", new JSONObject("{\"keyword\":\"耳機\",\"offset_start\":0,\"limit\":16}"))
                .getJSONArray("data").length();
        assertEquals(matches, list.presenter.products.size());
        assertEquals(View.GONE, list.emptyText.getVisibility());
        // Reopening the panel must now show the searched keyword among the history tags.
        find.performClick();
        assertNotNull(SearchTabTest.findText(searchView.historyTags, "耳機"));
    }

    @Test
    public void keywordWithoutMatchShowsEmptyText() throws Exception {
        // An unmatched keyword still opens the list, and its empty text is what the user sees.
        ACT_ProductsListView list = search(home(), "沒有這種商品");
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
    }
}
