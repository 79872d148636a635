/*
 * Adds a product to the shopping cart for the stored user and reports to a Callback. The caller
 * sets the product, channel, quantity and delivery fields, then addToCart posts them with the
 * stored uid and token through HttpClient. handleResponse parses the reply into CartResult,
 * reports status 1 and queues the message to CartHandler, which calls onError(id) on "000" or
 * shows a message dialog otherwise. Failed requests reach onError, which also reports status 1 and
 * forwards 7000.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import app.dialog.MessageDialog;
import api.ApiResponse;
import app.net.AnalyticsHelper;
import network.HttpClient;
import com.solnonia.util.PrefsHelper;

public final class ShoppingCartAdder implements Callback {
    public final Callback callback;
    public final CartResult result;
    public int channelId;
    public int deliveryType;
    public int ecProdUid;
    public int pendingUid;
    public final CartHandler handler;
    /**
     * Sent as purchase_qty without any check here, so zero or a negative value goes out as given.
     */
    public int purchaseQty;
    public int id;
    public int productId;

    public final class CartResult extends ApiResponse {
        public CartResult() {
        }
    }

    public static final class CartHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ShoppingCartAdder> owner;

        public CartHandler(ShoppingCartAdder shoppingCartAdder, Context context) {
            this.owner = new WeakReference(shoppingCartAdder);
            this.contextRef = new WeakReference(context);
        }

        public final void handleMessage(Message msg) {
            boolean SUCCESS = false;
            ShoppingCartAdder adder = (ShoppingCartAdder) this.owner.get();
            Context ctx = (Context) this.contextRef.get();
            // The adder and context are held weakly; a message that arrives after either is gone
            // is dropped.
            if (ctx != null && adder != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A network failure only shows a dialog; status 1 was already reported by
                    // onError.
                    case 7000:
                        MessageDialog.show(ctx, new MessageDialog(ctx, adder, "", ctx.getString(R.string.network_error)));
                        return;
                    default:
                        if (msg.what == adder.id) {
                            CartResult result = adder.result;
                            // Only the exact code "000" counts as success; a null code is treated
                            // as failure.
                            SUCCESS = result.code != null ? result.code.equals("000") : false;
                            if (SUCCESS) {
                                adder.callback.onError(adder.id);
                                return;
                            } else {
                                // The title is result.message, and a null one prints as "null".
                                // The body is the first entry of messages, or empty when there is
                                // none.
                                MessageDialog.show(ctx, new MessageDialog(ctx, null, new StringBuilder().append(result.message).toString(), new StringBuilder().append(result.messages.size() > 0 ? result.messages.get(0) : "").toString()));
                                return;
                            }
                        }
                        return;
                }
            }
        }
    }

    public ShoppingCartAdder(Context context, Callback callback) {
        this.result = new CartResult();
        this.handler = new CartHandler(this, context);
        this.callback = callback;
    }

    public final void reload() {
        addToCart();
    }

    public final void addToCart() {
        // Status 2 is reported before the request; handleResponse and onError in this class each
        // report status 1 afterwards.
        this.callback.onStatus(2);
        JSONObject requestJson = new JSONObject();
        // A failed put is ignored and the request goes out with the keys added before it.
        try {
            requestJson.put("ec_prod_uid", this.ecProdUid);
            requestJson.put("product_id", this.productId);
            requestJson.put("channel_id", this.channelId);
            requestJson.put("purchase_qty", this.purchaseQty);
            requestJson.put("delivery_type", this.deliveryType);
            requestJson.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            requestJson.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        String url = "https://api.shop.example/gateway/app/channels/addShoppingCart";
        int i = this.id;
        // takes the class lock once before preparing the request
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, url, "POST", requestJson);
    }

    public final void handleResponse(Message msg) {
        if (msg.what == this.id) {
            this.result.parse(new StringBuilder().append(msg.obj).toString());
            // Status 1 goes out before the message is queued, so the callback sees it before the
            // success call or the error dialog.
            this.callback.onStatus(1);
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    public final void onStatus(int rid) {
    }

    public final void onError(int rid) {
        this.callback.onStatus(1);
        // Only code 7000 is forwarded to the handler, after status 1 has been reported.
        if (7000 == rid) {
            this.handler.sendEmptyMessage(rid);
        }
    }
}
