/*
 * Drives the older keyword search end to end under Robolectric: a search bar added to the home
 * screen, its refusal of an empty keyword, the result list it opens, a category change from the
 * spinner, and the switch to the single-product display mode. Results are compared with what the
 * stub server answers for the same request. A held network thread checks that a quick change of
 * category lists only the last category's page.
 */
package com.solnonia.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.solnonia.a.ProductItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.ProductListView.SearchProductSingleAdapter;
import com.solnonia.view.SearchBarView.SearchBarView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import network.HttpClient;
import testsupport.AppRule;

/** The older keyword search: the search bar, its empty-keyword toast, a category and a display mode. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductListTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void keywordWithCategoryAndDisplayMode() throws Exception {
        Activity home = AppRule.followStarted(AppRule.startApp());
        // no layout of the app places the search bar: it is added to the home screen
        SearchBarView bar = new SearchBarView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(bar);

        bar.findViewById(R.id.button1).performClick();
        assertEquals("請輸入關鍵字", ShadowToast.getTextOfLatestToast());
        // With an empty field the bar only shows the toast, and a null peekNextStartedActivity
        // proves that no search screen was started.
        assertNull(shadowOf(home).peekNextStartedActivity());

        ((android.widget.EditText) bar.findViewById(R.id.editText1)).setText("廚房");
        bar.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(home).peekNextStartedActivity();
        assertEquals(0, next.getIntExtra("searchtype", -1));
        SearchProductList_Activity list = (SearchProductList_Activity) AppRule.followStarted(home);
        AppRule.idleUntil(() -> list.productList.products.size() > 0, 10000);
        String first = ((ProductItem) list.productList.products.get(0)).uid;

        // the spinner lists the top categories; another reloads from offset 0 with its id
        Spinner spinner = list.findViewById(R.id.spinner1);
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        // Waits for the first uid to change, so the checks below read the reloaded page and not
        // the keyword's first one.
        AppRule.idleUntil(() -> list.productList.products.size() > 0 && !first.equals(((ProductItem) list.productList.products.get(0)).uid), 10000);
        // This is the request the list should have sent for spinner position 2: offset 0, 16 per
        // page, search_type "3".
        JSONArray expected = app.post("product/keyword", new JSONObject("{\"keyword\":\"廚房\",\"offset_start\":0,\"response_qty\":16,\"search_type\":\"3\"}"))
                .getJSONArray("data");
        assertEquals(expected.length(), list.productList.products.size());
        assertEquals(expected.getJSONObject(0).getString("ec_prod_uid"), ((ProductItem) list.productList.products.get(0)).uid);

        // the first category picked again, and this one while the network still holds its page: only this one's page is listed
        String expectedFirst = expected.getJSONObject(0).getString("ec_prod_uid");
        CountDownLatch held = new CountDownLatch(1);
        // One thread, blocked by the latch, makes both category requests wait in its queue until
        // countDown.
        HttpClient.executor = Executors.newSingleThreadExecutor();
        HttpClient.executor.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
            }
        });
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Releasing the latch lets both queued requests run in order; the wait below passes only
        // if the page for position 2 is the one listed, with no rows of position 0 mixed in.
        held.countDown();
        AppRule.idleUntil(() -> list.productList.products.size() == expected.length()
                && expectedFirst.equals(((ProductItem) list.productList.products.get(0)).uid), 10000);
        // Puts a multi-thread pool back, so later requests do not line up behind a single thread.
        HttpClient.executor = Executors.newCachedThreadPool();

        // four small images: two products a row
        list.findViewById(R.id.button2).performClick();
        ListView listView = list.productListView.getListView();
        // The click on button2 picks the display mode whose adapter is SearchProductSingleAdapter,
        // which getMode reports as 1.
        assertTrue(AppRule.rows(listView) instanceof SearchProductSingleAdapter);
        assertEquals(1, list.productListView.getMode());
    }
}
