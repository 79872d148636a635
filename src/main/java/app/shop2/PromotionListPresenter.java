/*
 * Pages through a channel's product list, 16 per request, parsing each entry with
 * parseScheduledProduct and collecting results in data.items. The caller sets channelId, sortType,
 * offsetStart and requestCode, then calls load; a load at offset 0 drops earlier items first.
 * handleResponse skips a page whose first product ids were already seen, then reposts the message
 * to PromotionListHandler. The handler reports through the callback and may show a MessageDialog.
 * lastTitles carries the first ids of the last accepted page between replies.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import api.ApiResponse;
import app.dialog.MessageDialog;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PromotionListPresenter implements RequestCallback {
    public int channelId;
    public String sortType;
    public int offsetStart;
    public int requestCode;
    public final PromotionListHandler handler;
    public final PromotionListResponse data = new PromotionListResponse();
    public final RequestCallback callback;
    /**
     * Holds the productIds of up to five leading items, joined with no separators. It is replaced
     * only when a page passes the check in handleResponse.
     */
    public String lastTitles = "";

    public PromotionListPresenter(Context context, RequestCallback requestCallback) {
        this.handler = new PromotionListHandler(this, context);
        this.callback = requestCallback;
    }

    @Override
    public final void reload() {
        // Status 8 goes out first. offsetStart is left unchanged, so reload requests the same page
        // again.
        this.callback.onStatus(8);
        this.load();
    }

    public final void load() {
        // Any other offset appends the new page to the items already held.
        if (this.offsetStart == 0) {
            this.data.items.clear();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", this.channelId);
            params.put("offset_start", this.offsetStart);
            // Page size is fixed at 16. offsetStart is never changed in this class, so the caller
            // advances it between pages.
            params.put("limit", 16);
            params.put("sort_type", this.sortType);
        } catch (Exception e) {
        }
        int code = this.requestCode;
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.init();
        HttpClient.request(code, this, false, false, "https://api.shop.example/gateway/app/promotion/upcoming",
                "POST", params);
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String jsonStr = GaTracker.concat(new StringBuilder(), message.obj, "");
            PromotionListResponse response = this.data;
            response.parse(jsonStr);
            try {
                // A result that is not a JSONArray throws into the catch below and adds nothing.
                // The handler is still posted either way.
                int dataLen = ((JSONArray) response.result).length();
                int compareLen = ((JSONArray) response.result).length();
                new ProductData();
                if (response.items.size() > 0) {
                    // A page whose first items were already seen is not added again
                    if (compareLen > 5) {
                        compareLen = 5;
                    }
                    // Example: first ids 7, 8 and 9 give checkStr "789", and the page is dropped
                    // if lastTitles contains that text anywhere. An empty page gives an empty
                    // checkStr, which every string contains, so it adds nothing.
                    String checkStr = "";
                    for (int i = 0; i < compareLen; i++) {
                        JSONObject jsonObject = ((JSONArray) response.result).getJSONObject(i);
                        ProductData product = new ProductData();
                        product.parseScheduledProduct(jsonObject);
                        checkStr = checkStr + product.productId;
                    }
                    if (!this.lastTitles.contains(checkStr)) {
                        // An accepted page replaces lastTitles with its own first ids, so the
                        // next page is compared against the last one.
                        this.lastTitles = "";
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject jsonObject = ((JSONArray) response.result).getJSONObject(j);
                            ProductData product = new ProductData();
                            product.parseScheduledProduct(jsonObject);
                            if (j < 5) {
                                this.lastTitles = this.lastTitles + product.productId;
                            }
                            response.items.add(product);
                        }
                    }
                } else {
                    // With no items held, lastTitles is not cleared first, so this page's first
                    // ids are appended to whatever it already held.
                    for (int j = 0; j < dataLen; j++) {
                        JSONObject jsonObject = ((JSONArray) response.result).getJSONObject(j);
                        ProductData product = new ProductData();
                        product.parseScheduledProduct(jsonObject);
                        if (j < 5) {
                            this.lastTitles = this.lastTitles + product.productId;
                        }
                        response.items.add(product);
                    }
                }
            } catch (Exception e) {
            }
            // The handler gets the same Message, whose what still equals requestCode.
            this.handler.sendMessageDelayed(message, 0);
        }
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
     * Weak references let queued messages run without keeping the presenter or context alive. If
     * either is gone, nothing happens.
     */
    public static final class PromotionListHandler extends Handler {
        public final WeakReference<PromotionListPresenter> owner;
        public final WeakReference<Context> contextRef;

        public PromotionListHandler(PromotionListPresenter presenter, Context context) {
            this.owner = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            PromotionListPresenter presenter = this.owner.get();
            Context context = this.contextRef.get();
            if (context != null && presenter != null) {
                super.handleMessage(message);
                RequestCallback callback = presenter.callback;
                if (message.what == 7000) {
                    String errorText = context.getString(R.string.network_error);
                    // Here the callback, not the presenter, is passed to showMessage. Status 7
                    // follows whatever showMessage returns.
                    UrlUtils.showMessage(context, callback, "", errorText);
                    callback.onStatus(7);
                } else if (message.what == presenter.requestCode) {
                    ApiResponse response = presenter.data;
                    String statusCode = response.code;
                    boolean isSuccess = statusCode != null && statusCode.equals("000");
                    // Code 000 goes to callback.onError with the request code. Any other code
                    // reports status 6 before any dialog is considered.
                    if (isSuccess) {
                        callback.onError(presenter.requestCode);
                    } else {
                        callback.onStatus(6);
                        // The failure dialog appears only for an Activity context that is not
                        // finishing. Status 6 has already been sent in either case.
                        if (context instanceof Activity && !((Activity) context).isFinishing()) {
                            String title = "" + response.title;
                            String msg = response.messages.size() > 0
                                    ? response.messages.get(0) : "";
                            msg = "" + msg;
                            MessageDialog dialog = new MessageDialog(context, null, title, msg);
                            MessageDialog.show(context, dialog);
                        }
                    }
                }
            }
        }
    }

    /**
     * items keeps growing across pages until a load from offset 0 clears it.
     */
    public final class PromotionListResponse extends ApiResponse {
        public final ArrayList<ProductData> items = new ArrayList<>();
    }
}
