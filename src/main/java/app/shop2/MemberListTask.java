/*
 * Loads one page of member-list entries and accumulates them in result.items across pages, keeping
 * only entries whose type is marketing, subject, vip or ad. sendRequest asks for 16 entries
 * starting at offset and adds the user credentials only when a user id is stored. handleResponse
 * parses the reply and re-posts the message to MemberListHandler on the creating thread. There,
 * code "000" goes to the outer listener's onError, other codes show the server message when a
 * title is present, and error id 7000 shows a network-error message.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;

import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MemberListTask implements RequestCallback {
    public final MemberListResult result = new MemberListResult();
    public final RequestCallback listener;
    public final MemberListHandler handler;
    /**
     * Each parsed entry's type is checked against this list with equals; entries with any other
     * type, or with a null type, are skipped.
     */
    public final ArrayList<String> allowedTypes = new ArrayList<String>(
            Arrays.asList("marketing", "subject", "vip", "ad"));
    public int requestId;
    /**
     * Start index of the page. A value of 0 also clears result.items before the request; larger
     * values append to the items already held.
     */
    public int offset;

    public MemberListTask(Context context, RequestCallback listener) {
        handler = new MemberListHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        if (offset == 0) result.items.clear();
        JSONObject obj = new JSONObject();
        try {
            obj.put("offset_start", offset);
            // The page size is fixed at 16, but filtering can keep fewer. For example, 16 returned
            // entries with 3 of other types add only 13, so result.items.size() cannot serve as
            // the next offset.
            obj.put("limit", 16);
            // When the stored user id is empty, the body goes out without twmf_uid and token.
            if (!PrefsHelper.getString("user_uid", "").equals("")) {
                obj.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                obj.put("token", PrefsHelper.getString("token", ""));
            }
        } catch (Exception e) {
        }
        // waits until no other thread holds the class lock
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestId, this, false, false, "https://api.shop.example/" + "gateway/app/member/list", "POST", obj);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestId) {
            String json = msg.obj + "";
            result.parseJson(json);

            try {
                // If data is not a JSONArray or an entry fails to parse, the exception ends the
                // loop and keeps the items already added; the handler is still notified.
                int len = ((JSONArray) result.data).length();
                ProductData item = new ProductData();
                for (int i = 0; i < len; i++) {
                    JSONObject data = ((JSONArray) result.data).getJSONObject(i);
                    item = new ProductData();
                    item.parseBanner(data);
                    if (allowedTypes.contains(item.type))
                        result.items.add(item);
                }
            } catch (Exception ex) {
            }

            // The re-post moves the dialog work onto the handler's thread once result.items is up
            // to date.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int requestId) {
        // No status is reported to the outer listener here; only id 7000 reaches the handler.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public final class MemberListResult extends ApiResponse {
        public final ArrayList<ProductData> items = new ArrayList<ProductData>();
    }

    public static final class MemberListHandler extends Handler {
        /**
         * Both are held weakly so a pending message keeps neither alive; the message is dropped
         * once either is gone.
         */
        public final WeakReference<MemberListTask> owner;
        public final WeakReference<Context> context;

        public MemberListHandler(MemberListTask owner, Context context) {
            this.owner = new WeakReference<MemberListTask>(owner);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            MemberListTask listener = owner.get();
            Context c = context.get();
            if (c == null || listener == null) return;

            super.handleMessage(msg);

            switch (msg.what) {
                case 7000:
                    // The task is passed as the callback, and its reload() re-sends the same page
                    // request.
                    UrlUtils.showMessage(c, listener, "", c.getString(R.string.network_error));
                    break;

                default:
                    if (msg.what == listener.requestId) {
                        // Code "000" goes to the outer listener's onError; any other code,
                        // including null, falls to the message branch.
                        boolean error = listener.result.code != null && listener.result.code.equals("000") ? true : false;

                        if (error) {
                            listener.listener.onError(listener.requestId);
                        } else {
                            // No message is shown when the response has no title. Otherwise the
                            // body is the first message, or empty when messages is empty.
                            if (listener.result.title != null)
                                UrlUtils.showMessage(c, null, listener.result.title + "",
                                        "" + (((ArrayList<?>) listener.result.messages).size() > 0
                                                ? (String) ((ArrayList<?>) listener.result.messages).get(0) : ""));
                        }
                    }
                    break;
            }
        }
    }

}
