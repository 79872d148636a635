/*
 * Sends an add-to-cart POST built from the stored user id and token plus the public productUid,
 * quantity and deliveryType fields, and reports back through the listener. A reply whose what
 * matches requestCode is parsed into response on the calling thread. The same Message is then
 * re-posted to CartHandler, which calls the listener's onError with requestCode on code "000" and
 * otherwise shows an error dialog. Set the fields before requestAddToCart or reload, since both
 * read them at send time.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class AddToCartRequest implements Callback {

    public final CartHandler handler;
    public final CartResponse response = new CartResponse();

    public final Callback listener;
    public int productUid;
    public int requestCode;
    public int quantity;
    public int pendingCount;
    public int deliveryType;


    public AddToCartRequest(Context context, Callback listener) {
        handler = new CartHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        requestAddToCart();
    }

    public final void requestAddToCart() {
        // Status 2 goes to the listener before anything is sent; onError later sends status 1.
        listener.onStatus(2);

        JSONObject json = new JSONObject();
        // A failing put is swallowed, so the request still goes out with whatever keys were added.
        try {
            json.put("twmf_uid", PrefsHelper.getString("user_uid",""));
            json.put("token", PrefsHelper.getString("token",""));
            json.put("ec_prod_uid",productUid);
            json.put("purchase_qty",quantity);
            json.put("delivery_type",deliveryType);
        } catch (Exception ignore) {
        }
        AnalyticsHelper.prepare();
        // This object is the HttpClient callback, so replies arrive in handleResponse and failures
        // in onError.
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/browse/addShoppingCart", "POST", json);
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void handleResponse(final Message msg) {
        if (msg.what != requestCode) return;

        // Concatenating with "" turns a null obj into the text "null" instead of throwing.
        response.parse(msg.obj + "");

        // Re-posting with zero delay moves the rest of the work onto the handler's thread, after
        // parsing has filled response.
        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public final void onError(int requestId) {
        listener.onStatus(1);
        // Status 1 goes out for every failure id, but only 7000 reaches the handler and its
        // network-error dialog.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    public static final class CartHandler extends Handler {

        /**
         * Weak references let the loader and its context be collected while a message is queued;
         * handleMessage drops the message if either is gone.
         */
        public final WeakReference<AddToCartRequest> presenter;
        public final WeakReference<Context> contextRef;

        public CartHandler(AddToCartRequest presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final AddToCartRequest presenter = this.presenter.get();
            if (null == context || null == presenter) return;

            super.handleMessage(msg);

            final int requestCode = msg.what;
            if (7000 == requestCode) {
                MessageDialog.show(context, new MessageDialog(context, presenter, "", context.getString(R.string.network_error)));
                return;
            }

            if (requestCode != presenter.requestCode) return;

            final CartResponse response = presenter.response;
            final String code = response.code;
            if (code != null && code.equals("000")) {
                presenter.listener.onError(presenter.requestCode);
            } else {
                // Prefixing with "" shows a null message as "null"; with no errors the second text
                // is empty.
                MessageDialog.show(context, new MessageDialog(context, null, "" + response.message, "" + (response.errors.size() > 0 ? response.errors.get(0) : "")));
            }
        }
    }

    public final class CartResponse extends ApiResponse {
    }
}
