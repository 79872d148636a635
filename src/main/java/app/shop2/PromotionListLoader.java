/*
 * Pages through the promotion list twelve entries at a time and accumulates PromotionItem objects
 * in response.items across calls. The caller sets offset and requestCode: an offset of 0 starts a
 * fresh list and any other offset appends to it. handleResponse parses on the calling thread and
 * re-posts the Message to PromotionHandler. PromotionHandler reports to the listener through
 * onError and status codes 6 and 7, and shows dialogs for failures.
 */
package app.shop2;

import android.app.Activity;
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
import org.json.JSONObject;

public final class PromotionListLoader implements Callback {

    public final PromotionHandler handler;
    public final PromotionResponse response = new PromotionResponse();

    public final Callback listener;
    public int requestCode;
    /**
     * Sent as offset_start and never advanced here; e.g. 0, then 12, then 24 fetch three pages
     * into one list.
     */
    public int offset;


    public PromotionListLoader(Context context, Callback listener) {
        this.handler = new PromotionHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        // Status 8 is sent only on reload, not on a direct requestPromotions call.
        listener.onStatus(8);
        requestPromotions();
    }

    public final void requestPromotions() {
        // Only a first-page request drops the earlier items; later pages append.
        if (offset == 0) {
            response.items.clear();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("offset_start", offset);
            json.put("limit", 12);
        } catch (Exception ignore) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/promotion/list", "POST", json);
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void handleResponse(final Message msg) {
        if (msg.what != requestCode) return;

        response.parse(msg.obj + "");
        // Data that is not an array counts as empty, so nothing is added but the handler still
        // runs.
        final JSONArray items = response.data instanceof JSONArray ? (JSONArray) response.data : new JSONArray();

        final int count = items.length();
        for (int i = 0; i < count; i++) {
            try {
                // Several values below are read and discarded; only the ones assigned to e are
                // kept.
                final JSONObject item = items.getJSONObject(i);

                final PromotionItem e = new PromotionItem();
                e.id = ApiResponse.getInt("id", item);
                ApiResponse.getString("activity_name", item);
                ApiResponse.getString("ec_prod_no", item);
                e.name = ApiResponse.getString("name", item);
                ApiResponse.getString("feature_title", item);
                e.discountPrice = ApiResponse.getInt("discount_price", item);
                e.stickerPrice = ApiResponse.getInt("sticker_price", item);
                // description holds what ApiResponse.getImage returns, not a description key.
                e.description = ApiResponse.getImage(item);
                ApiResponse.getInt("campaign", item);
                e.discount = ApiResponse.getString("discount", item);
                ApiResponse.getString("end_time", item);
                e.remainQty = ApiResponse.getInt("remain_qty", item);

                // stock_scale and redirect must be objects; a missing one throws, and the break
                // below ends the page there.
                final JSONObject scale = item.getJSONObject("stock_scale");
                e.stockTitle = ApiResponse.getString("title", scale);
                e.stockPercentage = ApiResponse.getString("percentage", scale);

                ApiResponse.getInt("adult", item);
                ApiResponse.getInt("sold_out", item);
                ApiResponse.getInt("purchase_button", item);

                final JSONObject redirect = item.getJSONObject("redirect");
                e.redirectMode = ApiResponse.getString("mode", redirect);
                e.redirectType = ApiResponse.getString("type", redirect);
                e.redirectValue = ApiResponse.getString("value", redirect);

                response.items.add(e);
            } catch (Exception ignore) {
                // Stopping rather than skipping keeps the earlier entries; e.g. of 12 entries
                // where the fifth lacks redirect, four are added.
                break;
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

    public static final class PromotionHandler extends Handler {

        public final WeakReference<PromotionListLoader> presenter;
        public final WeakReference<Context> contextRef;

        public PromotionHandler(PromotionListLoader presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final PromotionListLoader presenter = this.presenter.get();
            if (null == context || null == presenter) return;

            super.handleMessage(msg);

            final int requestCode = msg.what;
            final app.shop2.Callback listener = presenter.listener;

            if (7000 == requestCode) {
                MessageDialog.show(context, new MessageDialog(context, presenter, "", context.getString(R.string.network_error)));
                // After the network dialog the listener gets status 7 and no onError call.
                listener.onStatus(7);
                return;
            }

            if (requestCode != presenter.requestCode) return;

            final PromotionResponse response = presenter.response;
            final String code = response.code;
            if (code != null && code.equals("000")) {
                // The context is cast to Activity, so it must be one; a finishing activity gets no
                // callback on success.
                if (!((Activity) context).isFinishing()) {
                    listener.onError(presenter.requestCode);
                }
            } else {
                // A failing code gives status 6 and a dialog with the message and first error, and
                // the listener still gets onError with requestCode.
                listener.onStatus(6);
                final MessageDialog dialog = new MessageDialog(context, null, "" + response.message, "" + (response.errors.size() > 0 ? response.errors.get(0) : ""));
                MessageDialog.show(context, dialog);
                listener.onError(presenter.requestCode);
            }
        }
    }

    public final class PromotionResponse extends ApiResponse {
        public final ArrayList<PromotionItem> items = new ArrayList<>();
    }

    /**
     * Inner class, so each item keeps a reference to its loader.
     */
    public final class PromotionItem {
        public int id;
        public String name;
        public String description;
        public int discountPrice;
        public int stickerPrice;
        public String discount;
        public int remainQty;
        public String stockTitle;
        public String stockPercentage;
        public String redirectMode;
        public String redirectType;
        public String redirectValue;
    }
}
