/*
 * Requests the details of one product and spreads the reply over response: one ProductDetail per
 * data entry, plus images and options lists shared by all entries. Each parsed product's uid is
 * also recorded with PrefsHelper.addFootprint. handleResponse and onError re-post to
 * ProductDetailHandler. The handler reads the shared response and either notifies the callback or
 * shows a dialog whose DetailDismissListener2 acts on code 301 when it closes. It holds request
 * and context weakly, so it drops messages once either has been collected.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.activity.detail.ACT_detail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.solnonia.util.PrefsHelper;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import app.dialog.MessageDialog;

/**
 * app取得產品詳情
 */
public final class ProductDetailRequest implements Callback {

	/**
	 * Both are sent as JSON strings; a null value leaves its key out, since JSONObject.put removes
	 * the mapping for null.
	 */
	public String ecProdUid;
	public String category;

	/**
	 * Must be set before requesting; only messages with this what are handled.
	 */
	public int requestCode;

	public final Callback callback;
	public final ProductDetailHandler handler;
	public final ProductDetailResponse response;

	public ProductDetailRequest(Context context, Callback callback) {
		handler = new ProductDetailHandler(this, context);
		response = new ProductDetailResponse();
		this.callback = callback;
	}

	@Override
	public final void reload() {
		requestProductDetail();
	}

	public void requestProductDetail() {

		callback.onStatus(2);

		JSONObject jsonPost = new JSONObject();
		try {
			jsonPost.put("ec_prod_uid", ecProdUid);
			jsonPost.put("category", category);
			// Uid and token are sent only when a user uid is stored, so a logged-out request
			// carries neither.
			if (!"".equals(PrefsHelper.getString("user_uid", ""))) {
				jsonPost.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
				jsonPost.put("token", PrefsHelper.getString("token", ""));
			}
		} catch (Exception localException) {
		}

        // waits for any thread holding the AnalyticsHelper class lock
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.ensureInitialized();
		HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/classification/productDetail", "POST", jsonPost);
	}

    public final class ProductDetailResponse extends ApiResponse {
        public final ArrayList<ProductDetail> products = new ArrayList<ProductDetail>();
        public final ArrayList<SpecItem> images = new ArrayList<SpecItem>();
        public final ArrayList<ProductOption> options = new ArrayList<ProductOption>();
        public final ArrayList<Object> extras = new ArrayList<Object>();
    }

	@Override
	public final void handleResponse(Message response) {
		if (response.what == requestCode) {

			String jsonString = "" + response.obj;

			ProductDetailResponse detailResponse = this.response;
			detailResponse.parse(jsonString);
			// Products, images and options are cleared first, so a reload replaces earlier
			// results.
			detailResponse.products.clear();
			detailResponse.images.clear();
			detailResponse.options.clear();
			try {
				// If data is not a JSONArray, the cast throws here and the lists stay empty. A
				// failure midway keeps the products parsed before it.
				int len = ((JSONArray) detailResponse.data).length();

				for (int i = 0; i < len; i++) {

					JSONObject productObj = ((JSONArray) detailResponse.data).getJSONObject(i);
					ProductDetail product = new ProductDetail();
					product.parse(productObj);
					PrefsHelper.addFootprint(product.ecProdUid);

					// images and options are shared across entries, so with two products both
					// calls receive the same lists.
					ProductDetail.parseNopInfo(productObj, detailResponse.images);
					ProductDetail.parseGifts(productObj, detailResponse.options);

					// A product is added only after its footprint and lists are processed; if any
					// of them throws, it and all later entries are skipped.
					detailResponse.products.add(product);

				}
			} catch (Exception localException2) {
			}
			// Sent outside the try, so the handler runs even when parsing failed.
			handler.sendMessageDelayed(response, 0);
		}
	}

	@Override
	public final void onError(int requestCode) {
        // Status 1 is reported for every error code; only 7000 adds the network dialog.
        callback.onStatus(1);
		// 7000: network failure
		if (7000 == requestCode) {
			handler.sendEmptyMessage(requestCode);
		}
	}

	@Override
	public final void onStatus(int status) {
	}

    public static final class ProductDetailHandler extends Handler {

        public final WeakReference<ProductDetailRequest> request;
        public final WeakReference<Context> context;

        public ProductDetailHandler(ProductDetailRequest request, Context context) {
            this.request = new WeakReference<ProductDetailRequest>(request);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            ProductDetailRequest request = this.request.get();
            Context context = this.context.get();
            if (context == null || request == null) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {

                // Handled before requestCode, so a reply tagged 7000 would show the network error.
                case 7000:
                    String message = context.getString(R.string.network_error);
                    MessageDialog dialog = new MessageDialog(context, request, "", message);
                    MessageDialog.show(context, dialog);
                    return;
            }

            if (msg.what == request.requestCode) {

                boolean isSuccess = "000".equals(request.response.code);

                // On code "000" the callback's onError receives the request code and no dialog is
                // shown.
                if (isSuccess) {
                    request.callback.onError(request.requestCode);
                    return;
                }

                try {
                    // Inside ACT_detail a "301" reply reports status 301, while every other
                    // failure, including 301 elsewhere, reports status 6. DetailDismissListener2
                    // then acts again on 301 when the dialog closes.
                    if ("301".equals(request.response.code) && context instanceof ACT_detail) {
                        request.callback.onStatus(301);
                    } else {
                        request.callback.onStatus(6);
                    }

                    // A null message becomes the text "null"; the detail is the first entry of
                    // messages, or empty when there is none.
                    String message = "" + request.response.message;
                    ArrayList messages = (ArrayList) request.response.messages;
                    String parameter = new StringBuilder("").append(messages.size() > 0 ? (String) messages.get(0) : "").toString();
                    MessageDialog dialog = new MessageDialog(context, null, message, parameter);
                    DetailDismissListener2 listener = new DetailDismissListener2(request, context);
                    dialog.setOnDismissListener(listener);
                    MessageDialog.show(context, dialog);
                } catch (Exception localException) {
                }
            }
        }
    }
}
