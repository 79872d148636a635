package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.solnonia.activity.Start_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.util.PrefsHelper;

import network.HttpClient;

import shopserver.ShopServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: starts the stub shop server on 127.0.0.1 with a free port, points the app's
 * "url" preference at it, and offers helpers to launch screens and to idle the main looper until
 * the server's replies are in.
 */
public class AppRule extends ExternalResource {
    public ShopServer server;
    public String serverUrl;

    @Override
    protected void before() throws Throwable {
        server = ShopServer.start(0);
        serverUrl = server.baseUrl;
        setServerUrl(serverUrl);
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
    }

    /** Writes the "url" preference the app's request client sends every request to. */
    public static void setServerUrl(String url) {
        Context context = RuntimeEnvironment.getApplication();
        // PrefsHelper keeps the preferences in a static, which would outlive this test's application
        PrefsHelper.prefs = context.getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE);
        PrefsHelper.prefs.edit().putString("url", url).commit();
    }

    /** Runs the main looper (advancing its clock) until the condition holds; fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the next activity the given one started, or null. */
    public static Intent nextStarted(Activity from) {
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
            return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher to a set-up Home_Activity, as a user starting the app reaches it. */
    public Home_Activity startToHome() {
        Start_Activity start = launch(Start_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Start_Activity.class));
        idleUntil(() -> start.isFinishing(), 10000);
        Home_Activity home = (Home_Activity) followStarted(start);
        idleUntil(() -> home.isReady, 10000);
        return home;
    }

    /** The server's own reply to a GET of the given gateway path (e.g. "init/navi"). */
    public JSONObject get(String path) throws Exception {
        return new JSONObject(HttpClient.send(serverUrl + "gateway/app/" + path, "GET", null));
    }

    /** The server's own reply to a POST of the given gateway path. */
    public JSONObject post(String path, JSONObject body) throws Exception {
        return new JSONObject(HttpClient.send(serverUrl + "gateway/app/" + path, "POST", body));
    }

    /** The data array of a reply. */
    public static JSONArray data(JSONObject reply) throws Exception {
        return reply.getJSONArray("data");
    }
}
