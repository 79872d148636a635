/*
 * Fetches the reward activity page with an empty POST body and maps five named sections of the
 * first data element into RewardItem slots in response.items. handleResponse parses on the calling
 * thread and re-posts the Message to RewardHandler, which runs processMessage inside a try that
 * prints any exception. processMessage calls the listener's onError with requestCode on code "000"
 * and otherwise shows an error dialog. requestCode stays 0 unless a caller assigns it, and only
 * reload sends the request.
 */
package app.shop2;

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
import org.json.JSONException;
import org.json.JSONObject;

public final class RewardActivityLoader implements Callback {

    public final RewardHandler handler;
    public final RewardResponse response = new RewardResponse();
    /**
     * This order fixes the slot positions in response.items, from index 0 for member_point to
     * index 4 for reward_rule.
     */
    public final String[] rewardKeys = new String[]{"member_point", "reward_guide", "redeem", "lottery", "reward_rule"};

    public final Callback listener;
    public int requestCode = 0;

    public RewardActivityLoader(Context context, Callback listener) {
        this.handler = new RewardHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        JSONObject object = new JSONObject();
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/reward/activity", "POST", object);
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

            final ArrayList<RewardItem> banners = response.items;
            // Cleared before the code check, so a failing reply leaves no items from an earlier
            // call.
            banners.clear();

            final String code = response.code;
            if (code != null && code.equals("000")) {
                try {
                    final JSONArray box = (JSONArray) response.data;
                    RewardItem item;

                    for (final String rewardKey : rewardKeys) {
                        // Every section comes from the first element of data; a JSONException
                        // here, such as on an empty array, leaves items with only the slots filled
                        // so far.
                        final JSONObject section = ApiResponse.getObject(rewardKey, box.getJSONObject(0));
                        if (null == section) {
                            // A null keeps the slot so indexes still line up with rewardKeys; e.g.
                            // without redeem, index 2 is null and lottery stays at 3.
                            banners.add(null);
                            continue;
                        }

                        item = new RewardItem();
                        item.id = ApiResponse.getString("id", section);
                        item.title = ApiResponse.getString("title", section);
                        item.message = ApiResponse.getString("message", section);
                        item.mode = ApiResponse.getString("mode", section);
                        item.type = ApiResponse.getString("type", section);
                        item.value = ApiResponse.getString("value", section);
                        // linked_login is read as an int, unlike the string fields above.
                        item.linkedLogin = ApiResponse.getInt("linked_login", section);
                        banners.add(item);
                    }
                } catch (JSONException ignore) {
                }
            }
        }

        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public final void onError(int requestId) {
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    public static final class RewardHandler extends Handler {

        public final WeakReference<RewardActivityLoader> presenter;
        public final WeakReference<Context> contextRef;

        public RewardHandler(RewardActivityLoader presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final RewardActivityLoader presenter = this.presenter.get();
            // Exceptions from processMessage are printed, not rethrown, and super.handleMessage
            // runs afterwards whether or not the references were still set.
            if (null != context && null != presenter) {
                try {
                    presenter.processMessage(context, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    public final void processMessage(final Context context, final Message msg) {
        final int requestCode = msg.what;
        final Callback listener = this.listener;

        // For id 7000 only the network-error dialog is shown; the listener is not called.
        if (7000 == requestCode) {
            final String message = context.getString(R.string.network_error);
            MessageDialog.show(context, new MessageDialog(context, this, "", message));
            return;
        }

        if (requestCode != this.requestCode) return;

        final RewardResponse response = this.response;
        final String code = response.code;
        if (code != null && code.equals("000")) {
            listener.onError(this.requestCode);
        } else {
            // Concatenating with "" shows a null message as "null"; the second text is the first
            // error, or empty.
            final MessageDialog dialog = new MessageDialog(context, null, response.message + "", "" + (response.errors.size() > 0 ? response.errors.get(0) : ""));
            MessageDialog.show(context, dialog);
        }
    }

    public final class RewardResponse extends ApiResponse {
        public final ArrayList<RewardItem> items = new ArrayList<>();
    }

    public final class RewardItem {
        public String id;
        public String title;
        public String mode;
        public String type;
        public String value;
        public int linkedLogin;
        public String message;
    }
}
