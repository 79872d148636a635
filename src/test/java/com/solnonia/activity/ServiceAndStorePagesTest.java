/*
 * Robolectric tests that start two screens straight from intents. Each service menu row must open
 * the web screen on a server page. The store picker must return a store's name and address once a
 * store link from its page reaches its WebViewClient.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.solnonia.activity.myaccount.MyService_Activity;
import com.solnonia.pt.eccart.R;

import network.HttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.AppRule;

/** Screens nothing navigates to, started by their intents: the service rows and the store picker. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndStorePagesTest {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void everyServiceRowOpensItsPage() {
        // the launcher fills the URL table first
        AppRule.startApp();
        MyService_Activity service = AppRule.launch(MyService_Activity.class, new Intent());
        ListView rows = service.findViewById(R.id.listView1);
        // Each menu item is clicked by its text and checked against the intent it starts.
        for (String row : MyService_Activity.menuItems) {
            shadowOf(rows).clickFirstItemContainingText(row);
            Intent page = shadowOf(service).getNextStartedActivity();
            assertEquals(MBuyWebView_Activity.class.getName(), page.getComponent().getClassName());
            // String.valueOf turns a missing url into "null", so the row fails the prefix check
            // with its name as the message instead of throwing.
            assertTrue(row, String.valueOf(page.getStringExtra("url")).startsWith(app.serverUrl + "web/"));
        }
    }

    @Test
    public void storePickerReturnsTheStoresOwnAddress() throws Exception {
        Intent intent = new Intent()
                .putExtra("url", app.serverUrl + "web/store").putExtra("postData", "tok-10001-a7f3").putExtra("store", "1");
        StoreWebView_Activity picker = AppRule.launch(StoreWebView_Activity.class, intent);
        // the page's first store, tapped: its link goes to the screen's WebViewClient
        String page = HttpClient.send(shadowOf(picker.webView).getLastLoadedUrl(), "GET", null);
        // Takes the first single-quoted href that carries a store_id parameter.
        Matcher link = Pattern.compile("href='([^']*store_id=[^']*)'").matcher(page);
        assertTrue(link.find());
        shadowOf(picker.webView).getWebViewClient().shouldOverrideUrlLoading(picker.webView, link.group(1));
        // The picker finishes with RESULT_OK, with the store's name and address as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("台北車站門市", shadowOf(picker).getResultIntent().getStringExtra("store_name"));
        assertEquals("台北市中正區忠孝西路一段49號", shadowOf(picker).getResultIntent().getStringExtra("store_address"));
    }
}
