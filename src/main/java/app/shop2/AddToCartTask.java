/*
 * Sends one add-to-cart POST and reports the outcome on the thread that created the task.
 * sendRequest builds the body from productId, quantity, deliveryType and the stored user
 * credentials, and passes this task to HttpClient as its RequestCallback. handleResponse parses
 * the reply into result and re-posts the message to CartHandler. CartHandler forwards code "000"
 * to the outer listener's onError and otherwise shows the server's title and first message in a
 * dialog. A failed request with id 7000 shows a network-error dialog instead.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import app.dialog.MessageDialog;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public final class AddToCartTask implements RequestCallback {
    public final CartResult result = new CartResult();
    public final RequestCallback listener;
    public final CartHandler handler;
    /**
     * Must be set before sendRequest; handleResponse and CartHandler both ignore any message whose
     * what differs from it.
     */
    public int requestId;
    public int status;
    public int productId;
    public int quantity;
    public int deliveryType;

    public AddToCartTask(Context context, RequestCallback listener) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so the task
        // must be built on a thread that has one.
        handler = new CartHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        // Status 2 is reported before the body is built; onError later reports status 1.
        listener.onStatus(2);
        JSONObject obj = new JSONObject();
        // An exception while filling the body keeps only the fields added so far, and the request
        // is still sent.
        try {
            obj.put("ec_prod_uid", productId);
            obj.put("purchase_qty", quantity);
            obj.put("purchase_qty", quantity);
            obj.put("delivery_type", deliveryType);
            obj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            obj.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        // waits until no other thread holds the class lock
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestId, this, false, false, "https://api.shop.example/" + "gateway/app/search/addShoppingCart", "POST", obj);
    }

    @Override
    public void handleResponse(Message msg) {
        // Messages for other request ids are dropped without parsing.
        if (msg.what == requestId) {
            String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            result.parseJson(json);

            // Re-posts the same message with zero delay, so the dialog work runs on the handler's
            // thread after result has been filled.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int requestId) {
        // Every error reports status 1; only id 7000 also reaches the handler. The parameter
        // shadows the requestId field.
        listener.onStatus(1);
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public final class CartResult extends ApiResponse {
    }

    public static final class CartHandler extends Handler {

        /**
         * Both are held weakly so a queued message does not keep them alive; if either has been
         * collected, handleMessage returns and does nothing.
         */
        public final WeakReference<AddToCartTask> owner;
        public final WeakReference<Context> context;

        public CartHandler(AddToCartTask owner, Context context) {
            this.owner = new WeakReference<AddToCartTask>(owner);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            AddToCartTask listener = owner.get();
            Context c = context.get();
            if (c == null || listener == null) return;

            super.handleMessage(msg);

            switch (msg.what) {
                case 7000: {
                    // The task itself is given to the dialog as its RequestCallback, and the
                    // task's reload() re-sends the same request.
                    MessageDialog d = new MessageDialog(c, listener, "", c.getString(R.string.network_error));
                    MessageDialog.show(c, d);
                    break;
                }
                default: {
                    if (msg.what == listener.requestId) {
                        // Code "000" goes to the outer listener's onError. Any other code,
                        // including null, shows the title and the first message, or an empty body
                        // when messages is empty.
                        boolean error = listener.result.code != null && listener.result.code.equals("000") ? true : false;

                        if (error) {
                            listener.listener.onError(listener.requestId);
                        } else {
                            MessageDialog d = new MessageDialog(c, null, listener.result.title + "",
                                    "" + (((ArrayList<?>) listener.result.messages).size() > 0
                                            ? (String) ((ArrayList<?>) listener.result.messages).get(0) : ""));
                            MessageDialog.show(c, d);
                        }
                    }
                    break;
                }
            }
        }
    }
}
