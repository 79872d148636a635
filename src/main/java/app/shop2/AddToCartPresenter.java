/*
 * Sends the chosen cart items to the add-to-cart endpoint and turns the reply into callback
 * statuses or a dialog. load builds the request body from cartItems, marketingId and the stored
 * user uid and token, and passes it to HttpClient with this presenter as receiver. handleResponse
 * parses the reply into data and reposts the same message to AddToCartHandler, which reads
 * data.code to choose the outcome. The error dialog carries an AddCartDismissListener that reads
 * data.code again when it closes, so data holds the latest reply until then.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import api.ApiResponse;
import app.dialog.MessageAlertDialog;
import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AddToCartPresenter implements RequestCallback {
    public final AddToCartHandler handler;
    public final Context context;
    /**
     * Parsed in place by each reply; the handler and AddCartDismissListener read its code, title
     * and messages.
     */
    public final AddToCartResponse data = new AddToCartResponse();
    public final RequestCallback callback;
    /**
     * The caller sets these before load. requestCode tags the request and is matched against
     * message.what on return. A null cartItems throws inside load's try, so the request goes out
     * with an empty body.
     */
    public int marketingId;
    public int requestCode;
    public ArrayList<ProductData> cartItems;

    public AddToCartPresenter(Context context, RequestCallback requestCallback) {
        this.context = context;
        this.handler = new AddToCartHandler(this, context);
        this.callback = requestCallback;
    }

    @Override
    public final void reload() {
        this.load();
    }

    public final void load() {
        this.callback.onStatus(2);
        JSONObject params = new JSONObject();
        try {
            JSONArray products = new JSONArray();
            for (int i = 0; i < this.cartItems.size(); i++) {
                // A product with tagHolder entries is sent as one line per entry whose
                // pickCount > 0, with title as ec_prod_uid and pickCount as quantity. Example:
                // entries with pickCount 2 and 0 yield one line with purchase_qty 2.
                if (this.cartItems.get(i).tagHolder.styles.size() > 0) {
                    for (int j = 0; j < this.cartItems.get(i).tagHolder.styles.size(); j++) {
                        JSONObject item = new JSONObject();
                        if (this.cartItems.get(i).tagHolder.styles.get(j).pickCount > 0) {
                            item.put("ec_prod_uid",
                                    this.cartItems.get(i).tagHolder.styles.get(j).title);
                            item.put("purchase_qty",
                                    this.cartItems.get(i).tagHolder.styles.get(j).pickCount);
                            products.put(item);
                        }
                    }
                } else {
                    // A product without tagHolder entries becomes a single line from ecProdUid,
                    // with displayFlag sent as the quantity.
                    JSONObject item = new JSONObject();
                    item.put("ec_prod_uid", this.cartItems.get(i).ecProdUid);
                    item.put("purchase_qty", this.cartItems.get(i).displayFlag);
                    products.put(item);
                }
            }
            // Stored credentials default to empty strings when missing and are sent as they are.
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
            params.put("marketing_id", this.marketingId);
            params.put("products", products);
        } catch (Exception e) {
        }
        int code = this.requestCode;
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.init();
        HttpClient.request(code, this, false, false,
                "https://api.shop.example/gateway/app/member/marketing/addShoppingCart", "POST", params);
    }

    @Override
    public final void handleResponse(Message message) {
        // Messages with any other code are ignored here and never reach the handler.
        if (message.what == this.requestCode) {
            String jsonStr = GaTracker.concat(new StringBuilder(), message.obj, "");
            ApiResponse response = this.data;
            response.parse(jsonStr);
            // The same Message is reposted, so message.what still equals requestCode in the
            // handler and selects the reply branch there.
            this.handler.sendMessageDelayed(message, 0);
        }
    }

    @Override
    public final void onError(int errorCode) {
        // Every error reports status 1. Only code 7000 is also forwarded to the handler, which
        // shows the network-error dialog.
        this.callback.onStatus(1);
        if (7000 == errorCode) {
            this.handler.sendEmptyMessage(errorCode);
        }
    }

    @Override
    public final void onStatus(int statusCode) {
    }

    /**
     * Holds the presenter and context weakly, so queued messages do not keep them alive. Once
     * either is collected, handleMessage does nothing.
     */
    public static final class AddToCartHandler extends Handler {
        public final WeakReference<AddToCartPresenter> owner;
        public final WeakReference<Context> contextRef;

        public AddToCartHandler(AddToCartPresenter presenter, Context context) {
            this.owner = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            AddToCartPresenter presenter = this.owner.get();
            Context context = this.contextRef.get();
            if (context != null && presenter != null) {
                super.handleMessage(message);
                Context presenterContext = presenter.context;
                // Code 7000 comes from onError. The dialog appears only while the presenter's
                // activity is not finishing.
                if (message.what == 7000) {
                    String errorText = context.getString(R.string.network_error);
                    MessageAlertDialog dialog = new MessageAlertDialog(context, "", errorText);
                    if (presenterContext != null && !((Activity) presenterContext).isFinishing()) {
                        dialog.showDialog();
                    }
                } else if (message.what == presenter.requestCode) {
                    ApiResponse response = presenter.data;
                    String statusCode = response.code;
                    // Code 000 is reported through callback.onError with the request code. Any
                    // other code, including null, shows the server's title and first message.
                    boolean isSuccess = statusCode != null && statusCode.equals("000");
                    if (isSuccess) {
                        presenter.callback.onError(presenter.requestCode);
                    } else {
                        try {
                            String msg = ("" + response.title);
                            // An empty messages list gives an empty dialog body.
                            String text = "" + (response.messages.size() > 0
                                    ? response.messages.get(0) : "");
                            MessageAlertDialog dialog = new MessageAlertDialog(context, msg, text);
                            // For a failed reply, this listener picks the callback status when the
                            // dialog closes.
                            AddCartDismissListener listener = new AddCartDismissListener(presenter, context);
                            dialog.setOnDismissListener(listener);

                            boolean shouldShow = false;
                            // A presenter context that is not an Activity throws on this cast. The
                            // catch below swallows it, so no dialog and no status follow.
                            if (presenterContext != null && !((Activity) presenterContext).isFinishing()) {
                                shouldShow = true;
                            }
                            if (shouldShow) {
                                dialog.showDialog();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public final class AddToCartResponse extends ApiResponse {
    }
}
