/*
 * Provides a base screen for the shop's activities: onCreate builds a frame with a content
 * container and a bottom menu, and subclasses add their own layout to it through setContentLayout.
 * It implements RequestCallback, so network requests report loading, timeouts and errors to
 * dialogs this class owns. The promotion flow starts in loadPromotion, which sends a ticket
 * request with code 6114. The reply arrives in onError, which opens the checkout web page, starts
 * login with request 888 or shows a dialog. Login and checkout results return through
 * onActivityResult, and an attach listener watches the container's layout to hide the bottom menu
 * when the shape is wide.
 */
package com.solnonia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dialog.CancelableAlertDialog;
import app.dialog.ErrorDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageAlertDialog;
import app.shop2.ProductCategory;
import app.shop2.RequestCallback;
import app.shop2.TicketRequest;

import app.net.AnalyticsHelper;
import network.HttpClient;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.MWebView;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyFone_Base_Activity extends Base_Activity implements RequestCallback, View.OnClickListener {
    /**
     * Static, so the selected tab is shared by every instance; each new screen's onCreate draws
     * its bottom menu from this value.
     */
    public static int menuState = 1;
    /**
     * Read by ShowMenuRunnable before it shows the bottom menu. While it is false, a layout pass
     * can still hide the menu but never shows it again.
     */
    public boolean layoutReady;

    public LinearLayout   mainLayout;
    public View           contentView;
    public View_v3BottomMenu bottomMenu;
    public Context appContext;
    // The screen itself, under the name the older list screens read
    public Context context = this;

    public LoadingDialog  loadingDialog;
    public ErrorDialog    errorDialog;

    public ViewTreeObserver viewTreeObserver        = null;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener  = null;
    public AttachListener                          attachListener = null;

    /**
     * Together with promotionType, read by loadPromotion when it builds the ticket request;
     * promotionType 0 selects "app_promotion" and 1 selects "app_vip".
     */
    public int    promotionId;
    public int    promotionType;
    /**
     * Created once by loadPromotion and reused on later calls; onError reads its parsed reply and
     * category.
     */
    public TicketRequest promotionRequest = null;

    public MyFone_Base_Activity() {
        super();
        mainLayout = null;
        contentView = null;
        loadingDialog = null;
        errorDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Both fields refer to the same AddressSource, built on the application context so it does
        // not hold this screen.
        addressData = rootLayout = new com.solnonia.data.AddressSource(appContext);
        setContentView(R.layout.activity_base);

        View decor = getWindow().getDecorView();
        // Lets the layout extend under the status bar while keeping stable insets.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_main);

        bottomMenu = (View_v3BottomMenu) findViewById(R.id.view_v3BottomMenuMain);
        // Draws the tab held in the shared static menuState, so a tab chosen on an earlier screen
        // carries over.
        bottomMenu.updateTabs(menuState);

        mainLayout = (LinearLayout) findViewById(R.id.linearLayout_main);
        layoutReady = true;

        // The listener is removed before it is added so that the container never holds this
        // listener twice.
        if (mainLayout != null) {
            attachListener = new AttachListener(this);
            mainLayout.removeOnAttachStateChangeListener(attachListener);
            mainLayout.addOnAttachStateChangeListener(attachListener);
        }
    }

    public final void setContentLayout(int layoutId) {
        // Inflating with no parent means the root's layout_ attributes are not applied; the view
        // gets the container's default params. This must run after onCreate, because mainLayout is
        // null before then.
        contentView = LayoutInflater.from(this).inflate(layoutId, null);
        mainLayout.addView(contentView);
    }

    /** The frame is set up in onCreate; this only shows or hides its bottom menu, for good when hidden. */
    public final void initFrame(boolean showBottomMenu) {
        // Also sets layoutReady, which ShowMenuRunnable checks, so a later layout pass cannot
        // bring back a menu that was hidden here.
        layoutReady = showBottomMenu;
        bottomMenu.setVisibility(showBottomMenu ? View.VISIBLE : View.GONE);
    }

    public final void setTitleText(String title) {
        setTitle(title);
    }

    /** The older screens' cart button mode (1: shown in the title); the frame keeps it for them. */
    public int cartMode;

    public final void setCartMode(int mode) {
        // Only stored; nothing in this class reads cartMode.
        cartMode = mode;
    }

    public final void setTitleBackground(int resId) {
        // Sets the background of the content container, not of the action bar.
        mainLayout.setBackgroundResource(resId);
    }

    public final void hideTitleBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final void onLoading(boolean request) {
        // A new dialog is built only when none is showing, so repeated calls while a request runs
        // do not stack dialogs.
        if ((this.loadingDialog == null) || !this.loadingDialog.isShowing()) {
            try {
                // Any exception from building or showing the dialog is dropped, so the call then
                // has no visible effect.
                this.loadingDialog = new LoadingDialog(this, request);
                this.loadingDialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Dismisses the dialog opened by onLoading, if one is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
              loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onTimeout() {
        // Only acts while the resumed flag inherited from Base_Activity is set, and only when no
        // error dialog is showing, so a burst of timeouts shows a single dialog.
        if (resumed) {
            if (this.errorDialog == null || this.errorDialog.dialog == null || !this.errorDialog.dialog.isShowing()) {
                try {
                    this.errorDialog = new ErrorDialog(this, handler,
                            getString(R.string.network_error));
                    this.errorDialog.showDialog();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public final void showError(String errorCode) {
        if (resumed) {
            if (this.errorDialog == null || this.errorDialog.dialog == null || !this.errorDialog.dialog.isShowing()) {
                try {
                    // Unlike onTimeout, this path calls prepare before showDialog and shows the
                    // code passed in rather than the fixed network-error string.
                    this.errorDialog = new ErrorDialog(this, handler, errorCode);
                    this.errorDialog.prepare();
                    this.errorDialog.showDialog();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void logout(boolean isABuy) {
        // The user id and token are read into the request body before the stored values are
        // cleared below; reversing the order would send empty credentials.
        JSONObject params = new JSONObject();
        try {
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }

        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.flush();
        // Sent with request code 6031 and no callback.
        HttpClient.request(6031, null, false, false, "https://api.shop.example/gateway/app/device/logout", "POST", params);

        PrefsHelper.putBoolean("islogin", false);
        PrefsHelper.putString("user_uid", "");
        PrefsHelper.putString("token", "");
        // BuyableAdult is written through the SharedPreferences editor directly and is skipped
        // when PrefsHelper has no preferences loaded.
        SharedPreferences preferences = PrefsHelper.prefs;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("BuyableAdult", -1);
            editor.commit();
        }
        PrefsHelper.putString("AccountType", "");
        PrefsHelper.putBoolean("isAdult", false);

        // Loads the web logout pages in WebViews that are never attached, so server sessions end
        // without showing anything. The page URLs come from the local database.
        if (isABuy) {
            // ABuy logout
            MWebView abuyLogoutWebView = new MWebView(this);
            AppDatabase db = AppDatabase.getInstance(getApplicationContext());
            String url = db.urlDao().getUrl("abuy_logout_url");

            abuyLogoutWebView.loadUrl(url);
        }

        // App logout
        MWebView appLogoutWebView  = new MWebView(this);
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        String url = db.urlDao().getUrl("logout_url");
        appLogoutWebView.loadUrl(url);
    }

    public final void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(MyFone_Base_Activity.this, OneIDLoginActivity.class);
        // Request code 888 routes the result to onLoginStateChanged in onActivityResult.
        startActivityForResult(intent, 888);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mainLayout != null) {
            mainLayout.removeOnAttachStateChangeListener(attachListener);
        }
        // Shuts down the executor held by HttpClient, not one owned by this screen.
        if (HttpClient.executor != null) {
            HttpClient.executor.shutdown();
        }
        System.gc();
        super.onDestroy();
    }

    protected void onLoginStateChanged(boolean isLogin) {
        if (!isLogin) {
            Toast.makeText(this, getString(R.string.toast_login_yet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The registered listener sees every result before this class handles codes 888 and 2.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 888) {
            // The login screen's outcome is read back from preferences, not from the result
            // intent.
            boolean loginState = PrefsHelper.getBoolean("islogin", false);
            onLoginStateChanged(loginState);
        }
        // The shopping cart page returned 222: reload the current screen
        else if (requestCode == 2 && resultCode == 222) {
            // Code 2 is the request used by onError to open the checkout page. Which screen
            // reloads depends on the concrete subclass, and other subclasses ignore the result.
            if (this instanceof Home_Activity) {
                ((Home_Activity) this).refreshCurrentPage();
            }
            else if (this instanceof ACT_detail) {
                ((ACT_detail) this).readIntentExtras();
                ((ACT_detail) this).handler4.sendEmptyMessage(0);
            }
            else if (this instanceof ACT_ProductsListView) {
                ((ACT_ProductsListView) this).handler6.sendEmptyMessageDelayed(0, 0L);
            }
        }
    }

    public PreferenceManager.OnActivityResultListener activityResultListener;

    @Override
    public void handleResponse(Message msg) {}

    @Override
    public void onStatus(int statusCode) {}

    @Override
    public void onError(int requestCode) {
        // Result of the promotion ticket request
        if (requestCode == 6114) {
            this.handler.sendEmptyMessage(7002);

            // The reply to request 6114 is handled here. Only the first parsed entry is read, and
            // its code chooses the branch below.
            ArrayList<ProductCategory> items = this.promotionRequest.ticketParser.children;
            ProductCategory first = items.get(0);
            // Success: opens the checkout web page with the user id and token appended to the
            // stored URL. It uses request code 2, so a 222 result reloads this screen.
            if (first.code.equals("000")) {
                AppDatabase db = AppDatabase.getInstance(getApplicationContext());
                String url = db.urlDao().getUrl("promotion_shopping_cart");

                Intent intent = new Intent();
                intent.setClass(MyFone_Base_Activity.this, MBuyWebView_Activity.class);

                Bundle bundle = new Bundle();
                bundle.putString("url", url + "&twmf_uid=" + PrefsHelper.getString("user_uid", "")
                        + "&token=" + PrefsHelper.getString("token", ""));
                bundle.putString("title", getString(R.string.title_shopping_cart));
                bundle.putBoolean("isExit", false);
                bundle.putBoolean("isBack", false);
                bundle.putBoolean("checkLogin", true);
                bundle.putString("car_category", promotionRequest.category);
                bundle.putString("car_ticket", first.name);
                // For example, promotionId 125 becomes the string "125".
                bundle.putString("car_promotion_id", new StringBuilder("").append(promotionId).toString());

                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
            else if (first.code.equals("400")) {
                // Code 400 means the user must sign in again.
                goToLogin();
            }
            else if (first.code.equals("4000")) {
                // The reply's messages list holds the message String first.
                CancelableAlertDialog dialog = new CancelableAlertDialog(this, null, null, first.messages.get(0));
                dialog.setButtonTexts(getString(R.string.button_ok), getString(R.string.button_retry));
                // Final copies let the anonymous listener read the dialog's cancelled flag and the
                // reply's delay.
                final CancelableAlertDialog dialog2 = dialog;
                final ProductCategory firstLevel1 = first;
                final Dialog.OnDismissListener cancelDialog = new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the user chose retry rather than cancel, message 7001 goes to the
                        // activity's handler. The Handler declared next shadows that field only
                        // for the delayed retry. For example, a delay of 3 reruns loadPromotion
                        // after 3000 ms.
                        if (!dialog2.cancelled) {
                            Message msg = new Message();
                            msg.what = 7001;
                            msg.obj = false;
                            handler.sendMessage(msg);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPromotion();
                                }
                            }, firstLevel1.delay * 1000);

                        }
                        else {
                            // Cancelled: message 7002 goes to the activity's handler, the same
                            // message this method sends on entry.
                            handler.sendEmptyMessage(7002);
                        }
                    }
                };
                dialog.setOnDismissListener(cancelDialog);
                dialog.showDialog();
            }
            else if (first.code.equals("4010") || first.code.equals("4011") || first.code.equals("4020")) {
                MessageAlertDialog dialog = new MessageAlertDialog(this, first.messages.get(0), getString(R.string.button_ok), 0);
                // These codes only need acknowledging, so the dismiss listener does nothing.
                dialog.setOnDismissListener(new DismissListener());
                dialog.showDialog();
            }
            else if (first.code.equals("305")) {
                MessageAlertDialog dialog = new MessageAlertDialog(MyFone_Base_Activity.this, first.messages.get(0), getString(R.string.button_ok), 0);
                // After code 305 is acknowledged, the current screen reloads, as after a 222
                // result from checkout.
                dialog.setOnDismissListener(new Dialog.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                      if (MyFone_Base_Activity.this instanceof Home_Activity) {
                        ((Home_Activity) MyFone_Base_Activity.this).refreshCurrentPage();
                      }
                      else if (MyFone_Base_Activity.this instanceof ACT_detail) {
                        ((ACT_detail) MyFone_Base_Activity.this).readIntentExtras();
                        ((ACT_detail) MyFone_Base_Activity.this).handler4.sendEmptyMessage(0);
                      }
                      else if (MyFone_Base_Activity.this instanceof ACT_ProductsListView) {
                        ((ACT_ProductsListView) MyFone_Base_Activity.this).handler6.sendEmptyMessageDelayed(0, 0L);
                      }
                    }
                });
                dialog.showDialog();
            }
            else {
                try {
                    // Any other code shows the reply's title with its full message list;
                    // exceptions from showing the dialog are dropped.
                    new MessageAlertDialog((Context) MyFone_Base_Activity.this, (OneIDLoginActivity.FinishHandler) null, first.title, first.messages).showDialog();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void reload() {}

    public final class AttachListener implements View.OnAttachStateChangeListener {
        public final MyFone_Base_Activity activity;

        public AttachListener(MyFone_Base_Activity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Each attach takes the current window's observer and creates a new layout listener.
            // Both are stored on the activity so that detach can remove the same pair.
            activity.viewTreeObserver = v.getViewTreeObserver();
            activity.layoutListener = new LayoutChangeListener(this);
            activity.viewTreeObserver.addOnGlobalLayoutListener(activity.layoutListener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (activity.viewTreeObserver != null && activity.layoutListener != null) {
                activity.viewTreeObserver.removeOnGlobalLayoutListener(activity.layoutListener);
            }
        }
    }

    // Dismissing needs no follow-up
    public final class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {}
    }

    public final class LayoutChangeListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
        public final AttachListener attachListener;

        public LayoutChangeListener(AttachListener attachListener) {
            super();
            this.attachListener = attachListener;
        }

        // Hides the bottom menu while the content is almost square or wider
        @Override
        public void onGlobalLayout() {
            // Worked example: width 1080 and height 1100 give about 0.98, which hides the menu;
            // 1080 by 1920 gives 0.5625, which posts ShowMenuRunnable. With a height of zero, a
            // nonzero width divides to Infinity and hides the menu, while 0/0 gives NaN, which
            // fails the comparison and takes the show path.
            int height = attachListener.activity.mainLayout.getHeight();
            int width = attachListener.activity.mainLayout.getWidth();
            double ratio = (double) width * 1.0 / height;
            if (ratio > 0.9) {
                attachListener.activity.bottomMenu.setVisibility(View.GONE);
            } else {
                Handler handler = new Handler();
                // Every narrow layout pass posts its own runnable. The 160 ms delay lets the
                // layout settle before the menu reappears.
                handler.postDelayed(new ShowMenuRunnable(this), 160L);
            }
        }
    }

    public final class ShowMenuRunnable implements Runnable {
        public final LayoutChangeListener layoutListener;

        public ShowMenuRunnable(LayoutChangeListener layoutListener) {
            super();
            this.layoutListener = layoutListener;
        }

        @Override
        public void run() {
            // layoutReady is set in onCreate and cleared by the screens that hide the menu.
            if (layoutListener.attachListener.activity.layoutReady) {
                layoutListener.attachListener.activity.bottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    // Requests a promotion ticket, or opens the login page when signed out
    public final void loadPromotion() {
        boolean isLogin = PrefsHelper.getBoolean("islogin", false);

        if (isLogin) {
            // A single request object is reused across calls, keeping the one that onError reads.
            if (promotionRequest == null) {
                promotionRequest = new TicketRequest(this, this);
            }
            TicketRequest requestTicket = promotionRequest;
            int requestCode = 6114;
            int productId = promotionId;
            int requestTicketType = promotionType;

            requestTicket.requestCode = requestCode;
            requestTicket.productId = productId;

            // Any other type leaves the category set by the previous call, or by the request's own
            // default.
            if (requestTicketType == 0) {
                requestTicket.category = "app_promotion";
            } else if (requestTicketType == 1) {
                requestTicket.category = "app_vip";
            }

            requestTicket.sendRequest();
        } else {
            goToLogin();
        }
    }

    // Checkout step 1 for the product (category 0 promote, 1 group buy, 2 special zone)
    public void buyProduct(int category, int productId) {
        Intent intent = new Intent();
        // The payment screen is named by class string, so the compiler does not check it.
        intent.setClassName(this, "com.solnonia.activity.payment.PaymentStep1_Activity");
        intent.putExtra("category", category);
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    public void showBuyDialog(int category, int productId) {
        // Starts checkout directly; no dialog is shown.
        buyProduct(category, productId);
    }

    // The local database as the checkout forms read their address lists (set in onCreate)
    public com.solnonia.data.AddressSource addressData, rootLayout;

    // The frame has no top bar of its own: its back button is the device's back, enabled here
    public final void initTopBarButtons() {
        setBackEnabled(true);
    }

    // A screen's notice line, shown above its content
    public TextView noticeView;

    public final void setNoticeText(String text) {
        // The view is created on first use and inserted at index 0, ahead of the content added by
        // setContentLayout. Later calls only change its text.
        if (noticeView == null) {
            noticeView = new TextView(this);
            mainLayout.addView(noticeView, 0);
        }
        noticeView.setText(text);
    }

    // Redraws the bottom menu's state (after an order)
    public final void refreshStatus() {
        bottomMenu.updateTabs(menuState);
    }

    // Marks the bottom-menu tab this screen belongs to
    public final void setSelectedTab(int tab) {
        // Writing the static field makes later screens open on this tab too.
        menuState = tab;
        bottomMenu.updateTabs(tab);
    }

    public void startLogin() {
        goToLogin();
    }

    // True when the device has a connected network
    public boolean checkInternet() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the system has no connectivity service or no active network.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
