/*
 * Posts an empty JSON body to the top-info endpoint and keeps one title from the reply in
 * parser.items. reload uses the current requestCode, which is 0 by default. reload2 first sets it
 * to 6108, and that value then stays for later replies and for reload. handleResponse parses the
 * body, rebuilds items from data[0].list[0] when the code is "000", and forwards the Message to
 * TopInfoHandler. The handler shows a network-error dialog for 7000 and calls
 * callback.onError(requestCode) for a matching reply.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;

import com.solnonia.pt.eccart.R;

import app.dialog.MessageDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import network.HttpClient;
import network.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopInfoLoader implements Callback {
	public int requestCode = 0;
	public final TopInfoParser parser = new TopInfoParser();
	public final TopInfoHandler handler;

	public final Callback callback;

	public TopInfoLoader(Context context, Callback callback) {
		this.handler = new TopInfoHandler(this, context);
		this.callback = callback;
	}

	@Override
	public void reload() {
		JSONObject jsonRequest = new JSONObject();
		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, false, false, "https://gateway.store.example/gateway/app/info/top", "POST",
				jsonRequest);
	}

	public void reload2() {
		// Changing requestCode here means replies to an earlier request sent under the old code
		// are ignored.
		requestCode = 6108;
		JSONObject jsonRequest = new JSONObject();
		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, false, false, "https://gateway.store.example/gateway/app/info/top", "POST",
				jsonRequest);
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			// Unlike the string concatenation used by the other loaders, toString requires
			// message.obj to be non-null.
			String result = message.obj.toString();

			parser.parse(result);
			// Items are cleared on every reply, so a reply whose code is not "000", or one that
			// fails to parse, leaves the list empty.
			parser.items.clear();
			if (parser.code != null && parser.code.equals("000")) {
				JSONObject jData;
				try {
					// Only the first data element and the first entry of its list are read. For
					// example, data [{list:[{title:"A"},{title:"B"}]}] yields one item titled "A".
					// A missing list throws JSONException and leaves the items empty.
					jData = ((JSONArray) parser.data).getJSONObject(0);
					jData = jData.getJSONArray("list").getJSONObject(0);
					TopInfoItem info = new TopInfoItem();
					parser.getString("id", jData);
					info.title = parser.getString("title", jData);
					parser.items.add(info);
				} catch (JSONException e) {
				}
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

	public static final class TopInfoHandler extends Handler {
		public final WeakReference<TopInfoLoader> ownerRef;
		public final WeakReference<Context> contextRef;

		public TopInfoHandler(TopInfoLoader owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {

			final TopInfoLoader owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			case 7000:
				// The constructor's context must be an Activity, or this cast throws. The dialog
				// is skipped while it is finishing.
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

	/**
	 * This is an inner, non-static class, so each parser is tied to the TopInfoLoader that created
	 * it.
	 */
	public final class TopInfoParser extends ApiResponse {
		public final ArrayList<TopInfoItem> items = new ArrayList<TopInfoItem>();
	}

	public final class TopInfoItem {
		public String title;
	}
}
