/*
 * Loads a product's detail for a channel and product id and parses the reply's data array into
 * ProductDetail items plus option and spec lists shared by all items. handleResponse parses on the
 * calling thread and re-posts the Message to DetailHandler, which runs processMessage inside a try
 * that swallows any exception. On code "000" the listener's onError gets requestCode, and a
 * non-empty redirectValue is checked against the first item's status to raise status 301. Other
 * codes show an error dialog whose dismissal may finish an ACT_detail or raise status 301.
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

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetailLoader implements Callback {

    public final DetailHandler handler;
    public final DetailResponse response = new DetailResponse();

    /**
     * Empty unless set through the ACT_detail constructor; while empty, the 301 check after a
     * "000" reply is skipped.
     */
    public String redirectValue = "";

    public final Callback listener;
    public String channelId;
    public int requestCode;
    public String productId;

    public ProductDetailLoader(Context context, Callback listener) {
        this.handler = new DetailHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        requestDetail();
    }

    public final void requestDetail() {
        // Status 2 is sent before the request is built; onError sends status 1.
        listener.onStatus(2);

        JSONObject json = new JSONObject();
        try {
            // Both ids are parsed as decimal integers, and a failure jumps to the catch and skips
            // the rest; e.g. channelId "x" sends an empty body, and a bad productId sends only
            // channel_id.
            json.put("channel_id", Integer.parseInt(channelId));
            json.put("product_id", Integer.parseInt(productId));
            // With no stored uid the body carries only the two ids.
            if(!PrefsHelper.getString("user_uid","").equals("")){
                json.put("twmf_uid",PrefsHelper.getString("user_uid",""));
                json.put("token",PrefsHelper.getString("token",""));
            }
        } catch (Exception e) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/promotion/productDetail", "POST", json);
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void handleResponse(final Message msg) {
        if (msg.what != requestCode) return;

        response.parse(msg.obj + "");

        try {
            // items, options and extras are cleared first, so each reply replaces the previous one.
            response.items.clear();
            response.options.clear();
            response.extras.clear();
            // Parsing stops at the first failure and keeps whatever was already added.
            final int count = ((JSONArray) response.data).length();

            for (int i = 0; i < count; i++) {
                final JSONObject item = ((JSONArray) response.data).getJSONObject(i);

                final ProductDetail detailProduct = new ProductDetail();
                // After the shared parse, four fields are overwritten from other keys: remain_qty
                // into status, start_time into subtitle, end_time into tagline and type into rank.
                detailProduct.parse(item);
                detailProduct.status = ApiResponse.getInt("remain_qty", item);
                detailProduct.subtitle = ApiResponse.getString("start_time", item);
                detailProduct.tagline = ApiResponse.getString("end_time", item);
                detailProduct.rank = ApiResponse.getInt("type", item);
                // Both helpers append to lists shared by all items, so extras and options hold the
                // entries of every item in order, not per item.
                ProductDetail.parseNopInfo(item,response.extras);
                ProductDetail.parseGifts(item,response.options);
                response.items.add(detailProduct);
            }

        } catch (Exception ignore) {
        }

        // Posted even when parsing failed, so processMessage still acts on the code that parse
        // set.
        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public final void onError(int requestId) {
        listener.onStatus(1);
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    public static final class DetailHandler extends Handler {

        public final WeakReference<ProductDetailLoader> presenter;
        public final WeakReference<Context> contextRef;

        public DetailHandler(ProductDetailLoader presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final ProductDetailLoader presenter = this.presenter.get();
            if (null == context || null == presenter) return;

            super.handleMessage(msg);

            try {
                // Any exception in processMessage, such as get(0) on an empty items list, is
                // swallowed here.
                presenter.processMessage(context, msg);
            } catch (Exception e) {
            }
        }
    }

    public final void processMessage(final Context context, final Message msg) {
        final int requestCode = msg.what;
        final Callback listener = this.listener;

        if (7000 == requestCode) {
            final String message = context.getString(R.string.network_error);
            MessageDialog.show(context, new MessageDialog(context, this, "", message));
            return;
        }

        if (requestCode != this.requestCode) return;

        final DetailResponse response = this.response;
        final String code = response.code;
        if (code != null && code.equals("000")) {
            // onError runs before the redirect check, so with an empty items list the get(0) below
            // throws after the listener was already called.
            listener.onError(this.requestCode);

            // 301 when the remaining quantity and redirectValue disagree
            if (!redirectValue.isEmpty()
                    && ((response.items.get(0).status == 0 && !redirectValue.equals("0"))
                    || (response.items.get(0).status != 0 && redirectValue.equals("0")))
                    ) {
                // E.g. redirectValue "0" with status 4, or redirectValue "12" with status 0,
                // reaches this call; "0" with 0, or "12" with 4, does not.
                listener.onStatus(301);
            }
        } else {
            try {
                // A "301" code inside ACT_detail raises status 301 at once and finishes the
                // activity when the dialog is dismissed; in any other context status 6 goes out
                // now and 301 only on dismissal.
                if (response.code != null && response.code.equals("301") && context instanceof ACT_detail) {
                    listener.onStatus(301);
                }else {
                    // Every other code gets status 6 and a dialog whose dismissal does nothing.
                    listener.onStatus(6);
                }
                // Concatenating with "" shows a null message as "null"; the second text is the
                // first error, or empty.
                final MessageDialog dialog = new MessageDialog(context, null, response.message + "", "" + (response.errors.size() > 0 ? response.errors.get(0) : ""));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        if (response.code != null && response.code.equals("301") && context instanceof ACT_detail) {
                            ((Activity) context).finish();
                            return;
                        }
                        if (response.code != null && response.code.equals("301")) {
                            listener.onStatus(301);
                        }
                    }
                });
                MessageDialog.show(context, dialog);
            } catch (Exception e) {
            }
        }
    }

    public final class DetailResponse extends ApiResponse {
        /**
         * items gets one entry per parsed data element, while options and extras gather gift and
         * spec entries from all items together.
         */
        public final ArrayList<ProductDetail> items = new ArrayList<>();
        public final ArrayList<ProductOption> options = new ArrayList<>();
        public final ArrayList<SpecItem> extras = new ArrayList<>();
        public final ArrayList<Object> others = new ArrayList<>();
    }

    public ProductDetailLoader(ACT_detail act, ACT_detail productDetailActivity, String value) {
        // The handler's context is act while the listener is productDetailActivity, so ACT_detail
        // must implement Callback; the value switches on the 301 check.
        this.handler = new DetailHandler(this, act);
        this.listener = productDetailActivity;
        redirectValue = value;
    }

}
