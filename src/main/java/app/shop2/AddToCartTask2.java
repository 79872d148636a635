/*
 * Sends an add-to-cart request and turns the reply into either a callback or an error dialog.
 * Callers fill the public fields, then call sendAddToCart, which reports status 2 to the wrapped
 * callback and posts the product, quantity, delivery type and the stored user uid and token, with
 * this object as the HTTP callback. handleResponse parses the body into cartResponse and forwards
 * the same Message to MyHandler, which shows the dialogs. A transport failure arrives through
 * onError, which reports status 1 and, for code 7000, queues the network-error dialog; reload
 * repeats the send with the current fields.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import tracking.GaTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public final class AddToCartTask2 implements RequestCallback {
    public int purchaseQty;
    public int pendingCode;
    public final RequestCallback callbackGetCartAmount;
    public int deliveryType;
    public final MyHandler shadowHelper;
    public int ecProdUid;

    public final cha_getCartAmount cartResponse = new cha_getCartAmount();

    public int productId;

    /**
     * Tags the outgoing request, and is the only message code besides 7000 that handleResponse and
     * MyHandler act on.
     */
    public int requestCode;

    public int subjectsId;

    /**
     * Holds the task and the context weakly, so a queued message keeps neither alive; once either
     * is collected, the message is dropped without a dialog.
     */
    public static final class MyHandler extends Handler {

        public final WeakReference<AddToCartTask2> mActivity;

        public final WeakReference<Context> mContext;

        public MyHandler(AddToCartTask2 addToCartTask, Context context) {
            this.mActivity = new WeakReference<>(addToCartTask);
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            AddToCartTask2 me = this.mActivity.get();
            Context context = this.mContext.get();
            boolean send_some = false;
            if (!(context == null || me == null)) {
                super.handleMessage(message);
                switch (message.what) {
                    case 7000:
                        // The network-error dialog is given the task itself, while the
                        // server-message dialogs below are given null.
                        MessageDialog.show(context, new MessageDialog(context, me, "", context.getString(R.string.network_error)));
                        break;

                    default:
                        if (message.what == me.requestCode) {
                            // Only code "000" counts as success; a null code falls to the failure
                            // branch.
                            if (me.cartResponse.code != null && me.cartResponse.code.equals("000")) {
                                send_some = true;
                            }
                            if (!send_some) {
                                // On failure, data is cast to a list, and its first entry (or ""
                                // when the list is empty) becomes the dialog body under the server
                                // message; concatenating with "" turns a null message into the
                                // text null.
                                ArrayList stringArrayList = (ArrayList) me.cartResponse.data;
                                MessageDialog.show(context, new MessageDialog(context, null, "" + me.cartResponse.message, "" + (stringArrayList.size() > 0 ? (String) stringArrayList.get(0) : "")));
                                break;
                            } else {
                                // On success, the request code is handed back to the owner through
                                // its onError method, and no dialog is shown.
                                me.callbackGetCartAmount.onError(me.requestCode);
                            }
                        }
                        break;
                }
            }
        }
    }

    public final class cha_getCartAmount extends ApiResponse {
    }

    public AddToCartTask2(Context context, RequestCallback verifyCallback) {
        this.shadowHelper = new MyHandler(this, context);
        this.callbackGetCartAmount = verifyCallback;
    }

    @Override
    public final void onStatus(int requestCode) { }

    @Override
    public final void reload() {
        sendAddToCart();
    }

    public final void sendAddToCart() {
        this.callbackGetCartAmount.onStatus(2);
        JSONObject json = new JSONObject();
        try {
            json.put("ec_prod_uid", this.ecProdUid);
            json.put("product_id", this.productId);
            json.put("subjects_id", this.subjectsId);
            json.put("purchase_qty", this.purchaseQty);
            json.put("delivery_type", this.deliveryType);
            json.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            json.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        int i = this.requestCode;
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, "https://api.example/gateway/app/member/subjects/addShoppingCart", "POST", json);
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String str = GaTracker.concat(new StringBuilder(), message.obj, "");
            this.cartResponse.parse(str);
            this.shadowHelper.sendMessageDelayed(message, 0);
        }
    }

    @Override
    public final void onError(int requestCode) {
        this.callbackGetCartAmount.onStatus(1);
        if (7000 == requestCode) {
            this.shadowHelper.sendEmptyMessage(requestCode);
        }
    }
}
