/*
 * Loads the details of one product for the signed-in user and reports to the ACT_detail that
 * created it. loadDetail posts the product uid with the stored user uid and token through
 * HttpClient, and only does so when a user uid is stored. handleResponse fills the shared
 * ProductDetailResult and queues the message to ProductDetailHandler. The handler calls back on
 * "000"; otherwise it shows the reply message in a dialog whose DismissRedirectListener reads
 * results.code when the dialog closes. Failed requests reach onError, which reports status 1 and
 * forwards 7000 to the handler.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.detail.ACT_detail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.MessageDialog;
import api.ApiResponse;
import app.net.AnalyticsHelper;
import network.HttpClient;
import com.solnonia.util.PrefsHelper;

public final class ProductDetailLoader2 implements Callback {
    public final Callback callback;
    public int id;
    /**
     * Product uid kept as text and parsed to an int when the request is built.
     */
    public String productId;
    /**
     * Shared with DismissRedirectListener, which reads its code after the error dialog is
     * dismissed.
     */
    public final ProductDetailResult results;
    public final ProductDetailHandler handler;

    public final class ProductDetailResult extends ApiResponse {
        public final ArrayList<Object> extras;
        public final ArrayList<ProductOption> badges;
        public final ArrayList<ProductDetail> items;
        public final ArrayList<SpecItem> options;

        public ProductDetailResult() {
            this.items = new ArrayList();
            this.options = new ArrayList();
            this.badges = new ArrayList();
            this.extras = new ArrayList();
        }
    }

    public static final class ProductDetailHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ProductDetailLoader2> owner;

        public ProductDetailHandler(ProductDetailLoader2 productDetailLoader2, ACT_detail act_detail) {
            this.owner = new WeakReference(productDetailLoader2);
            this.contextRef = new WeakReference(act_detail);
        }

        public final void handleMessage(Message msg) {
            ProductDetailLoader2 detailLoader = (ProductDetailLoader2) this.owner.get();
            Context ctx = (Context) this.contextRef.get();
            // The loader and activity are held weakly; if either has been collected, the message
            // is dropped.
            if (ctx != null && detailLoader != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A network failure only shows a dialog; the status 1 was already reported by
                    // onError.
                    case 7000:
                        String message = ctx.getString(R.string.network_error);
                        MessageDialog.show(ctx, new MessageDialog(ctx, detailLoader, "", message));
                        return;
                    default:
                        if (msg.what == detailLoader.id) {
                            boolean SUCCESS = false;
                            ProductDetailResult result = detailLoader.results;
                            if (result.code != null) {
                                SUCCESS = result.code.equals("000");
                            }
                            // Only the exact code "000" is success; a null code counts as failure.
                            if (SUCCESS) {
                                detailLoader.callback.onError(detailLoader.id);
                                return;
                            }
                            try {
                                app.shop2.Callback eventListener;
                                // Code "301" reports status 301 when the context is an ACT_detail
                                // and 6 otherwise; any other failure code reports 6.
                                if (result.code != null ? result.code.equals("301") : false) {
                                    eventListener = detailLoader.callback;
                                    if (ctx instanceof ACT_detail) {
                                        eventListener.onStatus(301);
                                    } else {
                                        eventListener.onStatus(6);
                                    }
                                } else {
                                    eventListener = detailLoader.callback;
                                    eventListener.onStatus(6);
                                }
                                String firstLine = new StringBuilder().append(result.message).toString();
                                StringBuilder secondLineBuilder = new StringBuilder("");
                                secondLineBuilder.append(result.messages.size() > 0 ? result.messages.get(0) : "");
                                MessageDialog messageDialog = new MessageDialog(ctx, null, firstLine, secondLineBuilder.toString());
                                // When dismissed, this listener finishes the activity for "301"
                                // when the context is an ACT_detail.
                                messageDialog.setOnDismissListener(new DismissRedirectListener(detailLoader, ctx));
                                MessageDialog.show(ctx, messageDialog);
                                return;
                            } catch (Exception e) {
                                return;
                            }
                        }
                        return;
                }
            }
        }
    }

    /**
     * Both parameters are ACT_detail: the first becomes the handler's weakly held context and the
     * second is the callback.
     */
    public ProductDetailLoader2(ACT_detail activity, ACT_detail callback) {
        this.results = new ProductDetailResult();
        this.handler = new ProductDetailHandler(this, activity);
        this.callback = callback;
    }

    public final void reload() {
        loadDetail();
    }

    public final void loadDetail() {
        // With no stored user uid (an empty value or the default), no request is sent and no
        // status is reported.
        if (!PrefsHelper.getString("user_uid", "").equals("")) {
            this.callback.onStatus(2);
            JSONObject requestJson = new JSONObject();
            try {
                // parseInt throws for a non-numeric productId, and the catch then skips twmf_uid
                // and token as well; for "abc" the request goes out with an empty body.
                requestJson.put("ec_prod_uid", Integer.parseInt(this.productId));
                requestJson.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                requestJson.put("token", PrefsHelper.getString("token", ""));
            } catch (Exception e) {
            }
            String url = "https://api.shop.example/gateway/app/recommend/productDetail";
            int i = this.id;
            // takes the class lock once before preparing the request
            synchronized (AnalyticsHelper.class) {
            }
            AnalyticsHelper.prepare();
            HttpClient.request(i, this, false, false, url, "POST", requestJson);
        }
    }

    public final void handleResponse(Message msg) {
        if (msg.what == this.id) {
            ProductDetailResult result = this.results;
            result.parse(new StringBuilder().append(msg.obj).toString());
            try {
                // items, options and badges are cleared and refilled from each reply. An exception
                // ends the loop but keeps the items added before it.
                result.items.clear();
                result.options.clear();
                result.badges.clear();
                int count = ((JSONArray) result.data).length();
                int offset = 0;
                while (offset < count) {
                    JSONObject jsonObject = ((JSONArray) result.data).getJSONObject(offset);
                    ProductDetail item = new ProductDetail();
                    item.parse(jsonObject);
                    // Each parsed item's uid is recorded through addFootprint as the loop reaches
                    // it, so items read before a failure are still recorded.
                    PrefsHelper.addFootprint(item.ecProdUid);
                    // Option and gift entries of every item are appended to the shared options and
                    // badges lists, which were cleared above.
                    ProductDetail.parseNopInfo(jsonObject, result.options);
                    ProductDetail.parseGifts(jsonObject, result.badges);
                    result.items.add(item);
                    offset++;
                }
            } catch (Exception e) {
            }
            // Queues the same message to the handler once the lists are filled.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    public final void onStatus(int rid) {
    }

    public final void onError(int rid) {
        // Status 1 is reported for any id, and only 7000 is then forwarded to the handler.
        this.callback.onStatus(1);
        if (7000 == rid) {
            this.handler.sendEmptyMessage(rid);
        }
    }

}
