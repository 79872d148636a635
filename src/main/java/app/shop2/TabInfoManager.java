/*
 * Requests tab bar settings from the server and stores them in the static tabInfo, which all
 * instances share. reload and reloadTabInfo send the same POST with this as callback.
 * handleResponse fills tabInfo.tabs and forwards the message to TabHandler, which reports back to
 * the caller through callback.onError with requestWhat. A 7000 error goes to the handler instead
 * and shows a network error dialog.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabInfoManager implements Callback {
	public static final TabConfig tabInfo = new TabConfig();

	public static final class TabConfig extends ApiResponse {
		public TabConfig() {
			super();
			tabs = new ArrayList<TabItem>();
		}

		public final ArrayList<TabItem> tabs;
	}

	public static final class TabItem {
		public String title = "";

		public String fontColor = "";

		public String backgroundColor = "";
	}

	public final Callback callback;

	public final TabHandler handler;

	/**
	 * Weak references let queued messages be dropped once the manager or context is gone; the
	 * context must be an Activity, since it is cast for the finishing check.
	 */
	public static final class TabHandler extends Handler {
		public final WeakReference<TabInfoManager> ownerRef;

		public final WeakReference<Context> contextRef;

		public TabHandler(final TabInfoManager owner, final Context context) {
			ownerRef = new WeakReference<TabInfoManager>(owner);
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(final Message message) {
			final TabInfoManager tabInfoManager = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || tabInfoManager == null) {
				return;
			}
			super.handleMessage(message);
			switch (message.what) {
				case 7000:
					if (!((Activity) context).isFinishing()) {
						MessageDialog.showDialog(context, new MessageDialog(context, tabInfoManager, "", context.getString(R.string.network_error)));
					}
					break;
				default:
					// With requestWhat at its default 0, this branch handles forwarded responses,
					// and onError carries requestWhat rather than a failure code.
					if (message.what == tabInfoManager.requestWhat) {
						tabInfoManager.callback.onError(tabInfoManager.requestWhat);
					}
					break;
			}
		}
	}

	public TabInfoManager(final Context context, final Callback callback) {
		handler = new TabHandler(this, context);
		this.callback = callback;
	}

	public int requestWhat = 0;

	@Override
	public void reload() {
		JSONObject obj = new JSONObject();
		int requestW = requestWhat;
		synchronized (AnalyticsHelper.class) {
		}
		AnalyticsHelper.getInstance();
		HttpClient.request(requestW, this, false, false, "https://gateway.example/gateway/app/info/tab", "POST", obj);
	}

	public void reloadTabInfo() {
		JSONObject obj = new JSONObject();
		int requestW = requestWhat;
		synchronized (AnalyticsHelper.class) {
		}
		AnalyticsHelper.getInstance();
		HttpClient.request(requestW, this, false, false, "https://gateway.example/gateway/app/info/tab", "POST", obj);
	}

	@Override
	public void onStatus(final int status) {
	}

	@Override
	public void onError(final int status) {
		// Only status 7000 is acted on; other errors are ignored here.
		if (7000 == status) {
			handler.sendEmptyMessage(status);
		}
	}

	@Override
	public void handleResponse(final Message message) {
		if (message.what == requestWhat) {
			String message_str = message.obj.toString();
			if (message_str != null) {
				tabInfo.parse(message_str);
				// Tabs are cleared before the code check, so a reply whose code is not 000 leaves
				// the list empty but still notifies the handler.
				tabInfo.tabs.clear();
				if ("000".equals(tabInfo.code)) {
					try {
						final String[] kinds = { "index", "classification", "shoppingcart", "goodies", "member" };
						if ((JSONArray) tabInfo.data != null && ((JSONArray) tabInfo.data).length() >= 1) {
							// Builds one slot per kind in fixed order, reading only the first data
							// object and the first item of each kind's array; a missing or empty
							// kind adds null so indices stay aligned. Example: with only index and
							// member present, the result is [item, null, null, null, item].
							for (int i = 0; i < 5; i++) {
								String kind = kinds[i];
								JSONArray tabItemArray = null;
								JSONObject infoObj = ((JSONArray) tabInfo.data).getJSONObject(0);
								if (infoObj != null && !infoObj.isNull(kind)) {
									try {
										tabItemArray = infoObj.getJSONArray(kind);
									} catch (JSONException e) {
									}
								}
								if (tabItemArray == null || tabItemArray.length() == 0) {
									tabInfo.tabs.add(null);
									continue;
								}
								JSONObject tabItemObj = tabItemArray.getJSONObject(0);
								TabItem item = new TabItem();
								ApiResponse.getString("id", tabItemObj);
								item.title = ApiResponse.getString("title", tabItemObj);
								item.fontColor = ApiResponse.getString("font_color", tabItemObj);
								item.backgroundColor = ApiResponse.getString("background_color", tabItemObj);
								tabInfo.tabs.add(item);
							}
							tabInfo.tabs.size();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Reposts the same message, so its what equals requestWhat and TabHandler's default
			// branch fires.
			handler.sendMessageDelayed(message, 0);
		}
	}
}
