/*
 * Posts an add-to-cart call for one product and turns the reply into listener callbacks or a
 * dialog. sendRequest sends productUid, purchaseQty and deliveryType with the stored user uid and
 * token, and reports status 2 to the listener directly. The HTTP client then calls handleResponse
 * or onError. handleResponse parses into the shared parser field before re-posting the message to
 * AddToCartHandler, because handleMessage reads that parser. requestCode must be set before
 * sending and must differ from 7000, which the handler treats as a network failure.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public final class AddToCartRequest4 implements Callback {

    public final AddToCartHandler handler;
    public final Callback listener;
    public final CartResponse parser = new CartResponse();
    /**
     * requestCode ties replies to this request; handleResponse and the handler ignore any message
     * whose what differs from it.
     */
    public int requestCode, productUid, deliveryType, purchaseQty, reservedFlag;

    public AddToCartRequest4(Context context, Callback callback) {
        handler = new AddToCartHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        listener.onStatus(2);
        JSONObject params = new JSONObject();
        try {
            // Missing preferences fall back to empty strings, so the request still goes out
            // without login data.
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
            params.put("ec_prod_uid", productUid);
            params.put("purchase_qty", purchaseQty);
            params.put("delivery_type", deliveryType);
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(
                requestCode, this, false, false,
                "https://api.shop.example/gateway/app/favorite/addShoppingCart",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            // Concatenating with "" turns a null obj into the text "null" rather than throwing.
            parser.parse(msg.obj + "");
            // The handler was built without a Looper, so it belongs to the thread that constructed
            // this request, and the listener and dialog calls run there.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onStatus(int messageCode) {
    }

    @Override
    public void onError(int errorCode) {
        // Status 1 goes to the listener on every error, before the check below; only 7000 reaches
        // the handler.
        listener.onStatus(1);
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    public static final class AddToCartHandler extends Handler {

        /**
         * Weak references let the request and context be collected while messages are still
         * queued; handleMessage then drops the message.
         */
        public final WeakReference<AddToCartRequest4> states;
        public final WeakReference<Context> context;

        public AddToCartHandler(AddToCartRequest4 request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("all")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            AddToCartRequest4 request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 != message.what) {
                if (message.what == request.requestCode) {
                    // A "000" code is passed to the listener through onError with the request
                    // code; any other code shows the server's message and the first list entry.
                    if ("000".equals(request.parser.code))
                        request.listener.onError(request.requestCode);
                    else {
                        String title = request.parser.message + "";
                        // An empty list yields an empty dialog body instead of an index error.
                        ArrayList list = (ArrayList) request.parser.list;
                        MessageDialog.show(
                                context,
                                new MessageDialog(
                                        context, null,
                                        title,
                                        "" + (list.size() > 0 ? (String) list.get(0) : "")
                                )
                        );
                    }
                }
            } else
                MessageDialog.show(
                        context,
                        new MessageDialog(context, request, "",
                                context.getString(R.string.network_error)
                        ));
        }
    }

    public final class CartResponse extends ApiResponse {
    }
}
