/*
 * Pages through a channel's product list, 50 per request, and collects the parsed products in
 * data.items. The caller sets channelId, sortType, offsetStart and requestCode, then calls load; a
 * load at offset 0 drops earlier items first. handleResponse parses each page, skips a page whose
 * first product ids were already seen, and reposts the message to ProductListHandler. The handler
 * reports through the callback or shows a message via UrlUtils. lastTitles carries the first ids
 * of the last accepted page from one reply to the next.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import api.ApiResponse;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductListPresenter implements RequestCallback {
    public int channelId;
    public String sortType;
    public int offsetStart;
    public int requestCode;
    public final ProductListResponse data = new ProductListResponse();
    public final ProductListHandler handler;
    public final RequestCallback callback;
    /**
     * Holds the productIds of up to five leading items, joined with no separators. It is replaced
     * only when a page passes the check in handleResponse.
     */
    public String lastTitles = "";

    public ProductListPresenter(Context context, RequestCallback requestCallback) {
        this.handler = new ProductListHandler(this, context);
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
            // offsetStart is never changed in this class, so the caller advances it between pages.
            params.put("limit", 50);
            params.put("sort_type", this.sortType);
        } catch (Exception e) {
        }
        int code = this.requestCode;
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.init();
        HttpClient.request(code, this, false, false, "https://api.shop.example/gateway/app/promotion/products",
                "POST", params);
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String jsonStr = GaTracker.concat(new StringBuilder(), message.obj, "");
            ProductListResponse response = this.data;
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
                    // Example: first ids 11, 12 and 13 give checkStr "111213", and the page is
                    // dropped if lastTitles contains that text anywhere. An empty page gives an
                    // empty checkStr, which every string contains, so it adds nothing.
                    String checkStr = "";
                    for (int i = 0; i < compareLen; i++) {
                        JSONObject jsonObject = ((JSONArray) response.result).getJSONObject(i);
                        ProductData product = new ProductData();
                        product.parseEndedProduct(jsonObject);
                        checkStr = checkStr + product.productId;
                    }
                    if (!this.lastTitles.contains(checkStr)) {
                        // An accepted page replaces lastTitles with its own first ids, so the
                        // next page is compared against the last one.
                        this.lastTitles = "";
                        for (int j = 0; j < dataLen; j++) {
                            JSONObject jsonObject = ((JSONArray) response.result).getJSONObject(j);
                            ProductData product = new ProductData();
                            product.parseEndedProduct(jsonObject);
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
                        product.parseEndedProduct(jsonObject);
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
     * items keeps growing across pages until a load from offset 0 clears it.
     */
    public final class ProductListResponse extends ApiResponse {
        public final ArrayList<ProductData> items = new ArrayList<>();
    }

    /**
     * Weak references let queued messages run without keeping the presenter or context alive. If
     * either is gone, nothing happens.
     */
    public static final class ProductListHandler extends Handler {
        public final WeakReference<ProductListPresenter> owner;
        public final WeakReference<Context> contextRef;

        public ProductListHandler(ProductListPresenter presenter, Context context) {
            this.owner = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            ProductListPresenter presenter = this.owner.get();
            Context context = this.contextRef.get();
            if (context != null && presenter != null) {
                super.handleMessage(message);
                RequestCallback callback = presenter.callback;
                if (message.what == 7000) {
                    String errorText = context.getString(R.string.network_error);
                    // showMessage receives the presenter here, and its boolean result decides
                    // whether status 7 is reported.
                    boolean dismiss = UrlUtils.showMessage(context, presenter, "", errorText);
                    if (dismiss) {
                        callback.onStatus(7);
                    }
                } else if (message.what == presenter.requestCode) {
                    ApiResponse response = presenter.data;
                    String statusCode = response.code;
                    boolean isSuccess = statusCode != null && statusCode.equals("000");
                    // Code 000 goes to callback.onError with the request code. Any other code
                    // reports status 6 and shows the title and first message, with null in place
                    // of the presenter.
                    if (isSuccess) {
                        callback.onError(presenter.requestCode);
                    } else {
                        callback.onStatus(6);
                        String title = "" + response.title;
                        String msg = response.messages.size() > 0
                                ? response.messages.get(0) : "";
                        msg = "" + msg;
                        UrlUtils.showMessage(context, null, title, msg);
                    }
                }
            }
        }
    }
}
