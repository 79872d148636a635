/*
 * Fetches recommended products for the signed-in user and appends them to result.items.
 * sendRequest does nothing beyond the optional clear when no user id is stored. Otherwise it posts
 * the stored credentials, and handleResponse parses every returned product before re-posting the
 * message to RecommendHandler on the creating thread. The handler sends code "000" to the outer
 * listener's onError and otherwise shows the server message; error id 7000 shows a network-error
 * dialog.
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

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendTask implements RequestCallback {
    public final RecommendResult result = new RecommendResult();
    public final RequestCallback listener;
    public final RecommendHandler handler;
    public int requestId;
    /**
     * Only decides whether result.items is cleared; the request body carries no offset.
     */
    public int offset;

    public RecommendTask(Context context, RequestCallback listener) {
        // The Handler binds to the constructing thread's Looper, so the task must be created on a
        // thread that has one.
        handler = new RecommendHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        // The clear runs before the login check, so offset 0 with no stored user id leaves items
        // empty.
        if (offset == 0) result.items.clear();

        // Without a stored user id the method returns quietly: no status, no request and no
        // handler message follow.
        if (PrefsHelper.getString("user_uid", "").equals(""))
            return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            obj.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception e) {
        }
        // waits until no other thread holds the class lock
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestId, this, false, false, "https://api.shop.example/" + "gateway/app/recommend/products", "POST", obj);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestId) {
            String json = GaTracker.concat(new StringBuilder(), msg.obj, "");

            result.parseJson(json);

            try {
                ProductData item;
                JSONObject product;
                // If data is not a JSONArray or an entry fails, the exception ends the loop and
                // keeps the products already added.
                int len = ((JSONArray) result.data).length();
                item = new ProductData();
                for (int i = 0; i < len; i++) {
                    product = ((JSONArray) result.data).getJSONObject(i);
                    item = new ProductData();
                    item.parseProduct(product);

                    // Every parsed product is kept; no type filter is applied here.
                    result.items.add(item);
                }
            } catch (Exception ex) {
            }

            // The re-post runs the dialog logic on the handler's thread once result.items is
            // filled.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int requestId) {
        // No status is reported to the outer listener; only id 7000 reaches the handler.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public final class RecommendResult extends ApiResponse {
        public final ArrayList<ProductData> items = new ArrayList<ProductData>();
    }

    public static final class RecommendHandler extends Handler {
        /**
         * Both are held weakly so a pending message keeps neither alive; handleMessage drops it
         * once either is gone.
         */
        public final WeakReference<RecommendTask> owner;
        public final WeakReference<Context> context;

        public RecommendHandler(RecommendTask owner, Context context) {
            this.owner = new WeakReference<RecommendTask>(owner);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendTask listener = owner.get();
            Context c = context.get();
            if (c == null || listener == null) return;

            super.handleMessage(msg);

            switch (msg.what) {
                case 7000:
                    // d declared here is in scope for the whole switch body, so the default branch
                    // reuses it with a new assignment. Putting braces around this case would take
                    // d out of that branch's scope.
                    MessageDialog d = new MessageDialog(c, listener, "", c.getString(R.string.network_error));
                    MessageDialog.show(c, d);
                    break;

                default:
                    if (msg.what == listener.requestId) {
                        // Code "000" goes to the outer listener's onError. Any other code,
                        // including null, shows the title and the first message, or an empty body
                        // when messages is empty.
                        boolean error = listener.result.code != null && listener.result.code.equals("000") ? true : false;

                        if (error) {
                            listener.listener.onError(listener.requestId);
                        } else {
                            d = new MessageDialog(c, null, listener.result.title + "",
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
