/*
 * Loads one page of VIP products for a subject, 16 at a time, sending the stored user uid and
 * token with the paging fields. A zero offsetStart resets pagingState before the call. The reply
 * is parsed with "banner" as the extra key and posted to VipProductsHandler. The handler reports
 * success as onError with the request code, maps failures to status 301 or 6 with a message
 * dialog, and turns error 7000 into a network-error dialog followed by status 7. reload reports
 * status 8 first.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class VipProductsRequest implements Callback {

    public final VipProductsHandler handler;
    public final Callback listener;
    public final ProductListData pagingState = new ProductListData();
    /**
     * requestCode must not be 7000, which the handler checks first.
     */
    public int subjectsId, offsetStart, requestCode;
    public String sortType;

    public VipProductsRequest(Context context, Callback callback) {
        handler = new VipProductsHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        listener.onStatus(8);
        sendRequest();
    }

    public void sendRequest() {
        if (offsetStart == 0) {
            // apiCode is set only for the first page, together with the reset.
            pagingState.apiCode = 6092;
            pagingState.reset();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("subjects_id", subjectsId);
            params.put("offset_start", offsetStart);
            params.put("limit", 16);
            params.put("sort_type", sortType);
            // Missing login values are sent as empty strings.
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/member/vip/products", "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            // The extra key is "banner" here, while the subject request uses "banners".
            pagingState.parseResponse(msg.obj + "", "banner");
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    @Override
    public void onStatus(int messageCode) {
    }

    public static final class VipProductsHandler extends Handler {

        public final WeakReference<VipProductsRequest> states;
        public final WeakReference<Context> context;

        public VipProductsHandler(VipProductsRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            VipProductsRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 != message.what) {
                if (message.what == request.requestCode) {
                    if (request.pagingState.isSuccess())
                        request.listener.onError(request.requestCode);
                    else {
                        // Login-required replies yield status 301 and all other failures 6, both
                        // before the dialog.
                        if (request.pagingState.isLoginRequired())
                            request.listener.onStatus(301);
                        else
                            request.listener.onStatus(6);
                        // The dialog takes the parser's message and first item, each turned into
                        // text, so a null prints as "null".
                        final MessageDialog dialog = new MessageDialog(
                                context, null,
                                "" + request.pagingState.message, "" + request.pagingState.getFirstItem());
                        // The dismiss listener receives this request and the context.
                        dialog.setOnDismissListener(new DismissFinisher(request, context));
                        MessageDialog.show(context, dialog);
                    }
                }
            } else {
                MessageDialog.show(
                        context,
                        new MessageDialog(context, request, "",
                                context.getString(R.string.network_error)
                        ));
                request.listener.onStatus(7);
            }
        }
    }
}
