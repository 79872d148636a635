/*
 * Posts a channel id to the channel-article endpoint, keeps the value of the first returned
 * element as an ArticleItem and reports the outcome through ArticleHandler. HttpClient calls
 * handleResponse, which parses into response and re-posts the message; the handler then calls the
 * listener's onError(requestId) when the code is "000" and shows an error dialog otherwise. A 7000
 * status from onError becomes a network-error dialog. channelId and requestId should be set before
 * request.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;

import tracking.GaTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleLoader implements RequestCallback {
    public String channelId;
    public final ArticleHandler handler;
    public final RequestCallback listener;
    public final ArticleResponse response = new ArticleResponse();
    /**
     * Must differ from 7000, which the handler checks before comparing with the request id.
     */
    public int requestId = 0;

    public final class ArticleResponse extends ApiResponse {
        public final ArrayList<ArticleItem> articles = new ArrayList<>();
    }

    public final class ArticleItem {
        public String value;
    }

    /**
     * Weak references let the loader and context be collected while messages are still queued;
     * such messages are then ignored.
     */
    public static final class ArticleHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ArticleLoader> ownerRef;

        public ArticleHandler(ArticleLoader owner, Context context) {
            this.ownerRef = new WeakReference<>(owner);
            this.contextRef = new WeakReference<>(context);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            ArticleLoader loader = this.ownerRef.get();
            Context context = this.contextRef.get();
            if (context != null && loader != null) {
                super.handleMessage(msg);
                int requestId = msg.what;
                if (requestId == 7000) {
                    MessageDialog.show(context, new MessageDialog(context, loader, "", context.getString(R.string.network_error)));
                } else if (requestId == loader.requestId) {
                    if (loader.response.code != null && loader.response.code.equals("000")) {
                        loader.listener.onError(loader.requestId);
                        return;
                    }
                    // The dialog shows the reply's message with its first error, or an empty body
                    // when errors is empty.
                    MessageDialog.show(context, new MessageDialog(context, null, "" + loader.response.message, GaTracker.concat("", loader.response.errors.size() > 0 ? loader.response.errors.get(0) : "")));
                }
            }
        }
    }

    public ArticleLoader(Context context, RequestCallback listener2) {
        this.handler = new ArticleHandler(this, context);
        this.listener = listener2;
    }

    @Override
    public final void reload() {
        request();
    }

    public final void request() {
        JSONObject param = new JSONObject();
        try {
            // Any exception while building the body is ignored and the request goes out with
            // whatever the body holds.
            param.put("channel_id", this.channelId);
        } catch (Exception e) {
        }
        int requestId2 = this.requestId;
        // take and release the helper's class lock before using it
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.ensureReady();
        HttpClient.request(requestId2, this, false, false, "https://gateway.shop.example/gateway/app/channels/article", "POST", param);
    }

    @Override
    public final void onStatus(int requestId2) {
    }

    @Override
    public final void handleResponse(Message msg) {
        if (msg.what == this.requestId) {
            String json = msg.obj.toString();
            ArticleResponse articleResponse = this.response;
            if (json == null) {
                articleResponse.getClass();
            } else {
                articleResponse.parse(json);
                // Cleared before the code check, so a failed reply leaves articles empty instead
                // of holding the previous item.
                articleResponse.articles.clear();
                if (!(articleResponse.code == null || !articleResponse.code.equals("000"))) {
                    try {
                        // Only the first data element is read, so articles holds at most one item,
                        // and only its value is kept.
                        JSONObject jSONObject = ((JSONArray) articleResponse.data).getJSONObject(0);
                        ArticleItem data = new ArticleItem();
                        ApiResponse.getString("mode", jSONObject);
                        ApiResponse.getString("type", jSONObject);
                        data.value = ApiResponse.getString("value", jSONObject);
                        ApiResponse.getString("id", jSONObject);
                        ApiResponse.getInt("linked_login", jSONObject);
                        ApiResponse.getString("title", jSONObject);
                        // A JSONException, for example when data has no first element, leaves
                        // articles empty.
                        articleResponse.articles.add(data);
                    } catch (JSONException e) {
                    }
                }
            }
            // Reposting the message lets ArticleHandler act on the parsed response.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public final void onError(int requestId2) {
        // Only 7000 is passed on; other failures are dropped here.
        if (7000 == requestId2) {
            this.handler.sendEmptyMessage(requestId2);
        }
    }
}
