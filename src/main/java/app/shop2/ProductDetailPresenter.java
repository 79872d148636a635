/*
 * Loads one product's detail by uid and reports the result through a callback or a dialog. load
 * posts the stored user uid and token with productUid. handleResponse clears and refills data from
 * the reply, turning each result item into a ProductDetail plus entries in shared spec and gift
 * lists, then reposts the message to DetailHandler. The handler picks the callback status and
 * dialog from data.code. A DetailDismissListener on the error dialog reads data.code again when
 * the dialog closes.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import api.ApiResponse;
import app.dialog.MessageDialog;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetailPresenter implements RequestCallback {
    /**
     * Both must be set before load. requestCode is matched against message.what when replies come
     * back.
     */
    public int requestCode;
    public String productUid;
    public final ProductDetailPresenter.DetailHandler handler;
    /**
     * Refilled on each reply. products gets one entry per result item, while options and coupons
     * collect entries from all items together; extras is not written here.
     */
    public final ProductDetailPresenter.DetailResponse data = new ProductDetailPresenter.DetailResponse();
    public final RequestCallback callback;

    public ProductDetailPresenter(Context context, RequestCallback requestCallback) {
        this.handler = new ProductDetailPresenter.DetailHandler(this, context);
        this.callback = requestCallback;
    }

    @Override
    public final void reload() {
        this.load();
    }

    public final void load() {
        JSONObject params = new JSONObject();
        try {
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
            // productUid is sent as a number, so "123" becomes 123. A null or non-numeric uid
            // throws here and is caught below, and the request then goes out without ec_prod_uid.
            params.put("ec_prod_uid", Integer.parseInt(this.productUid));
        } catch (Exception e) {
        }
        int code = this.requestCode;
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.init();
        HttpClient.request(code, this, false, false, "https://api.shop.example/gateway/app/browse/detail", "POST",
                params);
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String jsonStr = GaTracker.concat(new StringBuilder(), message.obj, "");
            DetailResponse response = this.data;
            // Products, options and coupons are cleared first, so each load replaces what earlier
            // loads left in data.
            response.products.clear();
            response.options.clear();
            response.coupons.clear();
            response.parse(jsonStr);
            try {
                // A result that is not a JSONArray, or an item that fails to parse, ends the loop
                // in the catch below. The products already added are kept, and the handler is
                // still posted.
                int dataLen = ((JSONArray) response.result).length();
                for (int i = 0; i < dataLen; i++) {
                    JSONObject itemJson = ((JSONArray) response.result).getJSONObject(i);
                    ProductDetail detail = new ProductDetail();
                    detail.parse(itemJson);
                    // Each item's ecProdUid is passed to PrefsHelper.addFootprint before its spec
                    // and gift entries are parsed.
                    PrefsHelper.addFootprint(detail.ecProdUid);
                    ProductDetail.parseNopInfo(itemJson, response.options);
                    ProductDetail.parseGifts(itemJson, response.coupons);
                    response.products.add(detail);
                }
            } catch (Exception e) {
            }
            this.handler.sendMessageDelayed(message, 0);
        }
    }

    @Override
    public final void onError(int errorCode) {
        // Only code 7000 reaches the handler; other errors produce no callback status and no
        // dialog.
        if (7000 == errorCode) {
            this.handler.sendEmptyMessage(errorCode);
        }
    }

    @Override
    public final void onStatus(int statusCode) {
    }

    /**
     * Weak references let queued messages run without keeping the presenter or context alive. If
     * either is gone, nothing happens.
     */
    public static final class DetailHandler extends Handler {
        public final WeakReference<ProductDetailPresenter> owner;
        public final WeakReference<Context> contextRef;

        public DetailHandler(ProductDetailPresenter presenter, Context context) {
            this.owner = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            ProductDetailPresenter presenter = this.owner.get();
            Context context = this.contextRef.get();
            if (context != null && presenter != null) {
                super.handleMessage(message);
                if (message.what == 7000) {
                    String errorText = context.getString(R.string.network_error);
                    // This dialog receives the presenter, while the failure dialog below is built
                    // with null.
                    MessageDialog dialog = new MessageDialog(context, presenter, "", errorText);
                    MessageDialog.show(context, dialog);
                } else if (message.what == presenter.requestCode) {
                    ApiResponse response = presenter.data;
                    String statusCode = response.code;
                    boolean isSuccess = statusCode != null && statusCode.equals("000");
                    RequestCallback callback = presenter.callback;
                    // Code 000 goes to callback.onError with the request code and shows no dialog.
                    if (isSuccess) {
                        callback.onError(presenter.requestCode);
                        return;
                    }
                    try {
                        String statusCode2 = response.code;
                        boolean needLogin = statusCode2 != null && statusCode2.equals("301");
                        // Status 301 is sent only from an ACT_detail context. A 301 from any other
                        // context, and every other failure code, sends status 6.
                        // DetailDismissListener acts on 301 again when the dialog closes.
                        if (needLogin && context instanceof ACT_detail) {
                            callback.onStatus(301);
                        } else {
                            callback.onStatus(6);
                        }
                        String title = "" + response.title;
                        String msg = response.messages.size() > 0
                                ? response.messages.get(0) : "";
                        msg = "" + msg;
                        MessageDialog dialog = new MessageDialog(context, null, title, msg);
                        DetailDismissListener listener = new DetailDismissListener(presenter, context);
                        dialog.setOnDismissListener(listener);
                        MessageDialog.show(context, dialog);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Holds the parsed detail lists beside ApiResponse's code, title, messages and result.
     */
    public final class DetailResponse extends ApiResponse {
        public final ArrayList<ProductDetail> products = new ArrayList<>();
        public final ArrayList<SpecItem> options = new ArrayList<>();
        public final ArrayList<ProductOption> coupons = new ArrayList<>();
        public final ArrayList<Object> extras = new ArrayList<>();
    }
}
