/*
 * Fetches a product's detail within a channel and turns the reply into ProductDetail items plus
 * the spec and option lists that go with them. sendRequest reports status 2 and posts product_id
 * and channel_id. handleResponse rebuilds result, records each product as a footprint and re-posts
 * the message to ProductDetailHandler on the creating thread. The handler sends code "000" to the
 * outer listener's onError. Otherwise it reports status 301 or 6 and shows the server message in a
 * dialog, whose ProductDetailDismissListener reads the same result when the dialog closes.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import app.dialog.MessageDialog;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetailTask implements RequestCallback {
    public final ProductDetailResult result = new ProductDetailResult();
    public final RequestCallback listener;
    public final ProductDetailHandler handler;
    /**
     * Must be set before sendRequest; replies and handler messages with any other what are
     * ignored.
     */
    public int requestId;
    public String channelId;
    /**
     * Sent as-is. If left null, the key is missing from the body, because JSONObject.put with a
     * null value removes that name.
     */
    public String productId;

    public ProductDetailTask(Context context, RequestCallback listener) {
        // The Handler binds to the constructing thread's Looper, so the task must be created on a
        // thread that has one.
        handler = new ProductDetailHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    public void sendRequest() {
        listener.onStatus(2);

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("channel_id", channelId);
            // Credentials are added only when a user id is stored; logged-out requests carry just
            // the product and channel ids.
            if (!PrefsHelper.getString("user_uid", "").equals("")) {
                jsonObject.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                jsonObject.put("token", PrefsHelper.getString("token", ""));
            }
        } catch (Exception localException) {
        }
        // waits until no other thread holds the class lock
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestId, this, false, false, "https://api.shop.example/" + "gateway/app/channels/productDetail", "POST", jsonObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestId) {
            final String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            result.parseJson(json);
            // items, banners and tags are cleared here, so each response replaces the last.
            result.items.clear();
            // The clearing runs before the try, so a reply that fails to parse leaves all three
            // lists empty instead of holding the previous product.
            result.banners.clear();
            result.tags.clear();
            try {
                // A data value that is not a JSONArray throws here and ends parsing; the handler
                // is still notified.
                final JSONArray news= (JSONArray) result.data;
                final int len = news.length();
                for (int i = 0; i < len; i++) {
                    final JSONObject news_obj = news.getJSONObject(i);

                    ProductDetail news_Info = new ProductDetail();
                    news_Info.parse(news_obj);

                    // Each parsed product is recorded as a footprint before its specs and options
                    // are collected. banners and tags gather entries from every item, not per
                    // item.
                    PrefsHelper.addFootprint(news_Info.ecProdUid);
                    ProductDetail.parseNopInfo(news_obj, result.banners);
                    ProductDetail.parseGifts(news_obj, result.tags);
                    result.items.add(news_Info);
                }
            } catch (Exception ex) {
            }
            // The re-post moves the status and dialog work onto the handler's thread after result
            // is complete.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int requestId) {
        listener.onStatus(1);
        if (7000 == requestId) {
            // Every error first reports status 1; only id 7000 reaches the handler, which shows a
            // network-error dialog that has this task as its reload callback.
            this.handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public final class ProductDetailResult extends ApiResponse {
        public final ArrayList<ProductDetail> items = new ArrayList<ProductDetail>();
        public final ArrayList<SpecItem> banners = new ArrayList<SpecItem>();
        public final ArrayList<ProductOption> tags = new ArrayList<ProductOption>();
        public final ArrayList<Object> extras = new ArrayList<Object>();
    }

    public static final class ProductDetailHandler extends Handler {
        /**
         * Both are held weakly so a pending message keeps neither alive; it is dropped once either
         * has been collected.
         */
        public final WeakReference<ProductDetailTask> owner;
        public final WeakReference<Context> context;

        public ProductDetailHandler(ProductDetailTask owner, Context context) {
            this.owner = new WeakReference<ProductDetailTask>(owner);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductDetailTask listener = owner.get();
            Context c = context.get();
            if (c == null || listener == null) return;

            super.handleMessage(msg);

            switch (msg.what) {
                case 7000: {
                    MessageDialog d = new MessageDialog(c, listener, "", c.getString(R.string.network_error));
                    MessageDialog.show(c, d);
                    break;
                }
                default: {
                    if (msg.what == listener.requestId) {
                        // Code "000" goes to the outer listener's onError; any other code,
                        // including null, reports a status and shows a dialog.
                        final boolean error = listener.result.code != null && listener.result.code.equals("000") ? true : false;

                        if (error) {
                            listener.listener.onError(listener.requestId);
                        } else {
                            // With code 301 in ACT_detail, 301 is reported now and the dismiss
                            // finishes the Activity. With 301 elsewhere, 6 is reported now and 301
                            // follows on dismiss. Any other code reports 6 only.
                            boolean f = listener.result.code != null && listener.result.code.equals("301");
                            if (f && c instanceof ACT_detail) {
                                listener.listener.onStatus(301);
                            } else {
                                listener.listener.onStatus(6);
                            }
                            // Failures while building or showing the dialog are discarded, and the
                            // status above has already been sent.
                            try {
                                MessageDialog d = new MessageDialog(c, null, listener.result.title + "",
                                        "" + (((ArrayList<?>) listener.result.messages).size() > 0
                                                ? (String) ((ArrayList<?>) listener.result.messages).get(0) : ""));
                                // The dismiss listener reads this task's result when the dialog
                                // closes, not when it opens.
                                d.setOnDismissListener(new ProductDetailDismissListener(listener, c));
                                MessageDialog.show(c, d);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
