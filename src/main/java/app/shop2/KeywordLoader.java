/*
 * Fetches the search keyword list with an empty POST body and turns the reply's data array into
 * one KeywordGroup of Keyword entries. Parsing runs in handleResponse on the calling thread. The
 * same Message is then re-posted to KeywordHandler, which calls the listener's onError with
 * requestCode for any matching reply, or shows a network-error dialog for failure id 7000.
 * requestCode is never set in this class, so it stays 0 unless a caller assigns it before sending.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeywordLoader implements Callback {

    public final KeywordHandler handler;
    public final KeywordResponse response = new KeywordResponse();

    public final Callback listener;
    public int requestCode = 0;


    public KeywordLoader(Context context, Callback listener) {
        this.handler = new KeywordHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        JSONObject object = new JSONObject();
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/search/keywordList", "POST", object);
    }

    public final void requestKeywords() {
        // Same body and endpoint as reload; both send under the current requestCode.
        JSONObject json = new JSONObject();
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/search/keywordList", "POST", json);
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void handleResponse(final Message msg) {
        if (msg.what != requestCode) return;
        final String body = msg.obj.toString();

        if (body != null) {
            response.parse(body);

            // An empty array adds no group at all, rather than an empty one.
            final int groupsCount = ((JSONArray) response.data).length();
            if (groupsCount > 0) {
                try {
                    // One group holds every entry of the array and is added only after the loop
                    // ends, so a failure at any entry discards the whole group; e.g. entries 0 and
                    // 1 parse, entry 2 throws, and groups gets nothing.
                    final KeywordGroup g = new KeywordGroup();
                    for (int i = 0; i < groupsCount; i++) {
                        final JSONObject item = ((JSONArray) response.data).getJSONObject(i);

                        final Keyword o = new Keyword();
                        // The product uid and number are read but not stored.
                        ApiResponse.getInt("ec_prod_uid", item);
                        ApiResponse.getString("ec_prod_no", item);
                        o.text = ApiResponse.getString("keyword", item);
                        // imageUrl takes whatever ApiResponse.getLabel returns for the entry, not
                        // a key read here.
                        o.imageUrl = ApiResponse.getLabel(item);

                        g.keywords.add(o);
                    }
                    // groups is not cleared in this class, so each parsed reply appends one more
                    // group after those from earlier replies.
                    response.groups.add(g);
                } catch (Exception ignore) {
                }
            }
        }

        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public final void onError(int requestId) {
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
            return;
        }
    }


    public static final class KeywordHandler extends Handler {

        public final WeakReference<KeywordLoader> presenter;
        public final WeakReference<Context> contextRef;

        public KeywordHandler(KeywordLoader presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final KeywordLoader presenter = this.presenter.get();
            if (null == context || null == presenter) return;

            super.handleMessage(msg);

            final int requestCode = msg.what;
            if (7000 == requestCode) {
                // The context is cast to Activity, so it must be one; once the activity is
                // finishing no dialog is shown.
                if (!((Activity) context).isFinishing()) {
                    final String message = context.getString(R.string.network_error);
                    MessageDialog.show(context, new MessageDialog(context, presenter, "", message));
                }
                return;
            }

            if (requestCode != presenter.requestCode) return;

            // Reached for every matching reply whatever its code, since no code check is made.
            presenter.listener.onError(presenter.requestCode);
        }
    }

    public final class KeywordResponse extends ApiResponse {
        public final ArrayList<KeywordGroup> groups = new ArrayList<>();
    }

    /**
     * These are inner, non-static classes, so each instance holds a reference to its
     * KeywordLoader.
     */
    public final class KeywordGroup {
        public final ArrayList<Keyword> keywords = new ArrayList<>();
    }

    public final class Keyword {
        public String text;
        public String imageUrl;
    }
}
