/*
 * Posts the stored user uid and token to the reward add endpoint and keeps the message from a
 * successful reply. handleResponse(Message) parses the reply and, on code 000, stores the first
 * result item's message as the only RewardItem, then reposts the message to RewardHandler. The
 * handler passes it back to handleResponse(Context, Message) for the UI outcome, inside a try that
 * prints any exception.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardAddPresenter implements RequestCallback {
    /**
     * Starts at 0. load and both handleResponse methods use whatever value it holds when they run.
     */
    public int requestCode = 0;
    public final RewardHandler handler;
    public final RewardResponse data = new RewardResponse();
    public final RequestCallback callback;

    public RewardAddPresenter(Context context, RequestCallback requestCallback) {
        this.handler = new RewardHandler(this, context);
        this.callback = requestCallback;
    }

    @Override
    public final void reload() {
        this.load();
    }

    /**
     * Called from RewardHandler with a live context. Code 7000 shows the network-error dialog with
     * this presenter attached, 000 calls callback.onError with the request code, and any other
     * code shows the server title and first message.
     */
    public final void handleResponse(Context context, Message message) {
        if (message.what == 7000) {
            String errorText = context.getString(R.string.network_error);
            MessageDialog dialog = new MessageDialog(context, this, "", errorText);
            MessageDialog.show(context, dialog);
        } else if (message.what == this.requestCode) {
            ApiResponse response = this.data;
            String statusCode = response.code;
            boolean isSuccess = statusCode != null && statusCode.equals("000");
            if (isSuccess) {
                this.callback.onError(this.requestCode);
            } else {
                String title = "" + response.title;
                String msg = response.messages.size() > 0
                        ? response.messages.get(0) : "";
                msg = "" + msg;
                MessageDialog dialog = new MessageDialog(context, null, title, msg);
                MessageDialog.show(context, dialog);
            }
        }
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            // message.obj must be non-null; its toString output is what gets parsed.
            String jsonStr = message.obj.toString();
            RewardResponse response = this.data;
            if (jsonStr != null) {
                response.parse(jsonStr);
                // items is cleared after every parse, so a non-000 reply leaves it empty instead
                // of holding an earlier message.
                response.items.clear();
                String statusCode = response.code;
                boolean isSuccess = statusCode != null && statusCode.equals("000");
                if (isSuccess) {
                    try {
                        RewardItem item = new RewardItem();
                        // Only result item 0 is read. An empty array throws JSONException, which
                        // is caught and leaves items empty. A result that is not a JSONArray
                        // throws ClassCastException, which this catch does not take.
                        item.message = ApiResponse.getString("message",
                                ((JSONArray) response.result).getJSONObject(0));
                        response.items.add(item);
                    } catch (JSONException e) {
                    }
                }
            }
            this.handler.sendMessageDelayed(message, 0);
        }
    }

    public final void load() {
        JSONObject params = new JSONObject();
        try {
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        int code = this.requestCode;
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.init();
        // The third argument is true here, where the other presenters in this package pass false.
        HttpClient.request(code, this, true, false, "https://api.shop.example/gateway/app/reward/add", "POST",
                params);
    }

    @Override
    public final void onError(int errorCode) {
        // Only code 7000 reaches the handler; other errors report nothing.
        if (7000 == errorCode) {
            this.handler.sendEmptyMessage(errorCode);
        }
    }

    @Override
    public final void onStatus(int statusCode) {
    }

    /**
     * Forwards each message to the presenter while both weak references are live, printing rather
     * than rethrowing any exception from that step.
     */
    public static final class RewardHandler extends Handler {
        public final WeakReference<RewardAddPresenter> owner;
        public final WeakReference<Context> contextRef;

        public RewardHandler(RewardAddPresenter presenter, Context context) {
            this.owner = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            RewardAddPresenter presenter = this.owner.get();
            Context context = this.contextRef.get();
            if (context != null && presenter != null) {
                try {
                    presenter.handleResponse(context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final class RewardResponse extends ApiResponse {
        public final ArrayList<RewardItem> items = new ArrayList<>();
    }

    /**
     * Holds the message string taken from a successful reply.
     */
    public final class RewardItem {
        public String message;
    }
}
