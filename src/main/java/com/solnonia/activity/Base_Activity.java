/*
 * Serves as the shared base for the app's screens. It keeps every live screen in the static
 * activities list and fills process-wide layout and path values once through initGlobals. Each
 * screen's ActivityHandler turns numbered messages into calls to the overridable hooks below.
 * Lifecycle methods also send the user back to Start_Activity when the app was not started through
 * it or sat paused over an hour, and onKeyDown decides what back does from the flags each subclass
 * sets.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import tracking.ActivityTracker;

import app.dialog.CancelableAlertDialog;
import app.listing.adapter.MarketingAdapter;
import app.shop2.CartListRequest;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Base_Activity extends AppCompatActivity
{
    /**
     * Holds its screen only through a weak reference, so messages still queued after the screen
     * dies are dropped instead of keeping it alive; onDestroy also empties the queue.
     */
    public final ActivityHandler handler = new ActivityHandler(this);
    // The name the older list views send their requests to this handler by
    public final ActivityHandler requestHandler = handler;

    /**
     * Registry of every created, not yet destroyed screen in creation order; onCreate appends and
     * onDestroy removes by identity, and back handling uses its size to spot the last screen.
     */
    public static final ArrayList<Base_Activity> activities = new ArrayList();
    /**
     * Set true in onCreate, onRestart and onResume and false in onPause and onDestroy.
     */
    public boolean resumed = false;
    /**
     * When true, back asks for confirmation and a confirmed OK sends message 9000, which ends the
     * whole process.
     */
    public boolean leaveAppPrompt = false;
    /**
     * When true, back finishes every screen and opens Home_Activity instead of popping this one;
     * subclasses set it from their own launch options.
     */
    public boolean returnHomeOnBack = false;
    /** False makes the back key do nothing on this screen. */
    public boolean backEnabled = true;
    /**
     * Set by onPause and cleared at the end of onRestart; only its presence is tested, while the
     * elapsed time comes from lastPauseTime.
     */
    public Date pauseDate = null;
    /**
     * Static, so it records the most recent pause of any screen, not of this one.
     */
    public static long lastPauseTime = 0L;

    /**
     * Created lazily in onRestart and reused on later restarts of the same screen.
     */
    public CartListRequest sessionHelper;

    /**
     * Iterates from the end so the indexes still to visit stay valid even if the list shrinks
     * during the loop; every screen is finished except instances of Home_Activity.
     */
    public static void finishAllExceptHome() {
        int count = activities.size();
        for(int i = count - 1; i >= 0; i--)
        {
            Base_Activity activity = activities.get(i);
            if(!(activity instanceof Home_Activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Same backward walk as finishAllExceptHome but finishes every registered screen, skipping
     * null entries.
     */
    public static void finishAll() {
        int count = activities.size();
        for(int i = count - 1; i >= 0; i--)
        {
            Base_Activity activity = activities.get(i);
            if(activity != null) {
                activity.finish();
            }
        }
    }

    /* Hooks for subclasses, called from the handler
     *
     * showError -> message 9999, with the network error text
     * onRefresh -> message 7002
     * onMessage -> messages 6000, 6007-6031, 6041-6058, 6060-6063 and 6075
     * onLoading -> message 7001
     * onTimeout -> message 7000 */

    public void showError(String message) { }
    public final void setBackEnabled(boolean enabled) { backEnabled = enabled; }
    public void onRefresh() { }
    protected void onMessage(int msgType, String data) { }
    public void onLoading(boolean changed) { }
    public void onTimeout() { }


    /**
     * Runs on every onCreate and onRestart, but the block guarded by WebDataCleaner.enabled fills
     * the static screen values only once per process; the prefs and GAManager steps re-check their
     * own nulls each time.
     */
    public final void initGlobals() {
        // Makes sure a .nomedia folder exists under the app's external files directory; mkdir
        // creates only the last folder, so a missing parent leaves it uncreated.
        java.io.File path = new java.io.File(getExternalFilesDir(null) + "/.nomedia/");
        if(!path.exists()) {
            path.mkdir();
        }

        // Later screens read these statics instead of measuring again, so this block must have run
        // before any of them lays itself out.
        if(!WebDataCleaner.enabled) {
            // creating the display object

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            Rect rectgle = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);

            // Example: a 1080 px wide display stores 1080 here, and the margin below becomes 1080
            // / 5 / 2 = 108 px, with integer division.
            int width = WebDataCleaner.count = displayMetrics.widthPixels;

            WebDataCleaner.height = WebDataCleaner.limit = displayMetrics.heightPixels;

            float scale = WebDataCleaner.scale = displayMetrics.density;

            WebDataCleaner.arrowMargin = WebDataCleaner.maxSize = width / 5 / 2;

            // Converts 55 density units to pixels, e.g. 165 px at density 3.0;
            // MBuyWebView_Activity uses it as the web view's bottom margin.
            WebDataCleaner.ratio = 55 * scale;

            WebDataCleaner.dataDir = getApplicationInfo().dataDir + "/app_webview";

            WebDataCleaner.cacheKey = getFilesDir() + "/ImageLaunchView/";

            WebDataCleaner.cacheTag = getFilesDir() + "/Image/";

            path = new java.io.File(WebDataCleaner.cacheKey);
            if(!path.exists()) {
                path.mkdir();
            }

            path = new java.io.File(WebDataCleaner.cacheTag);
            if(!path.exists()) {
                path.mkdir();
            }

            getResources().getAssets();

            WebDataCleaner.cachePath = "4.1.03.020";

            // Status bar height
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the platform has no such dimension, and then retries
            // keeps its previous value.
            if (resourceId > 0) {
                WebDataCleaner.retries = getResources().getDimensionPixelSize(resourceId);
            }

            WebDataCleaner.cookieValue = Build.VERSION.RELEASE;

            // nextInt(3) yields 0, 1 or 2, picked once per process.
            WebDataCleaner.total = new SecureRandom().nextInt(3);

            // Set last, so the guarded block runs again in full on the next call if any step above
            // throws.
            WebDataCleaner.enabled = true;
        }

        // Creates the preference helper and its shared preferences only when missing, so the first
        // screen created sets them up for the rest of the process.
        if(PrefsHelper.instance == null) {
            PrefsHelper.instance = new PrefsHelper();
        }
        if(PrefsHelper.prefs == null) {
            PrefsHelper.prefs = getSharedPreferences("SHARED_PREFERENCE", Context.MODE_PRIVATE);
        }
        GAManager.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static nested class so it holds no hidden reference to its screen; it runs on the thread
     * whose Looper it is bound to, here the main thread of the screen that creates it.
     */
    public static final class ActivityHandler extends android.os.Handler
    {
        public final WeakReference<Context> activityRef;

        public ActivityHandler(Context activity)
        {
            activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            // Messages arriving after the screen has been collected are ignored entirely,
            // including 9000.
            Base_Activity activity = (Base_Activity) activityRef.get();
            int msgType = msg.what;

            if(activity != null) {
                switch(msgType) {
                    // Shuts the app down: finishes every screen, resets the flags that mark it
                    // loaded and running, stops the GAManager instance and clears its queue, then
                    // kills the process.
                    case 9000: {
                        finishAll();

                        Home_Activity.isLoaded = false;
                        Start_Activity.appRunning = false;

                        GAManager ga = GAManager.getInstance(activity);

                        // Cleanup the ga element
                        ga.running = false;
                        GAManager.instance = null;
                        ga.handler.removeMessages(9527);
                        ga.handler.removeCallbacksAndMessages(null);

                        // The pid is read before finishAffinity so the kill targets this app's own
                        // process.
                        int gaPid = android.os.Process.myPid();
                        activity.finishAffinity();

                        android.os.Process.killProcess(gaPid);

                    } break;
                    case 6000:
                    case 6075: {
                        activity.onMessage(msgType, (String)msg.obj);
                    } break;
                    case 6007:
                    case 6008:
                    case 6009:
                    case 6010:
                    case 6011:
                    case 6012:
                    case 6013:
                    case 6014:
                    case 6015:
                    case 6016:
                    case 6017:
                    case 6018:
                    case 6019:
                    case 6020:
                    case 6021:
                    case 6022:
                    case 6023:
                    case 6024:
                    case 6025:
                    case 6026:
                    case 6027:
                    case 6028:
                    case 6029:
                    case 6030:
                    case 6031:
                    case 6041:
                    case 6042:
                    case 6043:
                    case 6044:
                    case 6045:
                    case 6046:
                    case 6047:
                    case 6048:
                    case 6049:
                    case 6050:
                    case 6051:
                    case 6052:
                    case 6053:
                    case 6054:
                    case 6055:
                    case 6056:
                    case 6057:
                    case 6058:
                    case 6060:
                    case 6061:
                    case 6062:
                    case 6063: {
                        activity.onMessage(msgType, (String)msg.obj);
                    } break;
                    case 7000: {
                        activity.onTimeout();
                    } break;
                    case 7001: {
                        // Senders may pass a Boolean in obj; with no obj the hook is told true.
                        if(msg.obj != null) {
                            activity.onLoading((Boolean)msg.obj);
                        }
                        else {
                            activity.onLoading(true);
                        }
                    } break;
                    case 7002: {
                        activity.onRefresh();
                    } break;
                    case 9999: {
                        // Generic network errors
                        activity.showError(activity.getString(R.string.network_error));
                    } break;
                    // Unknown codes go to the default Handler behaviour, which does nothing with
                    // them.
                    default: {
                        super.handleMessage(msg);
                    } break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // If restoring the saved state throws, creation is retried with no saved state, so the
        // screen starts fresh instead of crashing.
        try {
            super.onCreate(savedInstanceState);
        }
        catch(Exception exc) {
            // Retry without the saved state
            super.onCreate(null);
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Any screen created while Start_Activity has not marked the app running closes all
        // screens and relaunches Start_Activity; this screen still registers and initialises below
        // before it goes away.
        if(!Start_Activity.appRunning) {
            finishAll();
            finish();

            Intent intent = new Intent();
            intent.setClass(this, Start_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        System.gc();

        resumed = true;
        // Registered after the possible finishAll above, so this screen is not finished by its own
        // call.
        activities.add(this);

        // Needs the window to exist, which is why it runs after super.onCreate.
        initGlobals();
    }

    @Override
    protected void onDestroy()
    {
        // Clears every message code the handler knows about; the final
        // removeCallbacksAndMessages(null) drops anything else left, including posted runnables.
        resumed = false;
        handler.removeMessages(6000);
        handler.removeMessages(6007);
        handler.removeMessages(6008);
        handler.removeMessages(6009);
        handler.removeMessages(6010);
        handler.removeMessages(6011);
        handler.removeMessages(6012);
        handler.removeMessages(6013);
        handler.removeMessages(6014);
        handler.removeMessages(6015);
        handler.removeMessages(6016);
        handler.removeMessages(6017);
        handler.removeMessages(6018);
        handler.removeMessages(6019);
        handler.removeMessages(6020);
        handler.removeMessages(6021);
        handler.removeMessages(6022);
        handler.removeMessages(6023);
        handler.removeMessages(6024);
        handler.removeMessages(6025);
        handler.removeMessages(6026);
        handler.removeMessages(6027);
        handler.removeMessages(6028);
        handler.removeMessages(6029);
        handler.removeMessages(6030);
        handler.removeMessages(6031);
        handler.removeMessages(6041);
        handler.removeMessages(6042);
        handler.removeMessages(6043);
        handler.removeMessages(6044);
        handler.removeMessages(6045);
        handler.removeMessages(6046);
        handler.removeMessages(6047);
        handler.removeMessages(6048);
        handler.removeMessages(6049);
        handler.removeMessages(6050);
        handler.removeMessages(6051);
        handler.removeMessages(6052);
        handler.removeMessages(6053);
        handler.removeMessages(6054);
        handler.removeMessages(6055);
        handler.removeMessages(6056);
        handler.removeMessages(6057);
        handler.removeMessages(6058);
        handler.removeMessages(6060);
        handler.removeMessages(6061);
        handler.removeMessages(6062);
        handler.removeMessages(7000);
        handler.removeMessages(7001);
        handler.removeMessages(7002);
        handler.removeMessages(7003);
        handler.removeMessages(7004);
        handler.removeMessages(8000);
        handler.removeMessages(8001);
        handler.removeMessages(9000);
        handler.removeMessages(9999);
        handler.removeMessages(6063);
        handler.removeMessages(6075);
        handler.removeCallbacksAndMessages(null);
        // Removes by identity and only the first match, so a screen registered twice would leave
        // one entry.
        for(int i = 0; i < activities.size(); i++) {
            Base_Activity current = activities.get(i);
            if(current == this) {
                activities.remove(i);
                break;
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Search is swallowed; returning false for other keys, rather than calling super, means
        // those keys get no default key handling from here.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            return (true);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Checks run in a fixed order: disabled back, the product list special case,
            // leaveAppPrompt, returnHomeOnBack, then the last-screen check.
            if (!backEnabled)
            {
                return (true);
            }
            // On the product list, back first asks for confirmation when its marketing adapter has
            // items, and leaves only if the dialog was dismissed without being cancelled.
            if (this instanceof ACT_ProductsListView)
            {
                final ACT_ProductsListView list = (ACT_ProductsListView) this;
                MarketingAdapter marketingAdapter = list.presenter.classificationAdapter;
                if (marketingAdapter != null && marketingAdapter.totalCount > 0)
                {
                    String content = getString(R.string.you_have_discount_products);
                    final CancelableAlertDialog cancelDialog = new CancelableAlertDialog(this, null, content, "");
                    cancelDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public final void onDismiss(DialogInterface dialog)
                        {
                            if (!cancelDialog.cancelled)
                            {
                                list.finish();
                            }
                        }
                    });
                    cancelDialog.showDialog();
                }
                else
                {
                    list.finish();
                }
                return (true);
            }

            // Confirming sends 9000 through this screen's handler, which ends the process as
            // described there.
            if (leaveAppPrompt)
            {
                String title = getString(R.string.dialog_delete_leave_app_title);
                String confirmMsg = getString(R.string.dialog_delete_leave_app_content);
                CancelableAlertDialog cancelAlert = new CancelableAlertDialog(this, handler, title, confirmMsg);
                cancelAlert.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i)
                    {
                        handler.sendEmptyMessage(9000);
                    }
                });
                cancelAlert.showDialog();
                return (true);
            }

            // Home is started after finishAll, so the new Home_Activity is not finished by that
            // call.
            if (returnHomeOnBack)
            {
                finishAll();
                Intent intent = new Intent();
                intent.setClass(this, Home_Activity.class);
                startActivity(intent);
                return (true);
            }

            // When this is the only registered screen, back opens Home_Activity instead of leaving
            // the app; otherwise the default back handling runs.
            if(activities.size() == 1) {
                finishAll();

                Intent intent = new Intent();
                intent.setClass(this, Home_Activity.class);
                startActivity(intent);
            }
            else {
                super.onKeyDown(keyCode, event);
            }

            return (true);
        }
        return (false);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        resumed = false;
        pauseDate = Calendar.getInstance().getTime();
        // A wall-clock reading, so changing the device clock while paused changes the one-hour
        // test in onRestart.
        lastPauseTime = System.currentTimeMillis();

        // Hides the soft keyboard using the window token of the root view.
        UrlUtils.hideKeyboard(this, getWindow().getDecorView().getRootView().getWindowToken());
    }

    @Override
    public final void onRestart()
    {
        super.onRestart();
        resumed = true;

        // Runs again because the process may have been rebuilt while stopped, which clears the
        // statics.
        initGlobals();

        if (pauseDate != null)
        {
            long now = System.currentTimeMillis();
            // Example: a pause at 10:00:00 and a restart at 11:00:01 gives 3601 s, which is over
            // 3600, so every screen closes and Start_Activity is launched; at exactly 3600 s the
            // screen stays.
            long sec = (now - lastPauseTime) / 1000;
            if(sec > 3600) // one hour
            {
                finishAll();
                finish();
                Intent intent = new Intent();
                intent.setClass(this, Start_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // Repeats the same test with a fresh clock reading, so the cart refresh runs only when the
        // screen was not sent back to Start_Activity above.
        if(pauseDate != null && (System.currentTimeMillis() - lastPauseTime) / 1000 <= 3600) {
            if(sessionHelper == null) {
                sessionHelper = new CartListRequest();
            }
            sessionHelper.refreshCart();
        }
        // Cleared so a restart without a matching pause skips both time checks.
        pauseDate = null;
    }

    @Override
    protected void onResume()
    {
        // Only marks the screen resumed; the pause-time checks happen in onRestart, which runs
        // only after the screen was stopped.
        super.onResume();
        resumed = true;
    }
}
