/*
 * Sends an Apple sign-in request carrying tokenId and code, and parses the reply into a
 * MemberLoginTask. requestLogin first posts an empty message 2 to the handler, then calls
 * HttpClient with this requester as callback. handleResponse parses the body, forwards the
 * original Message and then posts message 1. onError also posts 1 before any 7000 message.
 * AppleLoginHandler turns a reply matching requestCode into callback.onError(requestCode) and
 * shows a network-error dialog for 7000. tokenId, code and requestCode must be set before
 * requestLogin.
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

public final class AppleLoginRequester implements Callback {

	public final AppleLoginHandler handler;
	public int requestCode;

	public final MemberLoginTask response = new MemberLoginTask(0);

	public final Callback callback;

	public String code;
	public String tokenId;

	public AppleLoginRequester(Context oneIDLoginActivity, Callback callback) {
		this.handler = new AppleLoginHandler(this, oneIDLoginActivity);
		this.callback = callback;
	}

	/**
	 * A retry re-sends whatever tokenId and code are still stored on this object.
	 */
	@Override
	public void reload() {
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
		HttpClient.request(requestCode, this, true, false, "https://gateway.store.example/gateway/app/login/apple",
				"POST", jsonRequest);
	}

	@Override
	public void onStatus(int arg0) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			String result = message.obj + "";
			response.parse(result);

			// for What code
			handler.sendMessageDelayed(message, 0);
			// Posting order matters: the reply Message is queued before message 1, so the handler
			// sees the parsed reply first.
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

	public static final class AppleLoginHandler extends Handler {
		public final WeakReference<AppleLoginRequester> ownerRef;
		public final WeakReference<Context> contextRef;

		public AppleLoginHandler(AppleLoginRequester owner, Context context) {
			this.ownerRef = new WeakReference<AppleLoginRequester>(owner);
			this.contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final AppleLoginRequester owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			case 7000:
				// The context given to the constructor must be an Activity, or this cast throws
				// ClassCastException. The dialog is skipped while the Activity is finishing.
				if (((Activity) context).isFinishing() == false) {
					MessageDialog.showDialog(context, new MessageDialog(context, owner, "", context.getString(R.string.network_error)));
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
