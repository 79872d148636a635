/*
 * Sends a login request carrying a token and a code and reports the reply to a login activity. The
 * constructor takes two activities: the first only backs the handler's weak context, and the
 * second is held strongly as the listener. Statuses 2 and 1 are queued on the handler around the
 * call. LoginHandler ignores those values unless requestCode equals them and reacts only to the
 * reply and to error 7000.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import app.shop.MemberLoginTask;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class FbLoginRequest implements Callback {

    public final LoginHandler handler;
    public final Callback listener;
    /**
     * Both must be set before sendRequest. A null value is left out of the JSON body, since
     * JSONObject.put with null removes the key.
     */
    public String token, loginCode;
    public final MemberLoginTask response = new MemberLoginTask(1);
    public int requestCode;

    public FbLoginRequest(OneIDLoginActivity activity, OneIDLoginActivity activity2) {
        handler = new LoginHandler(this, activity);
        listener = activity2;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        handler.sendEmptyMessage(2);
        JSONObject params = new JSONObject();
        try {
            params.put("token_id", token);
            params.put("code", loginCode);
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(
                requestCode, this, true, false,
                "https://api.shop.example/gateway/app/login/fb",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            response.parse(msg.obj + "");
            // The reply is queued before status 1, and the two are processed in that order.
            handler.sendMessageDelayed(msg, 0);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStatus(int messageCode) {
    }

    @Override
    public void onError(int errorCode) {
        handler.sendEmptyMessage(1);
        // 7000 signals a network error
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    public static final class LoginHandler extends Handler {

        public final WeakReference<FbLoginRequest> states;
        public final WeakReference<Context> context;

        public LoginHandler(FbLoginRequest request, OneIDLoginActivity activity) {
            states = new WeakReference<>(request);
            context = new WeakReference<>(activity);
        }

        @SuppressWarnings("all")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            FbLoginRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 != message.what) {
                if (message.what == request.requestCode) {
                    // Any parsed reply goes to the listener as onError with the request code; the
                    // handler does not inspect the parsed response itself.
                    request.listener.onError(request.requestCode);
                }
            } else {
                // The network-error dialog is skipped when the activity is already finishing.
                if (!((Activity) context).isFinishing())
                    MessageDialog.show(
                            context,
                            new MessageDialog(context, request, "",
                                    context.getString(R.string.network_error)
                            ));
            }
        }
    }
}
