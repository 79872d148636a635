/*
 * Fetches product detail by numeric product id and fills result with ProductDetail items plus
 * their spec and option lists. sendRequest reports status 2 and posts the request. handleResponse
 * parses the reply, records each product as a footprint and re-posts the message to
 * ProductDetailLoaderHandler, which calls handleResult on the creating thread. handleResult shows
 * a network-error dialog for id 7000 and forwards code "000" to the outer listener's onError. For
 * other codes it reports status 301 or 6 and shows the server message in a dialog whose dismiss
 * either finishes ACT_detail or reports 301.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

public final class ProductDetailLoader3 implements RequestCallback {
    public final ProductDetailPayload result = new ProductDetailPayload();
    public final RequestCallback listener;
    public final ProductDetailLoaderHandler handler;
    public int requestId;
    /**
     * Must hold a decimal integer string; sendRequest parses it.
     */
    public String productId;

    public ProductDetailLoader3(Context context, RequestCallback listener) {
        // The Handler binds to the constructing thread's Looper, so the loader must be created on
        // a thread that has one.
        handler = new ProductDetailLoaderHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    /**
     * Expects result to have been filled by handleResponse for the same requestId; it only reads
     * result and never parses it again.
     */
    public void handleResult(Context context, Message msg) {
        switch (msg.what) {
            case 7000: {
                // The loader itself is passed as the dialog's callback, and its reload() re-sends
                // the detail request.
                MessageDialog d = new MessageDialog(context, this, "", context.getString(R.string.network_error));
                MessageDialog.show(context, d);
                break;
            }
            default: {
                if (msg.what == requestId) {
                    // Code "000" goes to the outer listener's onError; any other code, including
                    // null, takes the dialog branch.
                    final boolean error = result.code != null && result.code.equals("000") ? true : false;

                    if (error) {
                        listener.onError(requestId);
                    } else {
                        // Any exception from the status callbacks or the dialog is discarded, so
                        // nothing may be shown after a status was already reported.
                        try {
                            // With code 301 inside ACT_detail, 301 is reported now and the dismiss
                            // finishes the Activity. With 301 elsewhere, 6 is reported now and 301
                            // on dismiss. Any other code reports 6, and the dismiss does nothing.
                            boolean f = result.code != null && result.code.equals("301");
                            if (f && context instanceof ACT_detail) {
                                listener.onStatus(301);
                            } else {
                                listener.onStatus(6);
                            }
                            MessageDialog d = new MessageDialog(context, null, result.title + "",
                                    "" + (((ArrayList<?>) result.messages).size() > 0
                                            ? (String) ((ArrayList<?>) result.messages).get(0) : ""));
                            // Reads result when the dialog closes, not when it was built, so a
                            // newer response changes the outcome.
                            DialogInterface.OnDismissListener dismiss = new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    boolean f = result.code != null && result.code.equals("301");
                                    if (f && context instanceof ACT_detail) {
                                        ((Activity) context).finish();
                                        return;
                                    }
                                    if ((result.code != null && result.code.equals("301"))) {
                                        listener.onStatus(301);
                                    }
                                }
                            };
                            d.setOnDismissListener(dismiss);
                            MessageDialog.show(context, d);

                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestId) {
            final String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            result.parseJson(json);
            try {
                // items, banners and tags are cleared here, so each response replaces the last.
                result.items.clear();
                result.banners.clear();
                result.tags.clear();
                // If data is not a JSONArray, the cast throws here, leaving all three lists empty
                // and still notifying the handler.
                final JSONArray news = (JSONArray) result.data;
                final int len = news.length();
                for (int i = 0; i < len; i++) {
                    final JSONObject news_obj = news.getJSONObject(i);
                    ProductDetail news_Info = new ProductDetail();
                    news_Info.parse(news_obj);

                    // Each parsed product is recorded as a footprint before its specs and options
                    // are collected. banners and tags are shared by all entries rather than kept
                    // per item.
                    PrefsHelper.addFootprint(news_Info.ecProdUid);
                    ProductDetail.parseNopInfo(news_obj, result.banners);
                    ProductDetail.parseGifts(news_obj, result.tags);
                    result.items.add(news_Info);
                }

            } catch (Exception ex) {
            }
            // The re-post lets handleResult run on the handler's thread after result is complete.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    public void sendRequest() {
        listener.onStatus(2);

        final JSONObject jsonObject = new JSONObject();

        try {
            // Integer.parseInt throws for a null or non-numeric productId such as "12a". The catch
            // then skips every put, so an empty body is still posted.
            jsonObject.put("ec_prod_uid", Integer.parseInt(productId));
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


        HttpClient.request(requestId, this, false, false, "https://api.shop.example/" + "gateway/app/search/productDetail", "POST", jsonObject);
    }

    @Override
    public void onError(int requestId) {
        // Every error reports status 1; only id 7000 also posts to the handler, for the
        // network-error dialog.
        listener.onStatus(1);
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void onStatus(int statusCode) {
    }

    public final class ProductDetailPayload extends ApiResponse {
        public final ArrayList<ProductDetail> items = new ArrayList<ProductDetail>();
        public final ArrayList<SpecItem> banners = new ArrayList<SpecItem>();
        public final ArrayList<ProductOption> tags = new ArrayList<ProductOption>();
        public final ArrayList<Object> extras = new ArrayList<Object>();
    }

    public static final class ProductDetailLoaderHandler extends Handler {

        /**
         * Both are held weakly so queued messages keep neither alive; handleMessage drops the
         * message once either is gone.
         */
        public final WeakReference<ProductDetailLoader3> owner;
        public final WeakReference<Context> context;

        public ProductDetailLoaderHandler(ProductDetailLoader3 owner, Context context) {
            this.owner = new WeakReference<>(owner);
            this.context = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductDetailLoader3 listener = owner.get();
            Context c = context.get();
            if (c == null || listener == null) return;

            super.handleMessage(msg);
            try {
                // Any exception thrown by handleResult is discarded here.
                listener.handleResult(c, msg);
            } catch (Exception e) {
            }

        }
    }
}
