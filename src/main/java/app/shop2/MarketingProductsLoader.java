/*
 * Loads the product list of one marketing campaign, with an optional pass code, and reports to a
 * Callback. loadProducts posts the marketing id, offset, a page size of 100 and the typed pass
 * code through HttpClient. handleResponse parses into the shared ProductListData, reads the
 * campaign into MarketingInfo, fills banner images while needsImages is set, then queues the
 * message to BannerHandler. The handler chooses by reply code: success notifies the callback,
 * "402" asks for a pass code and resends, "406" shows an alert that closes the activity, and
 * anything else shows a message dialog. Failed requests reach onError as 7000.
 */
package app.shop2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialog.MessageAlertDialog;
import app.dialog.MessageDialog;
import app.dialog.PasswordDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

public final class MarketingProductsLoader implements Callback {
    public final Callback callback;
    /**
     * Title given to the password dialog, read only when the dialog is first built.
     */
    public String dialogTitle;
    public int id;
    /**
     * Campaign id sent as marketing_id.
     */
    public int marketingId;
    public int offset;
    public String searchText;
    /**
     * The current password dialog; it is built on the first "402" reply and reused until a button
     * press sets it back to null.
     */
    public PasswordDialog dialog = null;
    public final DialogInterface.OnClickListener dialogClickListener = new PasswordClickListener();
    public final BannerHandler handler;
    /**
     * Shared reply data, reset when a request starts at offset 0.
     */
    public final ProductListData products;

    final class PasswordClickListener implements DialogInterface.OnClickListener {
        PasswordClickListener() {
        }

