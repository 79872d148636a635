/*
 * Loads one page of at most 16 products for a subject into the shared pagingState. Callers set
 * subjectsId, offsetStart, sortType and requestCode, then call sendRequest; a zero offset restarts
 * paging. The reply is parsed with "banners" as the extra key and then posted to
 * SubjectProductsHandler, which reports success, login-required or failure statuses and dialogs on
 * the creating thread. reload reports status 8 before resending.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class SubjectProductsRequest implements Callback {

    public final SubjectProductsHandler handler;
    public final Callback listener;
    /**
     * Shared with DismissFinishListener, which reads isLoginRequired after the failure dialog
     * closes.
     */
    public final ProductListData pagingState = new ProductListData();
    public String sortType;
    /**
     * offsetStart is sent as given; zero is the only value with special handling.
     */
    public int subjectsId, offsetStart, requestCode;

    public SubjectProductsRequest(Context context, Callback callback) {
        handler = new SubjectProductsHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        listener.onStatus(8);
        sendRequest();
    }

    public void sendRequest() {
        // Only the first page resets pagingState and sets its apiCode; other offsets leave earlier
        // state in place before parsing.
        if (offsetStart == 0) {
            pagingState.apiCode = 6066;
            pagingState.reset();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("subjects_id", subjectsId);
            params.put("offset_start", offsetStart);
            // Page size is fixed at 16 regardless of offset.
            params.put("limit", 16);
            params.put("sort_type", sortType);
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/subjects/products",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            pagingState.parseResponse(msg.obj + "", "banners");
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (7000 == errorCode) handler.sendEmptyMessage(errorCode);
    }

    @Override
    public void onStatus(int messageCode) {
    }

    public static final class SubjectProductsHandler extends Handler {

        public final WeakReference<SubjectProductsRequest> states;
        public final WeakReference<Context> context;

        public SubjectProductsHandler(SubjectProductsRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            SubjectProductsRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 != message.what) {
                if (message.what == request.requestCode) {
                    // Success reaches the listener as onError with the request code.
                    if (request.pagingState.isSuccess()) request.listener.onError(request.requestCode);
                    else {
                        // On failure the listener gets 301 when login is required and 6 otherwise,
                        // before any dialog is shown.
                        if (request.pagingState.isLoginRequired())
                            request.listener.onStatus(301);
                        else
                            request.listener.onStatus(6);
                        // The dialog is shown only for a live Activity, which also keeps the
                        // Activity cast in DismissFinishListener valid.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            final MessageDialog dialog = new MessageDialog(
                                    context, null,
                                    "" + request.pagingState.message,
                                    "" + request.pagingState.getFirstItem());
                            DismissFinishListener dismissFinishListener =
                                    new DismissFinishListener(request, context);
                            // Dismissing the dialog finishes the activity when login was required.
                            dialog.setOnDismissListener(dismissFinishListener);
                            MessageDialog.show(context, dialog);
                        }
                    }
                }
            } else {
                MessageDialog.show(
                        context,
                        new MessageDialog(context, request, "",
                                context.getString(R.string.network_error)
                        )
                );
                // Status 7 follows the network-error dialog.
                request.listener.onStatus(7);
            }
        }
    }
}
