/*
 * Sends a request to delete the favourites in favoriteUids for the stored user and token, and
 * reports progress and result to a listener. request posts status 2 to FavoriteDeleteHandler
 * before sending; handleResponse parses the reply into requestState, re-posts the reply message
 * and then posts status 1, while onError posts 1 and, for 7000, a network-error message. The
 * handler forwards 1 and 2 to the listener's onStatus, calls onError(requestId) on success, and
 * shows the reply's message and first item in a dialog on failure.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import app.shop.ProductIdTask;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import tracking.GaTracker;

import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoriteDeleter implements RequestCallback {

    public final ProductIdTask requestState = new ProductIdTask(1);
    public final RequestCallback listener;
    public final FavoriteDeleteHandler handler;
    public JSONArray favoriteUids;
    /**
     * Must not be 1, 2 or 7000: the handler tests those values first, so a reply tagged with one
     * of them would be taken for a status.
     */
    public int requestId;

    public FavoriteDeleter(Context context, RequestCallback listener) {
        this.handler = new FavoriteDeleteHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        request();
    }

    public final void request() {
        // Status 2 is queued before the request goes out, so the listener sees it ahead of any
        // reply.
        this.handler.sendEmptyMessage(2);
        JSONObject json = new JSONObject();
        try {
            // favoriteUids is sent as it stands and should be set before request; missing
            // preference values become empty strings.
            json.put("ec_prod_uid", this.favoriteUids);
            String str = "user_uid";
            json.put("twmf_uid", PrefsHelper.getString(str, ""));
            str = "token";
            json.put(str, PrefsHelper.getString(str, ""));
        } catch (Exception e) {
        }
        int i = this.requestId;
        // take and release the helper's class lock before using it
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.ensureReady();
        String str2 = "https://gateway.shop.example/gateway/app/favorite/del";
        HttpClient.request(i, this, false, false, str2, "POST", json);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == this.requestId) {
            String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            this.requestState.parse(json);
            Handler handler = this.handler;
            // The reply is queued before status 1 on the same handler with no delay, so the
            // listener gets the result before the closing status.
            handler.sendMessageDelayed(msg, 0);
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onError(int status) {
        // Status 1 is sent for every failure, ahead of the 7000 check, so a failed request still
        // gets its closing status.
        this.handler.sendEmptyMessage(1);
        boolean readTimeout = 7000 == status;
        if (readTimeout) {
            this.handler.sendEmptyMessage(status);
        }
    }

    @Override
    public void onStatus(int requestId) {
    }

    public static final class FavoriteDeleteHandler extends Handler {
        public final WeakReference<FavoriteDeleter> ownerRef;
        public final WeakReference<Context> contextRef;

        public FavoriteDeleteHandler(FavoriteDeleter owner, Context context) {
            this.ownerRef = new WeakReference<FavoriteDeleter>(owner);
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            FavoriteDeleter loader = (FavoriteDeleter) this.ownerRef.get();
            Context context = (Context) this.contextRef.get();
            boolean valid = context != null && loader != null;
            if (valid) {
                super.handleMessage(msg);
                int status = msg.what;
                RequestCallback listener = loader.listener;
                // 1 and 2 are the progress statuses posted by the loader itself, not request ids.
                boolean hideLoading = (status == 1 || status == 2);
                if (hideLoading) {
                    listener.onStatus(status);
                } else if (status == 7000) {
                    String errorMessage = context.getString(R.string.network_error);
                    MessageDialog.show(context, new MessageDialog(context, loader, "", errorMessage));
                } else {
                    int requestId = loader.requestId;
                    boolean match = status == requestId;
                    if (match) {
                        ProductIdTask requestState = loader.requestState;
                        // On success the listener learns the result through onError with the
                        // request id, as the other loaders here do.
                        boolean success = requestState.isSuccess();
                        if (success) {
                            int requestId2 = loader.requestId;
                            listener.onError(requestId2);
                        } else {
                            StringBuilder message = new StringBuilder().append("");
                            int requestType = requestState.variant;
                            String str;
                            switch (requestType) {
                                case 0:
                                    str = requestState.message;
                                    break;
                                default:
                                    str = requestState.message;
                                    break;
                            }
                            // The title is requestState.message for any variant; the body is the
                            // first item turned into a string, so a null item shows as "null".
                            String errorMessage = message.append(str).toString();
                            String errors = "" + requestState.getFirstItem();
                            MessageDialog messageDialog = new MessageDialog(context, null, errorMessage, errors);
                            MessageDialog.show(context, messageDialog);
                        }
                    }
                }
            }
        }
    }
}
