/*
 * Fetches member account data over HTTP and keeps the returned name in the static accountName.
 * requestAccountData posts the stored user uid and token through HttpClient, with this loader as
 * the callback. handleResponse parses the reply and then passes the same Message to
 * AccountDataHandler, which reports back to the caller's Callback on its looper. requestCode must
 * be set before a request, because both handleResponse and the handler ignore messages whose what
 * differs from it.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;

import com.solnonia.util.PrefsHelper;

import java.lang.ref.WeakReference;

import network.HttpClient;
import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountDataLoader implements Callback {
	public  AccountDataHandler handler;
	public int requestCode;
	public static String accountName;
	public final AccountDataParser parser = new AccountDataParser();

	public Callback callback;
	public int failCount = 0;

	public AccountDataLoader() {

	}

	@Override
	public void reload() {

	}

	public void requestAccountData() {
		// 會員資訊
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			jsonRequest.put("token", PrefsHelper.getString("token", ""));

		} catch (Exception e) {
		}

		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, false, false, "https://gateway.store.example/gateway/app/account/data",
				"POST", jsonRequest);
	}

	@Override
	public void onStatus(int status) {

	}

	/**
	 * The handler holds this loader and the context only weakly, so once either is collected,
	 * queued replies are dropped silently.
	 */
	public AccountDataLoader(Context context, Callback callback) {
		this.handler = new AccountDataHandler(this, context);
		this.callback = callback;
	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			String result = "" + message.obj;

			parser.parse(result);
			try {
				// Each element of the data array overwrites accountName, so the last element's
				// name wins. If data is not an array, or an element lacks an object, the catch
				// sets accountName to an empty string.
				for (int i = 0, s = ((JSONArray) parser.data).length(); i < s; i++) {
					JSONObject jData = ((JSONArray) parser.data).getJSONObject(i);
					accountName = parser.getString("name", jData);
				}
			} catch (Exception e) {
				accountName = "";
			}
			// for What code
			handler.sendMessageDelayed(message, 0);
		}
	}

	@Override
	public void onError(int messageCode) {
		// failCount only grows, so for code 7000 errors 1 to 3 each retry the request and the
		// fourth error onwards returns at once.
		failCount++;
		if (failCount > 3) {
			return;
		}

		if (messageCode == 7000) {
			requestAccountData();
		}

	}

	public final class AccountDataParser extends ApiResponse {
	}

	public static final class AccountDataHandler extends Handler {
		public final WeakReference<AccountDataLoader> ownerRef;
		public final WeakReference<Context> contextRef;

		public AccountDataHandler(AccountDataLoader owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final AccountDataLoader owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			if (message.what == owner.requestCode) {
				// The null check comes first, so a reply without a code never reaches the
				// callback.
				if (owner.parser.code != null && owner.parser.code.equals("000")) {
					owner.callback.onError(owner.requestCode);
				}
			}

		}

	}
}
