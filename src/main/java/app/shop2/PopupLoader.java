/*
 * Builds the list of popups aimed at new devices from a reply, tracks which popup ids were already
 * seen in a list kept in preferences, and schedules a popup when an unseen one appears.
 * handleResponse parses the reply, appends the stored ids to gameList, rebuilds popupList and
 * posts a PopupShowTask on handler. saveGameList writes the ids back; PopupHandler runs it for
 * every message it gets, and the show task runs it when the dialog is cancelled. reload, onStatus
 * and onError do nothing, so only handleResponse drives this class.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import com.solnonia.util.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponse;

public final class PopupLoader implements RequestCallback {
    public final ArrayList<String> gameList = new ArrayList<>();
    public final Context context;
    public final PopupHandler popupHandler;
    public final PopupResponse response = new PopupResponse();
    public final ArrayList<PopupItem> popupList = new ArrayList<>();
    /**
     * Built with the constructing thread's Looper, so the loader must be created on a thread that
     * has one; the show task runs there.
     */
    public final Handler handler = new Handler();
    /**
     * Audience values that qualify a popup; only "newDevice" is listed.
     */
    public final ArrayList<String> newDevices = new ArrayList<>(Arrays.asList("newDevice"));

    public PopupLoader(Context context2) {
        this.context = context2;
        this.popupHandler = new PopupHandler(this, context2);
    }

    public final class PopupResponse extends ApiResponse {
        // the loader this response belongs to, reachable from the popup task
        public final PopupLoader owner = PopupLoader.this;
        /**
         * Stays true until a matching popup whose id is not yet in gameList is found; nothing here
         * sets it back, so later replies skip the id bookkeeping.
         */
        public boolean firstLoad = true;
    }

    /**
     * Runs saveGameList for every message whatever its what; this is the handler given to the
     * popup dialog's click action.
     */
    public static final class PopupHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<PopupLoader> ownerRef;

        public PopupHandler(PopupLoader loader, Context context) {
            this.ownerRef = new WeakReference<>(loader);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            PopupLoader loader = this.ownerRef.get();
            Context context = this.contextRef.get();
            if (context != null && loader != null) {
                super.handleMessage(msg);
                try {
                    loader.saveGameList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final class PopupItem {
        public String audience;
        public String imageUrl;
        public int linkedLogin;
        public String linkMode;
        public String linkType;
        public String linkValue;
        public String popupId;
    }

    /**
     * Ids a and b are written as [{"popupsGameListData":"a"},{"popupsGameListData":"b"}]; an empty
     * list writes nothing and keeps the old stored value.
     */
    public final void saveGameList() throws JSONException {
        if (this.gameList != null && this.gameList.size() > 0) {
            int count = this.gameList.size();
            JSONArray json = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject obj = new JSONObject();
                obj.put("popupsGameListData", this.gameList.get(i));
                json.put(obj);
            }
            PrefsHelper.putString("popupGameListData", json.toString());
        }
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void handleResponse(Message msg) {
        StringBuilder append = new StringBuilder().append("").append(msg.obj);
        PopupResponse response2 = this.response;
        response2.owner.response.parse(append.toString());
        try {
            // Stored ids are appended to gameList without clearing it, so each call adds them
            // again.
            String gameListJson = PrefsHelper.getString("popupGameListData", null);
            if (response2.owner.gameList != null) {
                if (gameListJson != null) {
                    JSONArray gameList = new JSONArray(gameListJson);
                    if (gameList != null) {
                        int count = gameList.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject game = gameList.getJSONObject(i);
                            if (game != null && !game.isNull("popupsGameListData")) {
                                response2.owner.gameList.add(game.getString("popupsGameListData"));
                            }
                        }
                    }
                }
                response2.owner.popupList.clear();
                if (response2.data != null) {
                    int count2 = ((JSONArray) response2.data).length();
                    for (int i2 = 0; i2 < count2; i2++) {
                        PopupItem result = new PopupItem();
                        JSONObject item = ((JSONArray) response2.data).getJSONObject(i2);
                        result.popupId = ApiResponse.getString("id", item);
                        result.audience = ApiResponse.getString("audience", item);
                        result.imageUrl = ApiResponse.getString("img", item);
                        ApiResponse.getInt("frequency", item);
                        try {
                            if (!item.isNull("link")) {
                                JSONObject link = item.getJSONObject("link");
                                result.linkedLogin = ApiResponse.getInt("linked_login", link);
                                result.linkMode = ApiResponse.getString("mode", link);
                                result.linkType = ApiResponse.getString("type", link);
                                result.linkValue = ApiResponse.getString("value", link);
                            }
                        } catch (Exception e) {
                        }
                        // Example: stored ids [A], reply popups A then B, both for newDevice. A is
                        // known, so it is added again and firstLoad stays true; B is new, so
                        // firstLoad turns false and B is added; later matches are not recorded.
                        if (response2.owner.newDevices.contains(result.audience)) {
                            response2.owner.popupList.add(result);
                            if (response2.firstLoad) {
                                if (response2.owner.gameList.indexOf(result.popupId) == -1 && response2.firstLoad) {
                                    response2.firstLoad = false;
                                }
                                response2.owner.gameList.add(result.popupId);
                            }
                        }
                    }
                    // Showing needs an unseen id, the PopupConfig flag and an image on the first
                    // popup, which may be a seen one; an empty popupList throws here and the outer
                    // catch drops it.
                    if (!(response2.firstLoad || !PopupConfig.popupShowing || response2.owner.popupList.get(0).imageUrl == null)) {
                        response2.owner.handler.postDelayed(new PopupShowTask(response2), 0);
                    }
                }
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public final void onStatus(int requestId) {
    }

    @Override
    public final void onError(int requestId) {
    }
}
