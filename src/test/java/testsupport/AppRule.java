/*
 * A JUnit rule plus static helpers shared by the Robolectric tests. before() brings up a new stub
 * server per test and only then runs the reset and launcher steps chosen through the builder
 * methods. after() lets late replies land before stopping the server. The helpers run on the
 * current Robolectric application and its main looper, with idleUntil as the wait everything else
 * relies on. Screens are walked by consuming started intents through nextStarted and
 * followStarted. The remaining helpers read dialogs, lists, the server's request log and JSON
 * replies.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.onlyme.ACT_onlyMe;
import com.solnonia.v3.view.mainloop.View_loopMain;

import network.HttpClient;

import shopserver.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: starts the stub shop server on 127.0.0.1 with a free port, points the app's
 * "url" preference at it, and offers helpers to launch screens and to idle the main looper until
 * the server's replies are in.
 */
public class AppRule extends ExternalResource {
    /**
     * The member id and token that signIn writes and member() sends in list requests.
     */
    public static final String UID = "10001", TOKEN = "tok-10001-a7f3";

    /**
     * Created anew in before() for every test; logged() scans its request log.
     */
    public ShopServer server;
    /**
     * The stub's base URL, to which paths such as "gateway/app/" are appended without a separator.
     */
    public String serverUrl;
    /**
     * Set by the builder methods on the rule field and read only in before().
     */
    boolean withFreshApp, withStartApp;

    /** Runs freshApp() before each test. */
    public AppRule withFreshApp() {
        withFreshApp = true;
        return this;
    }

    /** Runs startApp() before each test. */
    public AppRule withStartApp() {
        withStartApp = true;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the stub bind any free port; the address actually bound comes back in
        // baseUrl.
        server = ShopServer.start(0);
        serverUrl = server.baseUrl;
        setServerUrl(serverUrl);
        // freshApp runs before startApp, so the launcher builds new database and tracker instances
        // instead of reusing those of an earlier test.
        if (withFreshApp) {
            freshApp();
        }
        if (withStartApp) {
            startApp();
        }
    }

    @Override
    protected void after() {
        // replies still on their way land while the app is up, not in Robolectric's teardown
        long end = System.currentTimeMillis() + 200;
        // Waiting until 200 ms of real time have passed lets replies still in flight be delivered
        // while the app is up; the 5000 ms timeout is never reached because the condition turns
        // true first.
        idleUntil(() -> System.currentTimeMillis() > end, 5000);
        if (server != null) {
            // server stays null if ShopServer.start threw, and stopping is then skipped.
            server.stop();
        }
    }

