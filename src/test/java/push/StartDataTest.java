/*
 * Checks the data the launcher stores during its start by reading it back later. The URL table is
 * read through the login web view, the notice texts through MessageDao, and the device id through
 * the tracker's page-view hits. The tracker tests put a RecordingWebView into GAManager right
 * after the launcher starts and before the next screen runs, so every hit URL is kept.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.myaccount.PersonalSetting_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;

import dao.MessageDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppRule;

import java.util.ArrayList;
import java.util.List;

/** What the start stores locally, read by later screens and sent with the tracker's hits. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {
    @Rule
    public AppRule app = new AppRule().withFreshApp();

    @Test
    public void urlTableFilledAtStartIsReadByTheLoginScreen() {
        AppRule.startApp();

        OneIDLoginActivity login = AppRule.launch(OneIDLoginActivity.class, new Intent());
        WebView web = (WebView) login.findViewById(R.id.webView_login);
        // The login screen is expected to load serverUrl plus web/login, tying the stored URL
        // table to the stub server.
        assertEquals(app.serverUrl + "web/login", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void noticeTextsFilledAtStartAreReadByNameAndState() {
        AppRule.startApp();

        MessageDao messages = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).messageDao();
        // Texts are looked up by number and name; the wait covers the launcher still writing them.
        AppRule.idleUntil(() -> messages.getMessage(2, "use_coupon") != null, 10000);
        assertEquals("本商品可使用購物金及贈品購物金", messages.getMessage(2, "use_coupon"));
        assertEquals("您已完成年齡驗證。", messages.getMessage(1, "buyable_adult"));
    }

    /** Keeps every URL it loads (the shadow keeps only the last). */
    public static class RecordingWebView extends WebView {
        /**
         * Grows by one entry per loadUrl call, in call order, null urls included.
         */
        public final List<String> urls = new ArrayList<String>();

        public RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            // The URL is recorded before delegating, so every load is kept although the shadow
            // remembers only the last.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    public void homePageViewIsLoadedWithDeviceIdAndApiVersion() {
        Start_Activity start = AppRule.startApp();
        RecordingWebView tracker = new RecordingWebView(start);
        // The tracker is swapped in between startApp and followStarted, so the home screen's first
        // hits go through it.
        GAManager.peekInstance().webView = tracker;
        AppRule.followStarted(start);
        AppRule.idleUntil(() -> tracker.urls.stream().anyMatch(u -> u != null && u.contains("GaPage=PortalView")), 15000);

        // The first matching hit must start with the gateway pageview path, carry the stored UUID
        // as GaDeviceid and end with api_version=3.
        String url = tracker.urls.stream().filter(u -> u != null && u.contains("GaPage=PortalView")).findFirst().get();
        assertTrue(url, url.startsWith(app.serverUrl + "gateway/app/ga/pageview?"));
        assertTrue(url, url.contains("&GaDeviceid=" + PrefsHelper.getString("KEY_STRING_UUID", null)));
        assertTrue(url, url.endsWith("&api_version=3"));
    }

    @Test
    public void personalSettingSendsItsPageView() {
        Start_Activity start = AppRule.startApp();
        RecordingWebView tracker = new RecordingWebView(start);
        GAManager.peekInstance().webView = tracker;
        // Only the hit's arrival is checked; the wait fails after 15 seconds if it never comes.
        AppRule.launch(PersonalSetting_Activity.class, new Intent());
        AppRule.idleUntil(() -> tracker.urls.stream().anyMatch(u -> u != null && u.contains("GaPage=AccountInfo")), 15000);
    }
}
