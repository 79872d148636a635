/*
 * Fetches a product's detail, handles a pass-code challenge, and routes the outcome to the parent
 * callback. sendRequest reports status 2 and posts the subject, product and pass code, adding the
 * user uid and token only when a uid is stored. handleResponse parses the reply into
 * detailResponse, rebuilds its product, spec and gift lists, and forwards the same Message to
 * MyHandler. MyHandler's handleDetailResponse then chooses, by result code, between a callback, a
 * pass-code dialog and message dialogs. A confirmed pass-code entry is stored in pc and the
 * request is sent again.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.dialog.PasswordDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;

public final class ProductDetailTask2 implements RequestCallback {
    public int requestCode;
    public final detailResponse detailResponse;
    public String productId;
    public String subjectsId;

    /**
     * Pass code sent with each request. It stays null until the user confirms the pass-code
     * dialog; after that, every later request reuses the last entered value.
     */
    public String pc;
    public final RequestCallback parent;
    public final MyHandler shadowHelper;
    /**
     * Non-null only while a pass-code dialog exists; a repeated 402 reuses it instead of building
     * a second one.
     */
    public PasswordDialog passwordDialog = null;

    public final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button reads the entry and resends. Both buttons dismiss and drop
            // the dialog, so the next 402 builds a new one with the fresh prompt.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ProductDetailTask2.this.pc = ProductDetailTask2.this.passwordDialog.et_pwd.getText().toString();
                ProductDetailTask2.this.sendRequest();
            }
            dialog.dismiss();
            ProductDetailTask2.this.passwordDialog = null;
        }
    };

    public ProductDetailTask2(Context context, RequestCallback verifyCallback) {
        this.detailResponse = new detailResponse();
        this.shadowHelper = new MyHandler(this, context);
        this.parent = verifyCallback;
    }

    @Override
    public final void reload() {
        sendRequest();
    }

    /**
     * Each handled response replaces the products, specs and gifts (a 402 reply's item holds only
     * the pass-code prompt).
     */
    public final class detailResponse extends ApiResponse {
        public final ArrayList<Object> event_items;
        public final ArrayList<SpecItem> specs;
        public final ArrayList<ProductOption> tp;
        public final ArrayList<ProductDetail> products;

        public detailResponse() {
            this.products = new ArrayList<>();
            this.specs = new ArrayList<>();
            this.tp = new ArrayList<>();
            this.event_items = new ArrayList<>();
        }

        /**
         * The first server message, or "" when there is none.
         */
        public final String getFirstItem() {
            if (this.messages.size() > 0) {
                return this.messages.get(0);
            }
            return "";
        }

        /**
         * True only for code "301". The dismiss listeners call it again when the dialog closes, so
         * they act on whatever reply is stored at that point.
         */
        public final boolean isFinishRequired() {
            return this.code != null && this.code.equals("301");
        }
    }

    public static final class MyHandler extends Handler {

        public final WeakReference<ProductDetailTask2> mActivity;

        public final WeakReference<Context> mContext;

        public MyHandler(ProductDetailTask2 chaShopDetail, Context context) {
            this.mActivity = new WeakReference<>(chaShopDetail);
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            ProductDetailTask2 me = this.mActivity.get();
            Context context = this.mContext.get();
            if (!(context == null || me == null)) {
                super.handleMessage(message);
                // Any exception escaping handleDetailResponse is swallowed, so the message ends
                // with no further dialog or callback.
                try {
                    me.handleDetailResponse(context, message);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void handleDetailResponse(final Context context, Message message) {
        switch (message.what) {
            case 7000:
                MessageDialog.show(context, new MessageDialog(context, this, "", context.getString(R.string.network_error)));
                return;

            default:
                // Messages other than 7000 and this task's requestCode are ignored.
                if (message.what != this.requestCode) {
                    return;
                }
                break;
        }

        // A "000" code counts as success, and the request code goes back to the parent through
        // onError.
        boolean success = this.detailResponse.code != null && this.detailResponse.code.equals("000");
        if (success) {
            this.parent.onError(this.requestCode);
        } else {
            try {
                // A null code throws here and is caught below, so such a reply shows nothing.
                if (this.detailResponse.code.equals("402")) {
                    if (this.passwordDialog == null) {
                        ArrayList<ProductDetail> arrayList = this.detailResponse.products;
                        String str = "";
                        // The prompt is the first product's returnPolicy, which handleResponse
                        // filled from code_tip; with no products, the prompt is empty.
                        if (arrayList.size() > 0) {
                            String return_policy = arrayList.get(0).returnPolicy;
                            String warranTip = arrayList.get(0).warranty;
                            this.passwordDialog = new PasswordDialog(context, return_policy);
                        } else {
                            this.passwordDialog = new PasswordDialog(context, str);
                        }
                        this.passwordDialog.setPositiveButton(context.getString(R.string.button_ok), this.dialogClickListener);
                        this.passwordDialog.setNegativeButton(context.getString(R.string.button_cancel), this.dialogClickListener);
                    }
                    this.passwordDialog.showDialog();
                } else if (this.detailResponse.code.equals("406")) {
                    String str3 = "";
                    MessageDialog messageDialog = new MessageDialog(context, null, str3 + this.detailResponse.message, str3 + this.detailResponse.getFirstItem());
                    // A 406 reply shows the server message and leaves what happens on dismiss to
                    // FinishOnDismissListener2.
                    messageDialog.setOnDismissListener(new FinishOnDismissListener2(context));
                    MessageDialog.show(context, messageDialog);
                } else if (this.detailResponse.isFinishRequired()) {
                    // On a detail screen, the parent receives status 301 right away, and closing
                    // the dialog then finishes that screen; elsewhere, the parent receives 301
                    // only on dismiss.
                    if (this.detailResponse.isFinishRequired() && (context instanceof ACT_detail)) {
                        this.parent.onStatus(301);
                    }
                    String str4 = "";
                    MessageDialog messageDialog2 = new MessageDialog(context, null, str4 + this.detailResponse.message, str4 + this.detailResponse.getFirstItem());
                    DialogInterface.OnDismissListener finishListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (ProductDetailTask2.this.detailResponse.isFinishRequired() && (context instanceof ACT_detail)) {
                                ((Activity) context).finish();
                            } else if (ProductDetailTask2.this.detailResponse.isFinishRequired()) {
                                ProductDetailTask2.this.parent.onStatus(301);
                            }
                        }
                    };
                    messageDialog2.setOnDismissListener(finishListener);
                    MessageDialog.show(context, messageDialog2);
                } else {
                    // Other failures report status 6 first. The dismiss listener rechecks the
                    // stored code, so it acts only if a later 301 reply replaced this one while
                    // the dialog was open.
                    this.parent.onStatus(6);
                    String str5 = "";
                    MessageDialog messageDialog3 = new MessageDialog(context, null, str5 + this.detailResponse.message, str5 + this.detailResponse.getFirstItem());
                    DialogInterface.OnDismissListener finishListener1 = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (ProductDetailTask2.this.detailResponse.isFinishRequired() && (context instanceof ACT_detail)) {
                                ((Activity) context).finish();
                            } else if (ProductDetailTask2.this.detailResponse.isFinishRequired()) {
                                ProductDetailTask2.this.parent.onStatus(301);
                            }
                        }
                    };
                    messageDialog3.setOnDismissListener(finishListener1);
                    MessageDialog.show(context, messageDialog3);
                }
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String str = GaTracker.concat(new StringBuilder(), message.obj, "");
            // parse fills code, message and data. The lists are cleared next so each reply starts
            // from empty, while event_items is left as it is.
            this.detailResponse.parse(str);
            this.detailResponse.products.clear();
            this.detailResponse.specs.clear();
            this.detailResponse.tp.clear();
            try {
                // A data value that is not a JSON array, or a malformed entry, throws; the catch
                // keeps whatever products were added before the failure.
                JSONArray productArray = (JSONArray) this.detailResponse.data;
                int length = productArray.length();
                for (int iProduct = 0; iProduct < length; iProduct++) {
                    JSONObject product = productArray.getJSONObject(iProduct);
                    ProductDetail productDetail = new ProductDetail();
                    productDetail.parse(product);
                    // warranty and returnPolicy are filled from the fail_msg and code_tip fields
                    // of each product object.
                    productDetail.warranty = ApiResponse.getString("fail_msg", product);
                    productDetail.returnPolicy = ApiResponse.getString("code_tip", product);
                    // Each parsed product's uid is recorded through PrefsHelper.addFootprint, and
                    // its spec and gift entries are appended to the shared specs and tp lists.
                    PrefsHelper.addFootprint(productDetail.ecProdUid);
                    ProductDetail.parseNopInfo(product, this.detailResponse.specs);
                    ProductDetail.parseGifts(product, this.detailResponse.tp);
                    this.detailResponse.products.add(productDetail);
                }
            } catch (Exception e) {
            }
            this.shadowHelper.sendMessageDelayed(message, 0);
        }
    }

    public final void sendRequest() {
        this.parent.onStatus(2);
        JSONObject json = new JSONObject();
        try {
            // Both ids are stored as strings and parsed here. A non-numeric id throws, the catch
            // swallows it, and the request is sent with only the fields put so far.
            json.put("subjects_id", Integer.parseInt(this.subjectsId));
            json.put("product_id", Integer.parseInt(this.productId));
            json.put("pass_code", this.pc);
            if (!PrefsHelper.getString("user_uid", "").equals("")) {
                json.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                json.put("token", PrefsHelper.getString("token", ""));
            }
        } catch (Exception e) {
        }
        int i = this.requestCode;
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, "https://api.example/gateway/app/member/subjects/productDetail", "POST", json);
    }

    @Override
    public final void onError(int requestCode) {
        // The parent receives status 1 for every failure, but only 7000 queues the network-error
        // dialog.
        this.parent.onStatus(1);
        if (7000 == requestCode) {
            this.shadowHelper.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public final void onStatus(int requestCode) { }
}
