/*
 * Sends an add-to-cart POST built from the public product fields plus the stored user uid and
 * token, and turns the outcome into callback calls and dialogs. A caller sets requestCode and the
 * product fields, then calls requestAddToCart or reload. This object is handed to
 * HttpClient.request as its Callback, and handleResponse and onError take the reply or error code.
 * Replies are parsed into the shared response object and re-posted to AddToCartHandler, which
 * reads that object to decide between notifying the callback and showing a message dialog. The
 * handler holds the request and context weakly, so it drops messages once either has been
 * collected.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.solnonia.util.PrefsHelper;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import org.json.JSONObject;
import app.dialog.MessageDialog;

public final class AddToCartRequest3 implements Callback {

    public int ecProdUid;
    public int productId;
    public int subjectsId;
    public int purchaseQty;
    public int pendingQty;
    public int deliveryType;

    /**
     * Tags this request's HTTP messages: handleResponse and the handler ignore any message whose
     * what differs, so it has to be set before the request is sent.
     */
    public int requestCode;

    public final Callback callback;
    public final AddToCartHandler handler;
    public final AddToCartResponse response;

    public AddToCartRequest3(Context context, Callback callback) {
        response = new AddToCartResponse();
        handler = new AddToCartHandler(this, context);
        this.callback = callback;
    }

    @Override
    public final void reload() {
        requestAddToCart();
    }

    public void requestAddToCart() {
        // Status 2 is reported before the body is built; onError reports status 1.
        callback.onStatus(2);

        JSONObject jsonPost = new JSONObject();
        try {
            jsonPost.put("ec_prod_uid", ecProdUid);
            jsonPost.put("product_id", productId);
            jsonPost.put("subjects_id", subjectsId);
            jsonPost.put("purchase_qty", purchaseQty);
            jsonPost.put("delivery_type", deliveryType);
            // A missing user uid or token is sent as an empty string.
            jsonPost.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            jsonPost.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception localException) {
        }

        // waits for any thread holding the AnalyticsHelper class lock
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.ensureInitialized();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/subjects/addShoppingCart", "POST", jsonPost);
    }

    public final class AddToCartResponse extends ApiResponse {}

    @Override
    public final void handleResponse(Message response) {
        if (response.what == requestCode) {
            // this.response is the parsed-reply field; the parameter of the same name is the raw
            // Message.
            this.response.parse(GaTracker.concat(new StringBuilder(), response.obj, ""));
            // Re-posts the same Message so the callback or dialog work runs on the handler's
            // thread after the response field has been filled.
            handler.sendMessageDelayed(response, 0);
        }
    }

    @Override
    public final void onError(int requestCode) {
        // Status 1 is reported for every error code, but only code 7000 also shows the network
        // dialog.
        callback.onStatus(1);
        // 7000: network failure
        if (7000 == requestCode) {
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public final void onStatus(int status) {
    }

    public static final class AddToCartHandler extends Handler {

        public final WeakReference<AddToCartRequest3> request;
        public final WeakReference<Context> context;

        public AddToCartHandler(AddToCartRequest3 request, Context context) {
            this.request = new WeakReference<AddToCartRequest3>(request);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            AddToCartRequest3 request = this.request.get();
            Context context = this.context.get();
            if (context == null || request == null) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {

                // 7000 is checked before requestCode, so a reply tagged 7000 would be shown as a
                // network error.
                case 7000:
                    MessageDialog dialog = new MessageDialog(context, request, "", context.getString(R.string.network_error));
                    MessageDialog.show(context, dialog);
                    return;
            }

            if (msg.what == request.requestCode) {

                // On code "000" the callback's onError receives the request code. Any other code
                // shows the server message, where a null message becomes the text "null", with the
                // first entry of messages as detail, or an empty detail when the list is empty.
                boolean isSuccess = "000".equals(request.response.code);

                if (isSuccess) {
                    request.callback.onError(request.requestCode);
                } else {
                    String message = request.response.message + "";
                    ArrayList messages = (ArrayList) request.response.messages;
                    String parameter = new StringBuilder("").append(messages.size() > 0 ? (String) messages.get(0) : "").toString();
                    MessageDialog dialog = new MessageDialog(context, null, message, parameter);
                    MessageDialog.show(context, dialog);
                }
            }
        }
    }
}
