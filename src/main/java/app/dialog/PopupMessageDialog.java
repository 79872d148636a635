/*
 * Shows a non-cancelable popup image loaded from the content string, with a close button. The
 * views are built in onCreate, so setClickAction and the close path need the dialog to have been
 * created first. A tap on the image goes to handleAction, which stores its arguments and then
 * takes one of two paths. When action type 1 needs a login, it opens OneIDLoginActivity for
 * request 888. Otherwise it routes the target through ProductRouter, sends an empty Message to the
 * handler, cancels the dialog and clears the image. The login result comes back through
 * activityResultListener, which repeats handleAction with the stored arguments once the user is
 * logged in. Popup type 2 also logs analytics events on play and close.
 */
package app.dialog;

import android.view.Window;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.LinkedHashMap;

import app.net.AnalyticsHelper;
import app.product.list.ProductRouter;
import tracking.GaTracker;

public final class PopupMessageDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    /**
     * en_Title, en_msg_content, en_msgType, en_mHandler and mUrl hold the last handleAction
     * arguments, so the login result can replay the call.
     */
    public String en_Title;
    /**
     * Popup type; 2 adds the analytics events for play and close.
     */
    public final int en_Type;
    public LinearLayout en_ll_root;
    public Handler en_mHandler;
    public int en_msgType;
    public String en_msg_content;
    public String mUrl;
    public ImageView pImage_close;
    public AsyncImageView poImage;
    /**
     * Image address; a null argument becomes the empty string, which skips loading in onCreate.
     */
    public String str;
    /**
     * Registered on the host activity only when handleAction has to start a login.
     */
    public final PreferenceManager.OnActivityResultListener activityResultListener;

    public PopupMessageDialog(Context context, int type, String content) {
        super(context, R.style.self_dialog);
        this.context = null;
        this.en_ll_root = null;
        this.str = "";
        this.activityResultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // 888 is the request code that handleAction uses; the listener returns false in
                // every case.
                if (requestCode == 888) {
                    PopupMessageDialog popupMessageDialog = PopupMessageDialog.this;
                    // Retry the pending action once the login screen reports a logged-in user
                    if (popupMessageDialog.en_msgType == 1 && PrefsHelper.getBoolean("islogin", false)) {
                        PopupMessageDialog.handleAction(popupMessageDialog, popupMessageDialog.mUrl, popupMessageDialog.en_Title, popupMessageDialog.en_msg_content, popupMessageDialog.en_msgType, popupMessageDialog.en_mHandler);
                    }
                    return false;
                }
                return false;
            }
        };
        this.en_Type = type;
        this.context = context;
        if (content == null) {
            this.str = "";
        } else {
            this.str = content;
        }
    }

    /**
     * Static, taking the dialog as self. The arguments are saved into fields first so the login
     * listener can replay the call.
     */
    public static void handleAction(PopupMessageDialog self, String url, String title, String actType, int type, Handler handler) {
        self.mUrl = url;
        self.en_Title = title;
        self.en_msg_content = actType;
        self.en_msgType = type;
        self.en_mHandler = handler;
        // Type 1 needs a logged-in user. The host must be a MyFone_Base_Activity to receive the
        // result listener, and the dialog stays open while the login runs.
        if (type == 1 && !PrefsHelper.getBoolean("islogin", false)) {
            Intent intent = new Intent();
            intent.setClass(self.context, OneIDLoginActivity.class);
            MyFone_Base_Activity base = (MyFone_Base_Activity) self.context;
            base.activityResultListener = self.activityResultListener;
            base.startActivityForResult(intent, 888);
            return;
        }
        // The action type becomes the router's uidMode, and the last route argument is always
        // empty.
        ProductRouter router = new ProductRouter();
        router.uidMode = type;
        router.route(self.context, url, title, actType, "");
        // handler must be non-null here; it receives a blank Message after routing.
        handler.sendMessage(new Message());
        // Closing also hides the image and resets it, as the close button does.
        self.cancel();
        self.poImage.setVisibility(View.GONE);
        self.poImage.resetImage();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == this.pImage_close.getId()) {
            int i = this.en_Type;
            // True only for type 2, since i == 2 already rules out 1.
            if (i != 1 && i == 2) {
                GAManager manager = GAManager.peekInstance();
                // Category and Action are written into the manager's shared params map before the
                // event is queued, replacing any earlier values under those keys.
                LinkedHashMap<String, String> params = manager.params;
                params.put("Category", "NewDownloadAppGame");
                params.put("Action", "GameClose");
                StringBuilder builder = new StringBuilder("https://api.shop.example/gateway/app/ga/event");
                AnalyticsHelper.ensureInit();
                GaTracker.enqueue(manager, params, builder);
            }
            cancel();
            this.poImage.setVisibility(View.GONE);
            this.poImage.resetImage();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.en_ll_root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.popups_dialog_message, null);
        setContentView(this.en_ll_root);
        this.poImage = (AsyncImageView) this.en_ll_root.findViewById(R.id.imageView01_popups);
        this.pImage_close = (ImageView) this.en_ll_root.findViewById(R.id.imageView_close);
        this.pImage_close.setOnClickListener(this);
        View_ConstraintLayoutSquare view_ConstraintLayoutSquare = (View_ConstraintLayoutSquare) this.en_ll_root.findViewById(R.id.relativeLayoutSquare);
        String str = this.str;
        // Loading starts only for a non-null, non-empty address.
        if (str != null && str.length() > 0) {
            this.poImage.loadUrl(str);
        }
        // Neither back nor an outside touch closes it; only the close button or handleAction does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the image's click listener, and poImage exists only after onCreate. The arguments
     * are captured and passed on to handleAction on each tap.
     */
    public final void setClickAction(String url, String title, String act_type, int actionType, Handler mHandler) {
        this.poImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same type 2 check as the close button, but logging GamePlay instead of
                // GameClose.
                int i = PopupMessageDialog.this.en_Type;
                if (i != 1) {
                    if (i == 2) {
                        GAManager manager = GAManager.peekInstance();
                        LinkedHashMap<String, String> params = manager.params;
                        params.put("Category", "NewDownloadAppGame");
                        params.put("Action", "GamePlay");
                        StringBuilder builder = new StringBuilder("https://api.shop.example/gateway/app/ga/event");
                        AnalyticsHelper.ensureInit();
                        GaTracker.enqueue(manager, params, builder);
                    }
                }
                PopupMessageDialog.handleAction(PopupMessageDialog.this, url, title, act_type, actionType, mHandler);
            }
        });
    }
}
