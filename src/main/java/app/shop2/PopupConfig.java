/*
 * Fetches one-time popups for the home screen, picks the first one whose id is not yet in shownIds
 * and schedules a dialog for it, and persists the shown ids to preferences. handleResponse parses
 * each reply through the PopupFilter and rebuilds popups, then always calls loadPopups, which
 * posts a new request with a fresh PopupLoader as its callback. showPopupDialog reads
 * popupData.popupList, so a loader must have been created and filled first.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.PopupMessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopupConfig implements Callback {

	public static boolean popupShowing;

	public final Context context;

	public PopupLoader popupData;

	public final PopupFilter filter = new PopupFilter();

	public ArrayList<String> shownIds = new ArrayList<String>();

	public final ArrayList<PopupItem> popups = new ArrayList<PopupItem>();

	public String popupImage = null;

	public final Handler handler7 = new Handler();

	public final PopupHandler messageHandler;

	public int requestWhat = 0;

	/**
	 * Holds the config and context only weakly so queued messages do not keep them alive; once
	 * either is collected, messages are dropped.
	 */
	public static final class PopupHandler extends Handler {
		public final WeakReference<PopupConfig> outerRef;

		public final WeakReference<Context> contextRef;

		public PopupHandler(final PopupConfig popupConfig, final Home_Activity context) {
			outerRef = new WeakReference<PopupConfig>(popupConfig);
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(final Message message) {
			final PopupConfig outer = outerRef.get();
			final Context context = contextRef.get();
			if (context == null || outer == null) {
				return;
			}
			super.handleMessage(message);
			try {
				// Every message, whatever its what, persists shownIds, and a JSON failure is
				// swallowed.
				saveShownPopups(outer);
			} catch (Exception e) {
			}
		}
	};

	public PopupConfig(final Home_Activity context) {
		this.context = context;
		messageHandler = new PopupHandler(this, context);
	}

	private void loadPopups() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A new PopupLoader replaces popupData on each call, and it, not this config,
				// receives the HTTP result.
				popupData = new PopupLoader(context);
				String uuid = "";
				JSONObject jsonData = new JSONObject();
				try {
					uuid = PrefsHelper.getString("KEY_STRING_UUID", "");
					jsonData.put("device_id", uuid);
					jsonData.put("store_type", 0);
					jsonData.put("device_registration_time", PrefsHelper.getString("DeviceRegistrationTime", ""));
				} catch (Exception e) {
				}

				synchronized (AnalyticsHelper.class) {
				}
				AnalyticsHelper.getInstance();
				HttpClient.request(0, popupData, false, false, "https://gateway.example/gateway/app/popups/games", "POST", jsonData);
			}
		});
	}

	@Override
	public void onStatus(final int status) {
	}

	@Override
	public void onError(final int status) {
	}

	@Override
	public void handleResponse(Message message) {
		if (message.what == requestWhat) {
			String data = "" + message.obj;
			filter.parse(data);
			try {
				popups.clear();
				// hasNewPopup stays true until the first entry whose id is missing from shownIds;
				// that entry supplies firstNewId and popupImage, and later entries are only added
				// to popups. Example: shownIds [a] with entries a, b, c gives firstNewId b.
				filter.hasNewPopup = true;
				popupImage = null;
				for (int i = 0, n = ((JSONArray) filter.data).length(); i < n; i++) {
					// Each element of data must carry a once array; if one does not, the exception
					// ends parsing, is swallowed, and popups keeps only what was read so far.
					JSONArray onceArray = ((JSONArray) filter.data).getJSONObject(i).getJSONArray("once");
					for (int j = 0, ojn = onceArray.length(); j < ojn; j++) {
						JSONObject popupObj = onceArray.getJSONObject(j);
						String id = ApiResponse.getString("id", popupObj);
						if (id != null) {
							final PopupItem popup = new PopupItem();
							popup.id = ApiResponse.getString("id", popupObj);
							ApiResponse.getString("img", popupObj);
							popup.linkedLogin = ApiResponse.getInt("linked_login", popupObj);
							popup.mode = ApiResponse.getString("mode", popupObj);
							popup.type = ApiResponse.getString("type", popupObj);
							popup.value = ApiResponse.getString("value", popupObj);
							popups.add(popup);
						}
						if (filter.hasNewPopup
										&& shownIds.indexOf(id) == -1) {
							if (filter.hasNewPopup) {
								filter.firstNewId = id;
								popupImage = ApiResponse.getString("img", popupObj);
								filter.hasNewPopup = false;
							}
						}
					}
				}

				// Still true here means no unseen entry was found, so shownIds is pruned to the
				// ids still offered and saved, and no dialog is posted.
				if (filter.hasNewPopup) {
					popupShowing = true;
					filter.filterShownIds();
					saveShownPopups(this);
				} else {
					popupShowing = false;
					if (popupImage != null) {
						// A zero delay defers the dialog task to the looper of the thread that
						// built this config instead of running it inside this callback.
						handler7.postDelayed(new ShowCancelableDialogTask(filter), 0);
					}
				}
			} catch (Exception e) {
			}
		}
		loadPopups();
	}

	@Override
	public void reload() {
	}

	/**
	 * Writes shownIds as an array of objects keyed popupsListData under the preference of the same
	 * name; for example, [a, b] becomes [{popupsListData:a},{popupsListData:b}]. A null or empty
	 * list writes nothing, which leaves any earlier value in place.
	 */
	public static void saveShownPopups(final PopupConfig outer) throws JSONException {
		if (outer.shownIds != null && outer.shownIds.size() > 0) {
			int size = outer.shownIds.size();
			JSONArray noticeArray = new JSONArray();
			for (int i = 0; i < size; i++) {
				JSONObject notice = new JSONObject();
				notice.put("popupsListData", outer.shownIds.get(i));
				noticeArray.put(notice);
			}
			PrefsHelper.putString("popupsListData", noticeArray.toString());
		}
	}

	public final class PopupItem {
		public String id;
		public String type;
		public String value;
		public String mode;
		public int linkedLogin;
	}

	/**
	 * 记录第一个尚未显示过的popup
	 * */
	public final class PopupFilter extends ApiResponse {

		public boolean hasNewPopup = true;

		public String firstNewId = null;

		public final PopupConfig popupConfig = PopupConfig.this;

		public PopupFilter() {
		}

		private PopupConfig getPopupConfig() {
			return PopupConfig.this;
		}

		/**
		 * Builds the dialog from the first item of popupData.popupList, so popupData must be set
		 * and that list non-empty; DialogCancelListener handles cancelling, and clicks use that
		 * item's link fields with popupData's handler.
		 */
		public static void showPopupDialog(final PopupFilter filter) {
			final PopupMessageDialog dialog = new PopupMessageDialog(filter.getPopupConfig().context, 2, filter.getPopupConfig().popupData.popupList.get(0).imageUrl);
			dialog.show();

			GAManager.peekInstance().sendGameShow();

			dialog.setOnCancelListener(new DialogCancelListener(filter));
			dialog.setClickAction(filter.getPopupConfig().popupData.popupList.get(0).linkMode, filter.getPopupConfig().popupData.popupList.get(0).linkType, filter.getPopupConfig().popupData.popupList.get(0).linkValue, filter.getPopupConfig().popupData.popupList.get(0).linkedLogin, filter.getPopupConfig().popupData.popupHandler);
		}

		/**
		 * Keeps only shownIds entries equal to the id of some item in popups, in popups
		 * order; nothing changes if either list is null.
		 */
		public void filterShownIds() {
			StringBuffer pid = new StringBuffer();
			ArrayList<String> filteredIds = new ArrayList<String>();
			if (popups != null && shownIds != null) {
				int n = popups.size();
				for (int i = 0; i < n; i++) {
					pid.delete(0, pid.length());
					pid.append(popups.get(i).id);
					if (shownIds.indexOf(pid.toString()) != -1) {
						filteredIds.add(pid.toString());
					}
				}
				// The old list is emptied before the field is pointed at a copy, so any other
				// holder of the old list sees it empty.
				shownIds.clear();
				shownIds = null;
				shownIds = new ArrayList<String>(filteredIds);
			}
		}
	}

}
