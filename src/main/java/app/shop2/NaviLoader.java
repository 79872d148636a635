/*
 * Fetches the navigation channel list and rebuilds it from a stored JSON string. reload and
 * reloadNavi send the same GET, passing forceReload and allowStale as the two HttpClient flags.
 * handleResponse hands a matching Message untouched to responseHandler, which the caller must
 * assign before any reply arrives. Error 7000 goes to NaviHandler for a dialog. getChannels
 * separately parses the string stored under "channelsTimeTmp" into NaviChannel objects and their
 * sort options. The no-argument constructor leaves naviHandler null, so onError needs the Context
 * constructor.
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
import org.json.JSONException;
import org.json.JSONObject;

public final class NaviLoader implements Callback {

	public NaviParser cache = new NaviParser();
	public Handler responseHandler;
	public NaviHandler naviHandler;

	public int requestCode = 0;
	public boolean forceReload = false;
	public boolean allowStale = false;

	public NaviLoader() {
	}

	public NaviLoader(Context context) {
		this.naviHandler = new NaviHandler(this, context);

	}

	@Override
	public void reload() {
		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, forceReload, allowStale,
				"https://gateway.store.example/gateway/app/init/navi", "GET", null);
	}

	public ArrayList<NaviChannel> getChannels() {
		// getChannels recreates the cache if it was nulled, so callers can clear it to force a
		// fresh parse.
		if (cache == null) {
			cache = new NaviParser();
		}
		String cahceStr = PrefsHelper.getString("channelsTimeTmp", null);
		// When nothing is stored, the previous channel list is returned unchanged, which is empty
		// on a first call.
		if (cahceStr != null) {
			cache.parse(cahceStr);
			// The list is cleared after parsing so that repeated calls do not duplicate channels.
			// It is cleared even when the code is not "000", in which case the result is empty.
			cache.channels.clear();
			// parse json
			if (cache.code != null && cache.code.equals("000")) {
				try {
					for (int i = 0, s = ((JSONArray) cache.data).length(); i < s; i++) {
						JSONObject jChannel = ((JSONArray) cache.data).getJSONObject(i);
						NaviChannel naviChannel = new NaviChannel();
						naviChannel.type = cache.getString("type", jChannel);
						naviChannel.id = cache.getInt("id", jChannel);
						naviChannel.name = cache.getString("name", jChannel);

						// For example, type "promotion" gives displayType 0, and any type outside
						// the three listed gives 2.
						if (naviChannel.type.equals("subjects") || naviChannel.type.equals("promotion")
								|| naviChannel.type.equals("article")) {
							naviChannel.displayType = 0;
						} else {

							naviChannel.displayType = 2;
						}
						// If sort_list is missing, getJSONArray throws. The catch then ends the
						// whole loop, so that channel and every later one are left out, while
						// earlier channels stay.
						JSONArray jItems = jChannel.getJSONArray("sort_list");
						for (int j = 0, s2 = jItems.length(); j < s2; j++) {
							JSONObject jItem = jItems.getJSONObject(j);
							NaviSortOption item = new NaviSortOption();
							item.id = cache.getString("id", jItem);
							item.name = cache.getString("name", jItem);
							naviChannel.sortOptions.add(item);

						}
						// A channel is added only after all its sort options have parsed.
						cache.channels.add(naviChannel);

					}
				} catch (JSONException e) {
				}
			}
		}
		return cache.channels;
	}

	@Override
	public void onStatus(int status) {

	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestCode) {
			responseHandler.sendMessage(message);
		}
	}

	public void reloadNavi() {
		synchronized (HttpClient.class) {
		}
		HttpClient.prepare();
		HttpClient.request(requestCode, this, forceReload, allowStale,
				"https://gateway.store.example/gateway/app/init/navi", "GET", null);
	}

	@Override
	public void onError(int messageCode) {
		if (7000 == messageCode) {

			naviHandler.sendEmptyMessage(messageCode);

		}

	}

	public final class NaviParser extends ApiResponse {
		public final ArrayList<String> titles = new ArrayList<String>();
		public final ArrayList<NaviChannel> channels = new ArrayList<NaviChannel>();
	}

	public static final class NaviChannel {
		public String name = "";
		public String type = "";
		public int id = 0;
		public int displayType = 0;
		public final ArrayList<NaviSortOption> sortOptions = new ArrayList<NaviSortOption>();
	}

	public static final class NaviSortOption {
		public String id = null;
		public String name = null;
	}

	public static final class NaviHandler extends Handler {
		public final WeakReference<NaviLoader> ownerRef;
		public final WeakReference<Context> contextRef;

		public NaviHandler(NaviLoader owner, Context context) {
			this.ownerRef = new WeakReference<>(owner);
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message message) {
			final NaviLoader owner = ownerRef.get();
			final Context context = contextRef.get();
			if (context == null || owner == null)
				return;

			super.handleMessage(message);
			switch (message.what) {
			case 7000:
				MessageDialog.showDialog(context, new MessageDialog(context, owner, "",
						context.getString(R.string.network_error)));
				break;
			// For message 300, message.obj becomes the dialog text, with a null title.
			case 300:
				MessageDialog.showDialog(context, new MessageDialog(context, owner, null, "" + message.obj));
				break;
			}
		}

	}
}
