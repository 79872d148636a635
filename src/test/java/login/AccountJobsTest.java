/*
 * Drives the member-account screens in Robolectric against the test server that AppRule provides,
 * and checks what they store, show and open. Each test builds its activity with Robolectric,
 * clicks views or calls the WebView client's callbacks directly, and then uses AppRule.idleUntil
 * to wait for results that arrive asynchronously. Login state is shared through PrefsHelper and
 * the static fields AccountDataLoader.accountName and MyAccountMain_Activity.logoutFlag, so
 * startApp resets the cached name before every test. submitLoginPage posts the login form straight
 * to the server and returns the redirect, which stands in for the page's own navigation.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solnonia.activity.Login_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.activity.myaccount.Maintain_Activity;
import com.solnonia.activity.myaccount.MyAccountMain_Activity;
import com.solnonia.activity.myaccount.MyPackage_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import app.shop2.AccountDataLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.AppRule;

/** The account jobs: login, logout, e-money, a reward row, order history, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Runs before every test. The static name is cleared before AppRule.startApp, so the app
     * starts with no cached account name.
     */
    @Before
    public void startApp() {
        // a fresh process has no account name cached yet
        AccountDataLoader.accountName = null;
        AppRule.startApp();
    }

    /** Posts the login page's form; the redirect it answers with, or null when it refuses. */
    String submitLoginPage(String login, String password) throws Exception {
        // Returns the Location header of the response and does not follow it. A good login returns
        // the callback URL that the login WebView would otherwise have been sent to. A refused
        // login has no Location header, so the method returns null.
        HttpURLConnection c = (HttpURLConnection) new URL(app.serverUrl + "web/login").openConnection();
        // Without this, HttpURLConnection would follow the redirect itself, and the Location
        // header would be lost.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the status code sends the request and reads the response. This must happen
        // before getHeaderField can see the answer's headers.
        c.getResponseCode();
        return c.getHeaderField("Location");
    }

    @Test
    public void logInFromMyAccountShowsMemberName() throws Exception {
        // opened as the bottom menu's account tab opens it
        ActivityController<MyAccountMain_Activity> controller = Robolectric.buildActivity(MyAccountMain_Activity.class).setup();
        MyAccountMain_Activity account = controller.get();
        account.findViewById(R.id.rl_my_login).performClick();
        // peekNext leaves Robolectric's queue of started intents unchanged. The intent is kept so
        // the same request can be answered later with receiveResult.
        Intent toLogin = shadowOf(account).peekNextStartedActivityForResult().intent;
        OneIDLoginActivity login = (OneIDLoginActivity) AppRule.followStarted(account);
        assertEquals(app.serverUrl + "web/login", shadowOf(login.webView).getLastLoadedUrl());

        String redirect = submitLoginPage("amy", "amy123");
        // Hands the server's redirect to the WebView client, as if the page had navigated there.
        // The client is expected to store the member and finish the login screen.
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, redirect);
        AppRule.idleUntil(login::isFinishing, 5000);
        assertEquals("10001", PrefsHelper.getString("user_uid", ""));
        assertEquals("twm", PrefsHelper.getString("AccountType", ""));

        // back on my account: the login's result, then the screen resumes
        shadowOf(account).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        controller.pause().resume();
        TextView name = account.findViewById(R.id.tv_my_name);
        AppRule.idleUntil(() -> "王小美".contentEquals(name.getText()), 5000);
        // Once the member is signed in, the same row shows the logout title.
        assertEquals(account.getString(R.string.title_logout), ((TextView) account.findViewById(R.id.textView_my_login)).getText().toString());
    }

    @Test
    public void loginSuccessPageSignsInOnTheOlderLoginScreen() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertEquals(app.serverUrl + "web/login", shadowOf(login.loginWebView).getLastLoadedUrl());
        // the login screen keeps its bottom menu hidden, also after its layout
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(login.bottomMenu.isShown());
        // the page's redirect after a good login
        shadowOf(login.loginWebView).getWebViewClient().onPageStarted(login.loginWebView,
                "https://www.shop.example/LoginSuccess.html?user_uid=10001&token=tok-10001-a7f3", null);
        AppRule.idleUntil(login::isFinishing, 5000);
        assertEquals("10001", PrefsHelper.getString("user_uid", ""));
        assertEquals("twm", PrefsHelper.getString("AccountType", ""));
    }

    @Test
    public void cancelledGoogleOrFacebookSignInReloadsTheLoginPage() throws Exception {
        OneIDLoginActivity login = Robolectric.buildActivity(OneIDLoginActivity.class).setup().get();
        String page = app.serverUrl + "web/login";
        // Loading a blank page first makes the later reload visible. Without it, the last loaded
        // URL would already equal the login page from setup, and the assertion would pass even if
        // nothing reloaded.
        login.webView.loadUrl("about:blank");
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
                "https://login.one.shop.example/callback?success=true&type=Google&code=g1");
        // getNext takes the sign-in screen's intent off the queue. The cancelled result sent back
        // to that intent must produce the failure toast and reload the login page.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.toast_google_login_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(login.webView).getLastLoadedUrl());

        login.webView.loadUrl("about:blank");
        // The Facebook callback gets no result handed back here. The test only waits until the
        // login page is loaded again.
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
                "https://login.one.shop.example/callback?success=true&type=Facebook&code=f1");
        AppRule.idleUntil(() -> page.equals(shadowOf(login.webView).getLastLoadedUrl()), 5000);
    }

    @Test
    public void logOut() throws Exception {
        // The user is signed in first, so the same row that opens the login screen in the first
        // test acts as logout here.
        AppRule.signIn();
        MyAccountMain_Activity account = Robolectric.buildActivity(MyAccountMain_Activity.class).setup().get();
        account.findViewById(R.id.rl_my_login).performClick();
        // The default is true, so this assertion fails unless logout has actually stored false.
        assertFalse(PrefsHelper.getBoolean("islogin", true));
        assertTrue(MyAccountMain_Activity.logoutFlag);
        assertEquals(account.getString(R.string.title_login), ((TextView) account.findViewById(R.id.textView_my_login)).getText().toString());
        // the server refuses the old token once the logout is in
        JSONObject old = AppRule.member();
        // The logout request finishes asynchronously, so the test keeps posting the old member's
        // token until the server answers with code "400". The lambda cannot throw checked
        // exceptions, so a failed post is rethrown as an AssertionError.
        AppRule.idleUntil(() -> {
            try {
                return "400".equals(app.post("account/data", old).getString("code"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
    }

    @Test
    public void deleteAccountRowOpensTheDeletePage() {
        MyAccountMain_Activity account = Robolectric.buildActivity(MyAccountMain_Activity.class).setup().get();
        account.findViewById(R.id.rl_my_maintain).performClick();
        Maintain_Activity maintain = (Maintain_Activity) AppRule.followStarted(account);
        maintain.findViewById(R.id.rl_my_del).performClick();
        Intent open = AppRule.nextStarted(maintain);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Account deletion does not open an app screen. It sends an ACTION_VIEW intent with this
        // exact page URL.
        assertEquals("https://www.shop.example/shop/index.php?action=fb_delacc", open.getDataString());
    }

    @Test
    public void bottomMenuShowsItsTabsAndLeadsHome() {
        // opened from Home's account tab
        Home_Activity home = app.startToHome();
        AppRule.touch(home.findViewById(R.id.textView_f5));
        // The touch may start the account screen a little later, so the test waits for the started
        // intent before following it.
        AppRule.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 2000);
        MyAccountMain_Activity account = (MyAccountMain_Activity) AppRule.followStarted(home);
        // the menu shows a moment after the layout, its five tabs above the content
        AppRule.idleUntil(() -> account.findViewById(R.id.textView_f5).isShown(), 2000);
        for (int tab : new int[] {R.id.textView_f1, R.id.textView_f2, R.id.textView_f3, R.id.textView_f4}) {
            assertTrue(account.findViewById(tab).isShown());
        }
        AppRule.touch(account.findViewById(R.id.textView_f1));
        AppRule.idleUntil(account::isFinishing, 2000);
        // The first tab finishes the account screen and returns to the Home screen that is still
        // running, rather than starting a new Home.
        assertFalse(home.isFinishing());
    }

    @Test
    public void eMoneyBalances() {
        AppRule.signIn();
        MyPackage_Activity pack = Robolectric.buildActivity(MyPackage_Activity.class).setup().get();
        TextView emoney = pack.findViewById(R.id.tv_mypackage_emoney);
        // The balance is shown with a thousands separator, so the server's 1200 is expected as
        // "1,200".
        AppRule.idleUntil(() -> "1,200".contentEquals(emoney.getText()), 5000);
        assertEquals("2張", ((TextView) pack.findViewById(R.id.tv_mypackage_coupon)).getText().toString());
    }

    @Test
    public void rewardRowShowsItsMessage() {
        MyAccountMain_Activity account = Robolectric.buildActivity(MyAccountMain_Activity.class).setup().get();
        // The reward rows load asynchronously. Clicking the guide before all five arrive would
        // show a dialog with nothing behind it.
        AppRule.idleUntil(() -> account.rewardItems.size() == 5, 5000);
        account.findViewById(R.id.ll_reward_guide).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // trim() lets the check ignore any whitespace around the message.
        assertEquals("每消費100元可得1點。", message.getText().toString().trim());
    }

    @Test
    public void orderHistoryOpensWithUidAndToken() {
        AppRule.signIn();
        MyAccountMain_Activity account = Robolectric.buildActivity(MyAccountMain_Activity.class).setup().get();
        account.findViewById(R.id.rl_my_order).performClick();
        MBuyWebView_Activity web = (MBuyWebView_Activity) AppRule.followStarted(account);
        // The expected URL matches the built string exactly, including the "?&" before the
        // signed-in member's uid and token.
        assertEquals(app.serverUrl + "web/orders?&twmf_uid=10001&token=tok-10001-a7f3", shadowOf(web.webView).getLastLoadedUrl());
    }
}
