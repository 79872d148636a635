/*
 * Sends one add-to-cart POST and reports the outcome through a Callback listener and dialogs.
 * request() reads the public fields and stored credentials into a JSON body and hands it to
 * HttpClient with this object as the Callback. handleResponse() parses the reply into cartResult
 * and forwards the same Message to CartHandler. CartHandler then shows a network-error dialog or
 * the server's title and first message, or calls the listener's onError. Set ecProdUid,
 * purchaseQty, deliveryType and requestId before calling request().
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 加入購物車。
 */
public final class AddToCart implements Callback {
    public final CartHandler handler;
    public final Callback listener;

    // HTTP 回應資料處理物件
    public final CartResult cartResult = new CartResult();

    // HTTP 請求物件相關資訊
    public int ecProdUid;
    public int purchaseQty;
    public int deliveryType;
    public int extra;
    // HTTP 請求編號
    public int requestId;

    /**
     * 加入購物車的回應結果。
     */
    public final class CartResult extends ApiResponse {
    }

    // 處理 API 回應訊息
    public static final class CartHandler extends Handler {
        public final WeakReference<AddToCart> activityRef;
        public final WeakReference<Context> contextRef;

        public CartHandler(final AddToCart activity, final Context context) {
            activityRef = new WeakReference<>(activity);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            // 檢查 Context 變數是否已被清除
            final AddToCart instance = activityRef.get();
            final Context context = contextRef.get();
            // Either weak reference may already be cleared once the screen or this object is gone;
            // the message is then dropped without any dialog.
            if (context == null || instance == null) {
                return;
            }

            super.handleMessage(msg);

            // 7000 arrives only through onError, which sends it as an empty message; this branch
            // shows the network_error string.
            if (msg.what == 7000) {
                MessageDialog.show(context,
                        new MessageDialog(context,
                                instance,
                                "",
                                context.getString(R.string.network_error)));
            } else if (msg.what == instance.requestId) {
                boolean isLoginFailed = false;
                // A null code never equals "000", so the dialog branch runs.
                if (instance.cartResult.code != null) {
                    isLoginFailed = instance.cartResult.code.equals("000");
                }
                if (isLoginFailed) {
                    instance.listener.onError(instance.requestId);
                } else {
                    // An empty messages list gives an empty dialog body; otherwise only the first
                    // message is shown.
                    final ArrayList messages = (ArrayList) instance.cartResult.messages;
                    MessageDialog.show(context,
                            new MessageDialog(context,
                                    null,
                                    "" + instance.cartResult.title,
                                    "" + (messages.size() > 0 ?
                                            (String) messages.get(0) : "")));
                }
            }
        }
    }

    public AddToCart(final Context context, final Callback listener) {
        handler = new CartHandler(this, context);
        this.listener = listener;
    }

    /**
     * 加入購物車。
     */
    public void request() {
        // Status 2 is reported to the listener before sending; onError reports status 1 for every
        // failure id.
        listener.onStatus(2);

        // 組成 JSONObject 格式的 HTTP POST 資料
        final JSONObject json = new JSONObject();
        try {
            json.put("ec_prod_uid", ecProdUid);
            json.put("purchase_qty", purchaseQty);
            json.put("delivery_type", deliveryType);
            // Missing stored values are sent as empty strings rather than being left out.
            json.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            json.put("token", PrefsHelper.getString("token", ""));
        } catch (final Exception ignored) {
        }

        final String url = "https://api.store.example/gateway/app/classification/addShoppingCart";
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        // Passes this object as the Callback, so the reply is matched against the same requestId
        // in handleResponse.
        HttpClient.request(requestId,
                this,
                false,
                false,
                url,
                "POST",
                json);
    }

    /**
     * 逾時時顯示網路錯誤訊息。
     *
     * @param requestId HTTP 請求編號
     */
    @Override
    public void onError(final int requestId) {
        listener.onStatus(1);
        // Only id 7000 reaches the handler; other ids just get status 1.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(final int status) {
    }

    @Override
    public void reload() {
        // Resends using the current field values.
        request();
    }

    @Override
    public void handleResponse(final Message msg) {
        if (msg.what == requestId) {
            // 儲存 HTTP 回應的字串
            final String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            // Parsing must finish before the message is posted, because CartHandler reads
            // cartResult rather than the message body.
            cartResult.parseJson(json);
            handler.sendMessageDelayed(msg, 0);
        }
    }
}
