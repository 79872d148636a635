/*
 * Runs at launch as a chain. onCreate ensures a device id and requests the version check. The
 * reply (6001) is parsed in onVersion, which either shows a dialog or posts 7003 to handler2. On
 * 7003, loadData sends the navi, tabbar, URL and tab info requests and sets pending to 3. The navi
 * (6002) and tabbar (6003) results reach ActivityHandler and the URL table (6004) reaches
 * handleResponse; each calls onReplied, and the third reply opens Home_Activity through goHome,
 * while the tab info request (6005) is not counted.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import app.dialog.MessageAlertDialog;
import app.shop.AppVersionTask;
import app.shop.ShopDataTask;
import app.shop2.Callback;
import app.shop2.HomeTabLoader;
import app.shop2.NaviLoader;
import app.shop2.TabInfoManager;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;

import network.HttpClient;
import region.RegionLoader;

/**
 * Launcher: checks the app version, stores the data only it fetches (channels, tab bar, tab info,
 * the URL table, the device id) and then opens Home_Activity, handing on the push extras.
 */
public class Start_Activity extends Base_Activity implements Callback {

    /** False until the launcher has run; Base_Activity sends every screen here while false. */
    public static boolean appRunning = false;

    public AppVersionTask versionResponse = new AppVersionTask();
    public ShopDataTask urlResponse = new ShopDataTask(2);
    public NaviLoader naviLoader;
    public HomeTabLoader tabbarLoader;
    public TabInfoManager tabInfoManager;
    public ActivityHandler handler2;
    /** Replies still awaited before Home opens: navi, tabbar, urls. */
    public int pending = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so Base_Activity's check already sees the launcher running.
        appRunning = true;
        super.onCreate(savedInstanceState);
        handler2 = new ActivityHandler(this);
        // Only the first launch creates the id; later launches keep the stored one.
        if (PrefsHelper.getString("KEY_STRING_UUID", null) == null) {
            PrefsHelper.putString("KEY_STRING_UUID", UUID.randomUUID().toString());
        }
        checkVersion();
    }

    public final void checkVersion() {
        HttpClient.request(6001, this, false, false, "https://gateway.app.example/gateway/app/init/version", "GET", null);
    }

    /** Requests what only the launcher stores; Home opens once navi, tabbar and urls replied. */
    public final void loadData() {
        // Counts navi, tabbar and urls only; tabInfoManager's reply never decrements it, so Home
        // can open before tab info arrives.
        pending = 3;
        naviLoader = new NaviLoader(this);
        naviLoader.requestCode = 6002;
        naviLoader.responseHandler = handler2;
        naviLoader.reload();
        tabbarLoader = new HomeTabLoader(this);
        tabbarLoader.requestId = 6003;
        tabbarLoader.responseHandler = handler2;
        tabbarLoader.reload();
        HttpClient.request(6004, this, false, false, "https://gateway.app.example/gateway/app/init/urls", "GET", null);
        com.solnonia.data.SettingReader.load(this);
        tabInfoManager = new TabInfoManager(this, this);
        tabInfoManager.requestWhat = 6005;
        tabInfoManager.reload();
    }

    /** The version reply: an update dialog when the server asks for one, else continue. */
    public final void onVersion(String body) {
        versionResponse.parse(body);
        // the search tab's category levels (table_classificationsearch), fetched when the tree changed
        RegionLoader.update(this, versionResponse.classificationLastTimestamp, versionResponse.classificationLastUrl);
        // the checkout forms' address table (cities, districts, zip codes), fetched when last_zipcode changed
        com.solnonia.data.AddressLoader.update(this, versionResponse.lastZipcode, versionResponse.lastUrl);
        // the API version the tracker's hits carry (GAManager reads "API")
        if ("000".equals(versionResponse.code)) PrefsHelper.putString("API", versionResponse.apiVersion);
        // On failure the server's message is shown through a MessageAlertDialog tied to handler2,
        // and loadData is not called on this path.
        if (!"000".equals(versionResponse.code)) {
            new MessageAlertDialog(this, handler2, versionResponse.message, versionResponse.messageList).showDialog();
        } else if (versionResponse.enforceUpdate == 1) {
            // forced: the only choice opens the update link
            new AlertDialog.Builder(this).setMessage(versionResponse.updateUrl).setCancelable(false)
                    .setPositiveButton(R.string.button_ok, new StartDialogClickListener(this, 0)).show();
        } else if (versionResponse.enforceUpdate == 2) {
            // enforceUpdate 2 offers OK and cancel; StartDialogClickListener gets 1 or 2 to tell
            // the buttons apart, where the forced case gets 0.
            new AlertDialog.Builder(this).setMessage(versionResponse.updateUrl).setCancelable(false)
                    .setPositiveButton(R.string.button_ok, new StartDialogClickListener(this, 1))
                    .setNegativeButton(R.string.button_cancel, new StartDialogClickListener(this, 2)).show();
        } else {
            // Any other enforceUpdate value, 0 included, goes straight on to loadData through
            // handler2.
            handler2.sendEmptyMessage(7003);
        }
    }

    /** Stores the URL table rows into Room's table_url. */
    public final void onUrls(String body) {
        urlResponse.parse(body);
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        // Each entry of the parsed map becomes one row, named by its key, with its URL as value
        // and the current time in milliseconds as text; INSERT OR REPLACE replaces a row that
        // clashes on a unique column instead of failing.
        for (Map.Entry<String, String> e : ((Map<String, String>) urlResponse.result).entrySet()) {
            db.getOpenHelper().getWritableDatabase().execSQL("INSERT OR REPLACE INTO table_url (url_date, url_name, url_url) VALUES (?, ?, ?)",
                    new Object[] {"" + System.currentTimeMillis(), e.getKey(), e.getValue()});
        }
    }

    public final void onReplied() {
        // The pre-decrement makes the third reply after loadData take pending from 1 to 0 and open
        // Home exactly once.
        if (--pending == 0) {
            goHome();
        }
    }

    /** Opens Home, handing on a push's "newmc://t=..&v=.." as gotoMode/gotoType/gotoValue. */
    public final void goHome() {
        Intent intent = new Intent(this, Home_Activity.class);
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        if (extras != null) {
            String push = extras.getString("GCMServere");
            if (push != null && push.startsWith("newmc://")) {
                Map<String, String> query = UrlUtils.parseQuery("?" + push.substring(8));
                bundle.putString("gotoMode", query.get("t"));
                // the router reads the id a push names from gotoType, but for t=0 (page) and t=2 (product)
                bundle.putString("gotoType", "0".equals(query.get("t")) || "2".equals(query.get("t")) ? "0" : query.get("v"));
                bundle.putString("gotoValue", query.get("v"));
                bundle.putString("message", extras.getString("message"));
                bundle.putString("push_id", extras.getString("push_id"));
            }
        }
        // Home reads its extras to choose between routing the push and showing the popups.
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing takes the launcher off the back stack, so Back from Home does not return here.
        finish();
    }

    @Override
    public void handleResponse(Message msg) {
        // String concatenation turns a null obj into "null" rather than throwing.
        String body = "" + msg.obj;
        // Only the version (6001) and URL (6004) replies are handled here; any other what code is
        // ignored.
        if (msg.what == 6001) {
            onVersion(body);
        } else if (msg.what == 6004) {
            onUrls(body);
            onReplied();
        }
    }

    @Override
    public void onError(int code) {
        // 7000 from a request this screen sent: offer a retry
        if (code == 7000) {
            // The dialog is tied to handler2; any other error code shows nothing.
            new MessageAlertDialog(this, handler2, "", new java.util.ArrayList(java.util.Arrays.asList(getString(R.string.network_error)))).showDialog();
        }
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void reload() {
        // Restarts the whole chain from the version check.
        checkVersion();
    }

    /** 7000 retries from the version check, 7003 continues; 6002/6003 are the raw navi/tabbar replies. */
    public static final class ActivityHandler extends Handler {
        /**
         * Weak, so queued messages do not hold a finished launcher; the check below drops them
         * once it is gone or finishing.
         */
        public final WeakReference<Start_Activity> activityRef;

        /**
         * Handler's no-Looper constructor binds to the creating thread's looper, here the main
         * thread, since onCreate builds it.
         */
        public ActivityHandler(Start_Activity activity) {
            activityRef = new WeakReference<Start_Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Start_Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 7000:
                    activity.checkVersion();
                    break;
                case 7003:
                    activity.loadData();
                    break;
                case 6002:
                    // The navi and tabbar results are stored as text under their preference keys,
                    // and each counts as one of the three awaited replies.
                    PrefsHelper.putString("channelsTimeTmp", "" + msg.obj);
                    activity.onReplied();
                    break;
                case 6003:
                    PrefsHelper.putString("otherSort", "" + msg.obj);
                    activity.onReplied();
                    break;
            }
        }
    }
}
