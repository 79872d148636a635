/*
 * Loads the signed-in member's favorite products page by page into the shared static productCache.
 * requestProducts posts uid, token, offset, a page size of 16 and sortType. handleResponse parses
 * the reply, turns each element of the data array into a ProductData appended to
 * productCache.items, and then passes the Message to FavoriteHandler. The handler reports to the
 * Callback as follows: error 7000 shows a network dialog and status 7, code "000" calls
 * onError(requestCode), code "301" gives status 301, and any other code gives status 6 together
 * with a message dialog.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import app.dialog.MessageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import network.HttpClient;
import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FavoriteProductLoader implements Callback {
	/**
	 * Static, so every FavoriteProductLoader instance reads and appends to the same item list and
	 * the same last parsed code.
	 */
	public final static ProductCache productCache = new ProductCache();

	public final FavoriteHandler handler;
	public int requestCode;

	public int offset;
	public String sortType;

	public final Callback callback;

	public FavoriteProductLoader(Context context, Callback callback) {
		this.handler = new FavoriteHandler(this, context);
		this.callback = callback;
	}

	@Override
	public void reload() {
		// Status 8 goes to the callback before the request starts, and always through reload.
		callback.onStatus(8);
		requestProducts();
	}

	public void requestProducts() {
		// Offset 0 starts a fresh list, and any other offset appends. For example, offset 0 and
		// then offset 16 with two full pages leave 32 items.
		if (this.offset == 0) {
			productCache.items.clear();
		}
		// 會員資訊
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			jsonRequest.put("token", PrefsHelper.getString("token", ""));
			jsonRequest.put("offset_start", offset);
			jsonRequest.put("limit", 16);
			jsonRequest.put("sort_type", sortType);
		} catch (Exception e) {
		}

		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, false, false, "https://gateway.store.example/gateway/app/favorite/products",
				"POST", jsonRequest);
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			String result = message.obj + "";

			productCache.parse(result);
			JSONObject jProduct;
			try {
				// If one element fails to parse, the loop stops there and keeps the products
				// already added from earlier elements.
				for (int i = 0, s = ((JSONArray) productCache.data).length(); i < s; i++) {
					jProduct = ((JSONArray) productCache.data).getJSONObject(i);
					ProductData product = new ProductData();
					product.parseProduct(jProduct);
					productCache.items.add(product);
				}
			} catch (Exception e) {
			}
			// for What code
			handler.sendMessageDelayed(message, 0);
		}
	}

	@Override
	public void onError(int messageCode) {
		if (7000 == messageCode) {
			handler.sendEmptyMessage(messageCode);
		}

	}

	public static final class FavoriteHandler extends Handler {
		public final WeakReference<FavoriteProductLoader> ownerRef;
		public final WeakReference<Context> contextRef;

		public FavoriteHandler(FavoriteProductLoader owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final FavoriteProductLoader owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			case 7000:
				MessageDialog.showDialog(context, new MessageDialog(context, owner, "", context.getString(R.string.network_error)));
				owner.callback.onStatus(7);
				break;
			default:
				if (message.what == owner.requestCode) {
					// These checks read the static cache, so they reflect the most recently parsed
					// reply from any instance.
					if (productCache.code != null && productCache.code.equals("000")) {
						owner.callback.onError(owner.requestCode);
					} else {
						if (productCache.code != null && productCache.code.equals("301")) {
							owner.callback.onStatus(301);
						} else {
							owner.callback.onStatus(6);
						}

						// The dialog title is the reply message. The body is the first detail
						// string, or empty when details has no entries.
						MessageDialog msg = new MessageDialog(context, null, productCache.message + "",
								((ArrayList<?>) productCache.details).size() > 0
										? (String) ((ArrayList<?>) productCache.details).get(0) + "" : "");

						msg.setOnDismissListener(new FinishDismissListener(context));
						MessageDialog.showDialog(context, msg);
					}
				}
				break;
			}
		}

	}

	public static final class ProductCache extends ApiResponse {
		public final ArrayList<ProductData> items = new ArrayList<ProductData>();
	}

}
