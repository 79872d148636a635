package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppRule;

/** What the start stores locally, read by later screens and sent with the tracker's hits. */
@RunWith(RobolectricTestRunner.class)
public class StartDataTest {
    @Rule
    public AppRule app = new AppRule();

    @Before
    public void freshApp() {
        AppDatabase.instance = null;
        if (GAManager.instance != null) {
            GAManager.instance.running = false;
        }
        GAManager.instance = null;
        Start_Activity.appRunning = false;
    }

    Start_Activity startApp() {
        Start_Activity start = AppRule.launch(Start_Activity.class, new Intent());
        AppRule.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 15000);
        return start;
    }

    @Test
    public void urlTableFilledAtStartIsReadByTheLoginScreen() {
        startApp();

        OneIDLoginActivity login = AppRule.launch(OneIDLoginActivity.class, new Intent());
        WebView web = (WebView) login.findViewById(R.id.webView_login);
        assertEquals(app.serverUrl + "web/login", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homePageViewIsLoadedWithDeviceIdAndApiVersion() {
        AppRule.followStarted(startApp());
        WebView tracker = GAManager.peekInstance().webView;
        AppRule.idleUntil(() -> String.valueOf(shadowOf(tracker).getLastLoadedUrl()).contains("GaPage=PortalView"), 15000);

        String url = shadowOf(tracker).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.serverUrl + "gateway/app/ga/pageview?"));
        assertTrue(url, url.contains("&GaDeviceid=" + PrefsHelper.getString("KEY_STRING_UUID", null)));
        assertTrue(url, url.endsWith("&api_version=3"));
    }
}
