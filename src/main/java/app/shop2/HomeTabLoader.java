/*
 * Requests the home tab bar configuration with a GET and looks up tabs in a copy saved in
 * preferences. reload and refresh pass the forceRefresh and useCache flags straight to the HTTP
 * layer, and matching replies go on unparsed to responseHandler. findTabByType parses the
 * "otherSort" preference into browseData and returns the first tab of the requested type. A 7000
 * error and a message with what 300 are shown as dialogs on the main thread.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeTabLoader implements Callback {
   // Not assigned in this class; receives responses for requestId once set.
   public Handler responseHandler;
   public HomeTabLoader.TabSortData browseData = new HomeTabLoader.TabSortData();
   public final Context context;
   public int requestId = 0;
   public boolean forceRefresh = false;
   public boolean useCache = false;
   /**
    * Bound to the main looper, so dialogs appear on the UI thread even if onError runs on another
    * thread. For what 300, message.obj becomes the dialog text with a null title.
    */
   public final Handler mHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public final void handleMessage(Message message) {
         super.handleMessage(message);
         switch (message.what) {
             case 7000:
                 Context dialogContext = context;
                 MessageDialog errorDialog = new MessageDialog(dialogContext, HomeTabLoader.this, "", dialogContext.getString(R.string.network_error));
                 MessageDialog.show(context, errorDialog);
                 break;
             case 300:
                 MessageDialog messageDialog = new MessageDialog(context, HomeTabLoader.this, null, "" + message.obj);
                 MessageDialog.show(context, messageDialog);
                 break;
         }

      }
   };

   public HomeTabLoader(Context context) {
      this.context = context;
   }

   @Override
   public final void reload() {
      int id = requestId;
      boolean refresh = forceRefresh;
      boolean cache = useCache;
       synchronized (AnalyticsHelper.class) {
       }
      AnalyticsHelper.ensureSession();
      HttpClient.request(id, this, refresh, cache, "https://api.shop.example/gateway/app/init/tabbar", "GET", null);
   }

   public final void refresh() {
      int id = requestId;
      boolean refresh = forceRefresh;
      boolean cache = useCache;
       synchronized (AnalyticsHelper.class) {
       }
      AnalyticsHelper.ensureSession();
      HttpClient.request(id, this, refresh, cache, "https://api.shop.example/gateway/app/init/tabbar", "GET", null);
   }

   public final HomeTabLoader.TabItem findTabByType(String type) {
      // The null check lets the lookup work even after browseData was set to null from outside.
      if (this.browseData == null) {
         this.browseData = new HomeTabLoader.TabSortData();
      }

      HomeTabLoader.TabSortData sortData = this.browseData;
      String otherSort = PrefsHelper.getString("otherSort", (String)null);
      // With no saved "otherSort" string nothing is reparsed, and the search runs over whatever
      // tabs the previous parse left.
      if (otherSort != null) {
         sortData.parseJson(otherSort);
         // Tabs are rebuilt on every call; a stored result code other than "000" leaves the list
         // empty, so the lookup returns null.
         sortData.tabItems.clear();
         if (sortData.resultCode != null && sortData.resultCode.equals("000")) {
            int count = ((JSONArray)sortData.data).length();

            for(int index = 0; index < count; ++index) {
               try {
                  JSONObject tabJson = ((JSONArray)sortData.data).getJSONObject(index);
                  HomeTabLoader.TabItem tab = HomeTabLoader.this.new TabItem();
                  tab.type = ApiResponse.getString("type", tabJson);
                  ApiResponse.getInt("id", tabJson);
                  ApiResponse.getString("name", tabJson);
                  if (!tab.type.equals("classification") && !tab.type.equals("keyword") && !tab.type.equals("vip") && !tab.type.equals("upcoming") && !tab.type.equals("favorite") && !tab.type.equals("browsing") && !tab.type.equals("index_promotion")) {
                     tab.type.equals("active_promotion");
                  }

                  tab.layout = ApiResponse.getInt("list_item", ApiResponse.getJsonObject("layout", tabJson));
                  JSONArray sortList = tabJson.getJSONArray("sort_list");
                  int sortCount = sortList.length();

                  for(int sortIndex = 0; sortIndex < sortCount; ++sortIndex) {
                     JSONObject sortJson = sortList.getJSONObject(sortIndex);
                     HomeTabLoader.SortItem sortItem = HomeTabLoader.this.new SortItem();
                     sortItem.id = ApiResponse.getString("id", sortJson);
                     sortItem.name = ApiResponse.getString("name", sortJson);
                     tab.sortItems.add(sortItem);
                  }

                  // A tab is added only after all its sort items parse; a JSONException, e.g. a
                  // missing sort_list, skips that tab and moves on to the next one.
                  sortData.tabItems.add(tab);
               } catch (JSONException e) {
               }
            }
         }
      }

      int size = this.browseData.tabItems.size();

      // Matching is exact and case-sensitive. With duplicate types the earliest tab wins, and a
      // null argument returns null.
      for(int index = 0; index < size; ++index) {
         if (this.browseData.tabItems.get(index).type.equals(type)) {
            return this.browseData.tabItems.get(index);
         }
      }

      return null;
   }

   @Override
   public final void handleResponse(Message message) {
      // Only replies for requestId are forwarded, and the message object itself is passed on
      // without parsing.
      if (message.what == this.requestId) {
         this.responseHandler.sendMessage(message);
      }
   }

   @Override
   public final void onError(int code) {
      if (7000 == code) {
         this.mHandler.sendEmptyMessage(code);
      }
   }

   @Override
   public final void onStatus(int status) {
   }

   public final class TabItem {
      public String type = "";
      /**
       * Holds the list_item number from the tab's layout object; 0 until parsed.
       */
      public int layout = 0;
      public final ArrayList<HomeTabLoader.SortItem> sortItems = new ArrayList<HomeTabLoader.SortItem>();
   }

   public final class TabSortData extends ApiResponse {
      public final ArrayList<HomeTabLoader.TabItem> tabItems = new ArrayList<HomeTabLoader.TabItem>();
   }

   public final class SortItem {
      public String id = null;
      public String name = null;
   }
}
