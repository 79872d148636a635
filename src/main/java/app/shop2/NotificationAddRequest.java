/*
 * Registers a notification for one product id with the stored user uid and token, then reports the
 * result through the listener or a dialog. handleResponse parses the reply into parser and
 * re-posts it. NotificationAddHandler then calls the listener on success or shows an alert listing
 * the server's messages. Error 7000 is the only error forwarded, and the handler passes it to
 * UrlUtils.showMessage with the network-error text. This class sends no status callbacks.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageAlertDialog;
import app.shop.ProductIdTask;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public final class NotificationAddRequest implements Callback {

    public final NotificationAddHandler handler;
    public final Callback listener;
    public final ProductIdTask parser = new ProductIdTask(2);
    /**
     * requestCode must not be 7000, the only value the handler's switch matches before the reply
     * check.
     */
    public int productId, requestCode;

    public NotificationAddRequest(Context context, Callback callback) {
        handler = new NotificationAddHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("product_id", productId);
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/notification/add",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            // Parsing happens before the post so the handler reads a filled parser; a null reply
            // body becomes the text "null".
            parser.parse(msg.obj + "");
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onStatus(int messageCode) {
    }

    @Override
    public void onError(int errorCode) {
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    public static final class NotificationAddHandler extends Handler {

        /**
         * Weak references keep a queued message from holding the request or context alive; once
         * either is collected, the message is dropped.
         */
        public final WeakReference<NotificationAddRequest> states;
        public final WeakReference<Context> context;

        public NotificationAddHandler(NotificationAddRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            NotificationAddRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            switch (message.what) {
                case 7000:
                    UrlUtils.showMessage(context, request, "", context.getString(R.string.network_error));
                    break;
                default:
                    if (message.what == request.requestCode) {
                        if (request.parser.isSuccess()) {
                            // Success reaches the listener as onError with the request code.
                            request.listener.onError(request.requestCode);
                        } else {
                            // Failure shows the parser's message with its whole list, cast to a
                            // list of strings, and no finish handler.
                            new MessageAlertDialog(
                                    context, (OneIDLoginActivity.FinishHandler) null,
                                    request.parser.message,
                                    (ArrayList<String>) request.parser.list).showDialog();
                        }
                    }
                    break;
            }
        }
    }
}