    /** Writes the "url" preference the app's request client sends every request to. */
    public static void setServerUrl(String url) {
        Context context = RuntimeEnvironment.getApplication();
        // PrefsHelper keeps the preferences in a static, which would outlive this test's application
        PrefsHelper.prefs = context.getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE);
        // commit writes synchronously, so the app's first request in this test already goes to the
        // new URL.
        PrefsHelper.prefs.edit().putString("url", url).commit();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The timeout counts wall-clock time, while each round also advances the looper's own
        // clock by 50 ms. Every 10 ms of real sleep thus moves posted delays forward by about 50
        // ms, and a message posted 2 seconds ahead runs after roughly forty rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling before the check lets a condition that holds once pending work has run return
            // without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The check comes first in each round, so the condition gets one last look after
                // the deadline before the test fails.
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait without failing, whatever the condition.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so the returned
        // screen has its views attached to a window.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the next activity the given one started, or null. */
    public static Intent nextStarted(Activity from) {
        // Each call consumes one intent from the activity's started list; the next call returns
        // the following one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Launches the activity the given one started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    public static Activity followStarted(Activity from) {
        Intent next = nextStarted(from);
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            // The target class is loaded by the intent's component name and launched with that
            // same intent, so its extras reach the new screen.
            return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher to a set-up Home_Activity, as a user starting the app reaches it. */
    public Home_Activity startToHome() {
        Start_Activity start = startApp();
        // The launcher finishing marks its hand-off; home is then followed and its isReady flag
        // awaited.
        idleUntil(() -> start.isFinishing(), 10000);
        Home_Activity home = (Home_Activity) followStarted(start);
        idleUntil(() -> home.isReady, 10000);
        return home;
    }

    /** The server's own reply to a GET of the given gateway path (e.g. "init/navi"). */
    public JSONObject get(String path) throws Exception {
        // Sent with the test's own HTTP client, so the reply does not pass through the app.
        return new JSONObject(HttpClient.send(serverUrl + "gateway/app/" + path, "GET", null));
    }

    /** The server's own reply to a POST of the given gateway path. */
    public JSONObject post(String path, JSONObject body) throws Exception {
        return new JSONObject(HttpClient.send(serverUrl + "gateway/app/" + path, "POST", body));
    }

    /** The data array of a reply. */
    public static JSONArray data(JSONObject reply) throws Exception {
        // Throws JSONException when the reply has no data array.
        return reply.getJSONArray("data");
    }

    /** The launcher, run until it opens its next screen: it fills the tables screens read. */
    public static Start_Activity startApp() {
        // peekNextStartedActivity leaves the launcher's started intent in place, so a caller can
        // still follow it.
        Start_Activity start = launch(Start_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Start_Activity.class));
        idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, 20000);
        return start;
    }

    /** Resets the statics that outlive a test's application. */
    public static void freshApp() {
        // Nulling these singletons makes the next access build them for the current application;
        // the tracker is told to stop running before it is dropped.
        AppDatabase.instance = null;
        if (GAManager.instance != null) {
            GAManager.instance.running = false;
        }
        GAManager.instance = null;
        Start_Activity.appRunning = false;
    }

    public static void signIn(String uid, String token) {
        // Only these three preferences are written; no request is made, so the server never sees a
        // login.
        PrefsHelper.putBoolean("islogin", true);
        PrefsHelper.putString("user_uid", uid);
        PrefsHelper.putString("token", token);
    }

    /** Signs amy (10001) in. */
    public static void signIn() {
        signIn(UID, TOKEN);
    }

    /** amy's list request body. */
    public static JSONObject member() throws Exception {
        // Offset 0 with limit 50 asks for the first fifty items.
        return new JSONObject().put("twmf_uid", UID).put("token", TOKEN).put("offset_start", 0).put("limit", 50);
    }

    public static boolean hasUid(JSONArray items, long uid) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            // getLong throws when an item has no ec_prod_uid, so every item must carry one.
            if (items.getJSONObject(i).getLong("ec_prod_uid") == uid) {
                return true;
            }
        }
        return false;
    }

    /** Whether the server received a request holding all the texts. */
    public boolean logged(String... texts) {
        // Holding the log's lock while iterating keeps appends made under that lock from
        // interleaving with the scan.
        synchronized (server.log) {
            for (String line : server.log) {
                // All texts must appear in one and the same line; with no texts any line matches,
                // and an empty log gives false.
                if (Arrays.stream(texts).allMatch(line::contains)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The home screen's active page of the channel type. */
    public static View_loopMain page(Home_Activity home, String type) {
        for (View v : home.pageViews) {
            // Every page view is cast to View_loopMain, only active pages count, and the type
            // comparison ignores case.
            View_loopMain page = (View_loopMain) v;
            if (page.active && page.channel.type.equalsIgnoreCase(type)) {
                return page;
            }
        }
        throw new AssertionError("no " + type + " page");
    }

    /** Home switched to its promotion page, its list loaded and laid out. */
    public static View_loopMain promotionPage(Home_Activity home) {
        View_loopMain page = page(home, "PROMOTION");
        // The page is selected without smooth scrolling, and onPageChanged(true) is then called by
        // hand so home treats it as shown.
        home.pager.setCurrentItem(home.pageViews.indexOf(page), false);
        home.onPageChanged(true);
        idleUntil(() -> page.controller.promotionListAdapter != null && page.controller.promotionListAdapter.items.size() > 0, 10000);
        // Laid out at 320 by 480 so the recycler view has rows tests can touch.
        layOut(page.recyclerView, 320, 480);
        return page;
    }

    /** Home's bottom-menu tab 4: the member area, its areas loaded. */
    public static ACT_onlyMe memberArea(Home_Activity home) {
        View tab = home.bottomMenuHolder.menuView.tabFrame4;
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        // 200 ms of looper time lets the tab's click handling start the member screen before it is
        // followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ACT_onlyMe onlyMe = (ACT_onlyMe) followStarted(home);
        // The member area counts as loaded when its adapter holds exactly four areas.
        idleUntil(() -> onlyMe.presenter.memberAdapter != null && onlyMe.presenter.memberAdapter.items.size() == 4, 10000);
        return onlyMe;
    }

    /** Scrolls the shown view into sight, touches it at its centre through its window, as a finger does, and idles. */
    public static void touch(View view) {
        assertTrue("not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // immediate true asks scrolling parents to jump rather than animate, and the idle after it
        // settles positions before the location is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The touch point is the centre in window coordinates; a 100 by 40 view at (10, 100) is
        // touched at (60, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events enter through the root view so parents see them first, as with a finger; the
        // up event carries a time 50 ms after the down.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out at the given size (lists in pagers get no height under Robolectric). */
    public static void layOut(View view, int width, int height) {
        // EXACTLY specs force this size whatever the view's own layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The last dialog of the class showing now (others may have opened after it). */
    public static <T extends Dialog> T showing(Class<T> cls) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Later matches overwrite earlier ones, so the dialog shown last that still shows
            // wins; the result is null when none matches.
            if (cls.isInstance(d) && d.isShowing()) {
                found = cls.cast(d);
            }
        }
        return found;
    }

    /** The last screen of the class the activity started (others may have opened first). */
    public static Intent started(Activity from, Class<?> cls) {
        Intent found = null;
        // Every started intent of the activity is drained, so later nextStarted calls see none of
        // them; only the last one of the class is kept.
        for (Intent next = nextStarted(from); next != null; next = nextStarted(from)) {
            if (next.getComponent().getClassName().equals(cls.getName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return found;
    }

    /** Types the code into the pass-code prompt showing now and presses OK. */
    public static void enterPassCode(String code) {
        // showing returns the androidx AlertDialog shown last that still shows, and the pass-code
        // field is looked up in it.
        AlertDialog dialog = showing(AlertDialog.class);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.etPasswordDialog)).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's own adapter (without header and footer rows). */
    public static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // Unwrapping drops the header and footer rows, so positions count only the adapter's own
        // items.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static String text(View parent, int id) {
        // Throws when no view with the id sits under parent or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
