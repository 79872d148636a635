/*
 * Adds a product to favorites and relays progress and result to a ProductDetailView listener
 * through a Handler. Status 2 is queued before the request goes out and status 1 after a reply or
 * an error, so the listener sees both on the handler's thread. handleResponse parses into parser
 * before posting the reply. The handler reads that parser to choose between reporting success and
 * showing the server message.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import app.shop.ProductIdTask;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ProductDetailView;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class FavoriteAddRequest implements Callback {

    public final FavoriteAddHandler handler;
    public final Callback listener;
    public final ProductIdTask parser = new ProductIdTask(0);
    /**
     * requestCode must not be 1, 2 or 7000, because the handler's switch matches those values
     * first.
     */
    public int productUid, requestCode;

    public FavoriteAddRequest(Context context, ProductDetailView view) {
        handler = new FavoriteAddHandler(this, context);
        listener = view;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        // This goes through the handler rather than a direct call, so the listener gets it on the
        // handler's thread even when sendRequest runs elsewhere.
        handler.sendEmptyMessage(2);
        JSONObject params = new JSONObject();
        try {
            params.put("ec_prod_uid", productUid);
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/favorite/add",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            parser.parse(msg.obj + "");
            handler.sendMessageDelayed(msg, 0);
            // Both messages are queued with zero delay in this order, so the listener sees the
            // result before status 1.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStatus(int messageCode) {
    }

    @Override
    public void onError(int errorCode) {
        // Status 1 is queued on every error; for 7000 the dialog message follows it.
        handler.sendEmptyMessage(1);
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    public static final class FavoriteAddHandler extends Handler {

        public final WeakReference<FavoriteAddRequest> states;
        public final WeakReference<Context> context;

        public FavoriteAddHandler(FavoriteAddRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            FavoriteAddRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                case 2:
                    // Statuses 1 and 2 are passed to the listener unchanged.
                    request.listener.onStatus(message.what);
                    break;
                case 7000: {
                    String message2 = context.getString(R.string.network_error);
                    MessageDialog.show(context, new MessageDialog(context, request, "", message2));
                    break;
                }
                default:
                    if (message.what == request.requestCode) {
                        // On success the listener gets onError with the request code. Otherwise
                        // the server message and first item are shown, with null values printed as
                        // "null" by the concatenation.
                        if (request.parser.isSuccess()) {
                            request.listener.onError(request.requestCode);
                        } else {
                            MessageDialog.show(
                                    context,
                                    new MessageDialog(
                                            context, null,
                                            "" + request.parser.message,
                                            "" + request.parser.getFirstItem()));
                        }
                    }
                    break;
            }
        }
    }
}
