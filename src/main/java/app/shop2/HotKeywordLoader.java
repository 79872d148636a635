/*
 * Fetches hot search keywords with a GET that carries an empty JSON body, and parses the reply
 * into a ShopDataTask. requestHotKeywords posts message 2 before sending. handleResponse posts
 * message 1 after forwarding the reply, and onError posts 1 too. HotKeywordHandler passes 1 and 2
 * straight to callback.onStatus. For a reply matching requestCode whose code is "000", it calls
 * callback.onError(requestCode).
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.v3.top.menu.View_v3TopMenu;

import java.lang.ref.WeakReference;

import network.HttpClient;
import network.HttpClient;

import org.json.JSONObject;

import app.shop.ShopDataTask;

public final class HotKeywordLoader implements Callback {
	public final HotKeywordHandler handler;
	public int requestCode;

	public final ShopDataTask parser = new ShopDataTask(0);

	public final Callback callback;

	/**
	 * The callback parameter is typed as the top-menu view, so only that view can receive these
	 * results.
	 */
	public HotKeywordLoader(Context context, View_v3TopMenu callback) {
		this.handler = new HotKeywordHandler(this, context);
		this.callback = callback;
	}

	@Override
	public void reload() {
		requestHotKeywords();
	}

	public void requestHotKeywords() {
		handler.sendEmptyMessage(2);

		JSONObject jsonRequest = new JSONObject();

		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, false, false,
				"https://gateway.store.example/gateway/app/search/hotKeywords", "GET", jsonRequest);
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			String result = message.obj + "";
			parser.parse(result);

			// for What code
			handler.sendMessageDelayed(message, 0);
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

	public static final class HotKeywordHandler extends Handler {
		public final WeakReference<HotKeywordLoader> ownerRef;
		public final WeakReference<Context> contextRef;

		public HotKeywordHandler(HotKeywordLoader owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final HotKeywordLoader owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			// Cases 1 and 2 are matched before requestCode. If requestCode were 1 or 2, a reply
			// would become a status call and its code would never be checked.
			case 2:
			case 1:
				owner.callback.onStatus(message.what);
				break;
			default:
				if (message.what == owner.requestCode) {
					if (owner.parser.code.equals("000")) {
						owner.callback.onError(owner.requestCode);
					}
				}
				break;
			}
		}

	}
}
