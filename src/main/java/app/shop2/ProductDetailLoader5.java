/*
 * Requests one subjects product detail and turns the reply into product, subject and option lists.
 * requestDetail builds a POST body from productId, subjectsId and any stored user uid and token,
 * then sends it under requestCode with this object as the callback. handleResponse parses a
 * matching reply on the calling thread and forwards the same Message to ProductDetailHandler. That
 * handler holds the loader and context weakly and reports to the outer callback or shows a
 * MessageDialog. onError reports status 1 and only turns code 7000 into a network-error dialog.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductDetailLoader5 implements RequestCallback {

	public final class ProductDetailResult extends ApiResponse {
		public final ArrayList<ProductDetail> products = new ArrayList<>();
		public final ArrayList<SpecItem> subjects = new ArrayList<>();
		public final ArrayList<ProductOption> options = new ArrayList<>();
		public final ArrayList<Object> extras = new ArrayList<>();
	}

	public final ProductDetailHandler handler;
	public final RequestCallback callback;
	public final ProductDetailResult response = new ProductDetailResult();
	public int requestCode;
	public String productId, subjectsId;

	public ProductDetailLoader5(Context context, RequestCallback cb) {
		handler = new ProductDetailHandler(this, context);
		callback = cb;
	}

	@Override
	public final void reload() {
		requestDetail();
	}

	public void requestDetail() {
		// Status 2 is reported before the body is built, and reload repeats the whole request with
		// the current field values.
		callback.onStatus(2);

		JSONObject localObject = new JSONObject();
		try {
			// parseInt throws on a null or non-numeric id and the empty catch swallows it, so the
			// body keeps only what was put before the failure. For example, productId "123" with
			// subjectsId "x" sends {"product_id":123} and no user fields.
			localObject.put("product_id", Integer.parseInt(productId));
			localObject.put("subjects_id", Integer.parseInt(subjectsId));
			if (!PrefsHelper.getString("user_uid", "").equals("")) {
				localObject.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
				localObject.put("token", PrefsHelper.getString("token", ""));
			}
		} catch (Exception localException) {
		}
		// waits for any thread that currently holds the helper's lock
		synchronized (AnalyticsHelper.class) {
		}
		AnalyticsHelper.prepareRequest();
		HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/subjects/productDetail",
				"POST", localObject);
	}

	@Override
	public final void handleResponse(Message msg) {
		// Replies with another request code are ignored. The result lists are cleared before each
		// reply is parsed, so earlier replies leave nothing behind.
		if (msg.what == requestCode) {
			String str = GaTracker.concat(new StringBuilder(), msg.obj, "");
			// parse fills response.jsonArray; the three lists are then emptied and rebuilt from
			// it, while extras is left as it was.
			response.parse(str);
			response.products.clear();
			response.subjects.clear();
			response.options.clear();

			try {
				// A null or non-array jsonArray throws on the cast or on length(), the catch
				// swallows it, and the lists stay empty; a failure partway keeps the products
				// already added.
				JSONArray localPlaceInfo = (JSONArray) response.jsonArray;
				int count = localPlaceInfo.length();
				for (int i = 0; i < count; i++) {
					JSONObject localJSONObject = ((JSONArray) response.jsonArray).getJSONObject(i);
					ProductDetail localProductDetail = new ProductDetail();
					localProductDetail.parse(localJSONObject);

					PrefsHelper.addFootprint(localProductDetail.ecProdUid);

					ProductDetail.parseNopInfo(localJSONObject, response.subjects);
					ProductDetail.parseGifts(localJSONObject, response.options);
					response.products.add(localProductDetail);
				}
			} catch (Exception localException1) {
			}

			// The message goes to the handler only after the lists are rebuilt, so handleMessage
			// reads the finished result.
			handler.sendMessageDelayed(msg, 0L);
		}
	}

	@Override
	public final void onStatus(int status) {
	}

	@Override
	public final void onError(int code) {
		callback.onStatus(1);
		if (7000 == code) {
			handler.sendEmptyMessage(code);
		}
	}

	public static final class ProductDetailHandler extends Handler {

		public final WeakReference<ProductDetailLoader5> activityRef;
		public final WeakReference<Context> contextRef;

		public ProductDetailHandler(ProductDetailLoader5 activity, Context context) {
			super();
			activityRef = new WeakReference<>(activity);
			contextRef = new WeakReference<>(context);
		}

		@Override
		public final void handleMessage(Message message) {
			ProductDetailLoader5 activity = activityRef.get();
			Context context = contextRef.get();
			// If the context or the loader has been garbage-collected, the message is dropped and
			// no dialog is shown.
			if (context == null) {
				return;
			}
			if (activity == null) {
				return;
			}
			super.handleMessage(message);
			int what = message.what;
			if (7000 == what) {
				String str = context.getString(R.string.network_error);
				MessageDialog localMessageDialog = new MessageDialog(context, activity, "", str);
				MessageDialog.show(context, localMessageDialog);
				return;
			}

			if (what == activity.requestCode) {
				boolean flag = false;
				ProductDetailResult response = activity.response;
				// Code "000" leads to callback.onError with the request code. Any other code,
				// including null, first reports status 301 (code "301" on an ACT_detail context)
				// or status 6 otherwise. It then shows a dialog built from message and the first
				// entry of messages.
				if ((response.code != null) && (response.code.equals("000"))) {
					flag = true;
				}
				if (flag) {
					activity.callback.onError(activity.requestCode);
				} else {

					try {
						if ((response.code != null) && (response.code.equals("301")) && (context instanceof ACT_detail)) {
							activity.callback.onStatus(301);
						} else {
							activity.callback.onStatus(6);
						}

						String str = "" + response.message;
						ArrayList messages = (ArrayList) response.messages;
						String msg = "" + (messages.size() > 0 ? (String) messages.get(0) : "");

						MessageDialog localMessageDialog = new MessageDialog(context, null, str, msg);
						localMessageDialog.setOnDismissListener(new DetailDismissListener3(activity, context));
						MessageDialog.show(context, localMessageDialog);
					} catch (Exception localException1) {
					}
					return;
				}
			}
		}
	}

}
