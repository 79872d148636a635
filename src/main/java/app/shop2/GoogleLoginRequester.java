/*
 * Sends a Google sign-in request with tokenId and code, and parses the reply into a
 * MemberLoginTask built with 2. requestLogin posts empty message 2 to the handler before calling
 * HttpClient with this requester as callback. handleResponse parses the body, queues the original
 * Message and then message 1. onError posts 1 first and then 7000 when that is the code.
 * GoogleLoginHandler shows a network-error dialog for 7000 and calls callback.onError(requestCode)
 * for the matching reply. tokenId, code and requestCode must be set before requestLogin.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import app.dialog.MessageDialog;

import java.lang.ref.WeakReference;

import network.HttpClient;
import network.HttpClient;

import org.json.JSONObject;

import app.shop.MemberLoginTask;

public final class GoogleLoginRequester implements Callback {

	public final GoogleLoginHandler handler;
	public int requestCode;

	public final MemberLoginTask response = new MemberLoginTask(2);

	public final Callback callback;

	public String code;
	public String tokenId;

	public GoogleLoginRequester(Context context, Callback callback) {
		this.handler = new GoogleLoginHandler(this, context);
		this.callback = callback;
	}

	@Override
	public void reload() {
		// A retry reuses the tokenId and code currently held, so they must not be cleared after
		// the first attempt.
		requestLogin();
	}

	public void requestLogin() {
		handler.sendEmptyMessage(2);

		// 會員資訊
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("token_id", tokenId);
			jsonRequest.put("code", code);
		} catch (Exception e) {
		}

		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, true, false, "https://gateway.store.example/gateway/app/login/google",
				"POST", jsonRequest);
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			String result = message.obj + "";
			response.parse(result);

			// for What code
			handler.sendMessageDelayed(message, 0);
			// Message 1 is queued after the reply, so the reply is always handled before it.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onError(int messageCode) {
		handler.sendEmptyMessage(1);
		if (7000 == messageCode) {
			handler.sendEmptyMessage(messageCode);
		}

	}

	public static final class GoogleLoginHandler extends Handler {
		public final WeakReference<GoogleLoginRequester> ownerRef;
		public final WeakReference<Context> contextRef;

		public GoogleLoginHandler(GoogleLoginRequester owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final GoogleLoginRequester owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			case 7000:
				// The context must be an Activity, or the cast throws. No dialog is shown once it
				// is finishing.
				if (((Activity) context).isFinishing() == false) {
					MessageDialog.showDialog(context, new MessageDialog(context, owner, "", context
							.getString(R.string.network_error)));
				}
				break;
			default:
				if (message.what == owner.requestCode) {
					owner.callback.onError(owner.requestCode);
				}
				break;
			}
		}

	}
}
