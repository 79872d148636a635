/*
 * Requests one favourite product's detail for the stored user and token, parses each returned
 * element into a ProductDetail along with its spec and gift lists, and reports through
 * ProductDetailHandler. handleResponse clears the lists, parses, records a footprint per product
 * and re-posts the message. The handler calls the listener's onError(requestId) when the code is
 * "000"; otherwise it sends a status and shows an error dialog whose dismissal
 * ProductDismissListener handles. A 7000 status from onError becomes a network-error dialog.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import tracking.GaTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetailLoader6 implements RequestCallback {
    public final ProductDetailHandler handler;
    public final RequestCallback listener;
    public String productId;
    /**
     * Must differ from 7000, which the handler checks first.
     */
    public int requestId;
    public final ProductDetailResponse response = new ProductDetailResponse();

    public final class ProductDetailResponse extends ApiResponse {
        public final ArrayList<Object> extras = new ArrayList<>();
        public final ArrayList<ProductOption> attributes = new ArrayList<>();
        public final ArrayList<ProductDetail> products = new ArrayList<>();
        public final ArrayList<SpecItem> options = new ArrayList<>();
    }

    public static final class ProductDetailHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ProductDetailLoader6> ownerRef;

        public ProductDetailHandler(ProductDetailLoader6 owner, Context context) {
            this.ownerRef = new WeakReference<>(owner);
            this.contextRef = new WeakReference<>(context);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            ProductDetailLoader6 loader = this.ownerRef.get();
            Context context = this.contextRef.get();
            if (context != null && loader != null) {
                super.handleMessage(msg);
                int requestId = msg.what;
                if (requestId == 7000) {
                    MessageDialog.show(context, new MessageDialog(context, loader, "", context.getString(R.string.network_error)));
                } else if (requestId == loader.requestId) {
                    if (loader.response.code != null && loader.response.code.equals("000")) {
                        loader.listener.onError(loader.requestId);
                        return;
                    }
                    try {
                        // Code "301" inside ACT_detail reports 301 now; every other failure
                        // reports 6, and for a 301 outside ACT_detail ProductDismissListener sends
                        // 301 when the dialog closes.
                        if (loader.response.code == null || !loader.response.code.equals("301") || !(context instanceof ACT_detail)) {
                            loader.listener.onStatus(6);
                        } else {
                            loader.listener.onStatus(301);
                        }
                        // The body is the first error, or empty when errors is empty; any
                        // exception while building or showing the dialog is swallowed.
                        MessageDialog dialog = new MessageDialog(context, null, "" + loader.response.message, "" + (loader.response.errors.size() > 0 ? loader.response.errors.get(0) : ""));
                        dialog.setOnDismissListener(new ProductDismissListener(loader, context));
                        MessageDialog.show(context, dialog);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public ProductDetailLoader6(Context context, RequestCallback listener2) {
        this.handler = new ProductDetailHandler(this, context);
        this.listener = listener2;
    }

    @Override
    public final void reload() {
        request();
    }

    public final void request() {
        JSONObject json = new JSONObject();
        try {
            json.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            json.put("token", PrefsHelper.getString("token", ""));
            // productId must be an integer string; a null or non-numeric value throws
            // NumberFormatException, which is ignored, so the body carries only the user id and
            // token.
            json.put("ec_prod_uid", Integer.parseInt(this.productId));
        } catch (Exception e) {
        }
        int i = this.requestId;
        // take and release the helper's class lock before using it
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.ensureReady();
        HttpClient.request(i, this, false, false, "https://gateway.shop.example/gateway/app/favorite/productDetail", "POST", json);
    }

    @Override
    public final void onStatus(int requestId2) {
    }

    @Override
    public final void handleResponse(Message msg) {
        if (msg.what == this.requestId) {
            String json = GaTracker.concat(new StringBuilder(), msg.obj, "");
            ProductDetailResponse response2 = this.response;
            // Cleared before parsing so a failed or empty reply leaves no entries from an earlier
            // one.
            response2.products.clear();
            response2.options.clear();
            response2.attributes.clear();
            response2.parse(json);
            try {
                int count = ((JSONArray) response2.data).length();
                // An exception ends the loop but keeps products already added; a bad second
                // element of three leaves one product.
                for (int i = 0; i < count; i++) {
                    JSONObject data = ((JSONArray) response2.data).getJSONObject(i);
                    ProductDetail info = new ProductDetail();
                    info.parse(data);
                    // Each product is recorded as a footprint in preferences before its spec and
                    // gift lists are filled.
                    PrefsHelper.addFootprint(info.ecProdUid);
                    ProductDetail.parseNopInfo(data, response2.options);
                    ProductDetail.parseGifts(data, response2.attributes);
                    response2.products.add(info);
                }
            } catch (Exception e) {
            }
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public final void onError(int requestId2) {
        // Only 7000 is passed on; other failures are dropped here.
        if (7000 == requestId2) {
            this.handler.sendEmptyMessage(requestId2);
        }
    }
}