        public final void onClick(DialogInterface iface, int which) {
            // The typed text is kept in searchText and the
            // request is sent again. Either button dismisses and drops the dialog, so the next
            // "402" builds a new one.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                MarketingProductsLoader.this.searchText = MarketingProductsLoader.this.dialog.et_pwd.getText().toString();
                MarketingProductsLoader.this.loadProducts();
            }
            iface.dismiss();
            MarketingProductsLoader.this.dialog = null;
        }
    }

    public static final class BannerHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<MarketingProductsLoader> owner;

        public BannerHandler(MarketingProductsLoader marketingProductsLoader, Context context) {
            this.owner = new WeakReference(marketingProductsLoader);
            this.contextRef = new WeakReference(context);
        }

        public final void handleMessage(Message msg) {
            MarketingProductsLoader loader = (MarketingProductsLoader) this.owner.get();
            Context ctx = (Context) this.contextRef.get();
            // Owner and context are held weakly; if either is gone, the message is dropped.
            if (ctx != null && loader != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 7000:
                        MessageDialog.show(ctx, new MessageDialog(ctx, loader, "", ctx.getString(R.string.network_error)));
                        loader.callback.onStatus(7);
                        return;
                    default:
                        if (msg.what == loader.id) {
                            ProductListData products = loader.products;
                            // isSuccess is checked first, and only then are the specific failure
                            // codes compared.
                            if (products.isSuccess()) {
                                loader.callback.onError(loader.id);
                                return;
                            } else if (products.code.equals("402")) {
                                // An existing dialog is reused, so repeated "402" replies show the
                                // same one and its button listeners are set only once.
                                if (loader.dialog == null) {
                                    loader.dialog = new PasswordDialog(ctx, loader.dialogTitle);
                                    loader.dialog.setPositiveButton(ctx.getString(R.string.button_ok), loader.dialogClickListener);
                                    loader.dialog.setNegativeButton(ctx.getString(R.string.button_cancel), loader.dialogClickListener);
                                }
                                loader.dialog.showDialog();
                                loader.callback.onStatus(6);
                                return;
                            } else if (products.code.equals("406")) {
                                // For "406" the alert closes the activity through
                                // FinishOnDismissListener when it is dismissed, and the callback
                                // gets status 6.
                                Dialog impalaDialog = new MessageAlertDialog(ctx, null, new StringBuilder().append(products.message).toString(), new StringBuilder().append(products.getFirstItem()).toString()).create();
                                impalaDialog.setOnDismissListener(new FinishOnDismissListener(ctx));
                                impalaDialog.show();
                                loader.callback.onStatus(6);
                                return;
                            } else {
                                // A login-required reply reports status 301; any other failure
                                // reports 6 before the dialog is shown.
                                if (products.isLoginRequired()) {
                                    loader.callback.onStatus(301);
                                } else {
                                    loader.callback.onStatus(6);
                                }
                                try {
                                    MessageDialog dialog = new MessageDialog(ctx, null, new StringBuilder().append(products.message).toString(), new StringBuilder().append(products.getFirstItem()).toString());
                                    dialog.setOnDismissListener(new FinishOnDismissListener2(loader, ctx));
                                    MessageDialog.show(ctx, dialog);
                                    return;
                                } catch (Exception e) {
                                    return;
                                }
                            }
                        }
                        return;
                }
            }
        }
    }

    public MarketingProductsLoader(Context context, Callback callback) {
        this.products = new ProductListData();
        this.handler = new BannerHandler(this, context);
        this.callback = callback;
    }

    public final void reload() {
        this.callback.onStatus(8);
        loadProducts();
    }

    public final void loadProducts() {
        // Offset 0 sets apiCode to 6070 and resets the data before the request; other offsets keep
        // the data loaded earlier.
        if (this.offset == 0) {
            this.products.apiCode = 6070;
            this.products.reset();
        }
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("marketing_id", this.marketingId);
            requestJson.put("offset_start", this.offset);
            requestJson.put("limit", 100);
            // The typed pass code; a null one leaves the key out.
            requestJson.put("pass_code", this.searchText);
        } catch (Exception e) {
        }
        String url = "https://api.shop.example/gateway/app/member/marketing/products";
        int i = this.id;
        // takes the class lock once before preparing the request
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, url, "POST", requestJson);
    }

    public final void handleResponse(Message msg) {
        if (msg.what == this.id) {
            ProductListData products = this.products;
            products.parseResponse(new StringBuilder().append(msg.obj).toString(), "banner");
            try {
                // The campaign comes from result[0].marketing of the raw JSON; if that path is
                // missing, the exception is printed and detailInfo keeps its earlier value.
                JSONObject jSONObject = products.jsonObject.getJSONArray("result").getJSONObject(0).getJSONObject("marketing");
                products.detailInfo = new MarketingInfo();
                MarketingInfo marketingInfo = products.detailInfo;
                marketingInfo.parse(jSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast of data to JSONArray throws if data is not an array, and that skips the
            // image step as well.
            try {
                ((JSONArray) products.data).length();
                // The flag is cleared before the loop, so a failure partway keeps the images added
                // so far, and later replies add none while it stays false.
                if (products.needsImages) {
                    products.needsImages = false;
                    JSONArray jSONArray2 = (JSONArray) products.imageData;
                    int i = jSONArray2.length();
                    int i2 = 0;
                    while (i2 < i) {
                        JSONObject jSONObject = jSONArray2.getJSONObject(i2);
                        ProductDetailInfo adItem = new ProductDetailInfo();
                        // Image entries take img into imageUrl, type into originalPrice and url
                        // into discountPrice.
                        adItem.imageUrl = ApiResponse.getString("img", jSONObject);
                        adItem.originalPrice = ApiResponse.getString("type", jSONObject);
                        adItem.discountPrice = ApiResponse.getString("url", jSONObject);
                        products.images.add(adItem);
                        i2++;
                    }
                }
            } catch (Exception e2) {
            }
            // Queues the same message to the handler once products is filled.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    public final void onStatus(int rid) {
    }

    /**
     * Only code 7000 is forwarded to the handler.
     */
    public final void onError(int rid) {
        if (7000 == rid) {
            this.handler.sendEmptyMessage(rid);
        }
    }
}
