/*
 * Loads product details for the user's browsing history, newest first, into a list shared by every
 * instance. startBrowse reverses the history into productUids and calls fetchList. fetchList
 * clears the shared list on page 0, then posts the ids with the user's credentials; with no stored
 * footprints it instead passes a local message with what 77777 to handleResponse. Replies are
 * parsed and re-queued onto BrowseHandler, which notifies the listener and shows errors in
 * dialogs. For result code 301 the dialog's dismissal closes the activity.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrowseListLoader implements Callback {
   /**
    * Static, so every loader and ExitOnDismissListener share one response and item list; a second
    * loader parsing a reply changes what the first one sees.
    */
   public static final BrowseListLoader.BrowseData browseData = new BrowseListLoader.BrowseData();
   public final BrowseListLoader.BrowseHandler handler;
   public final Callback listener;
   public int requestId;
   public int page;
   public JSONArray productUids;

   public BrowseListLoader(Context context, Callback listener) {
      this.handler = new BrowseListLoader.BrowseHandler(this, context);
      this.listener = listener;
   }

   @Override
   public final void reload() {
      // Status 8 reaches the listener before the current page is fetched again with the stored
      // ids.
      this.listener.onStatus(8);
      this.fetchList();
   }

   public final void fetchList() {
      // Later pages append to items, so page 0 must come first to start a fresh list.
      if (this.page == 0) {
         browseData.items.clear();
      }

      if (PrefsHelper.getFootprints().length() > 0) {
         JSONObject body = new JSONObject();

         try {
            body.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            body.put("token", PrefsHelper.getString("token", ""));
            body.put("ec_prod_uid", this.productUids);
         } catch (Exception e) {
         }

         int id = this.requestId;
         synchronized (AnalyticsHelper.class) {
         }
         AnalyticsHelper.ensureSession();
         HttpClient.request(id, this, false, false, "https://api.shop.example/gateway/app/browse/list", "POST", body);
      } else {
         // No browsing history: report completion without a request.
         Message emptyMessage = new Message();
         emptyMessage.what = 77777;
         this.handleResponse(emptyMessage);
      }
   }

   /**
    * Example: history [a, b, c] becomes productUids [c, b, a]. The request id is stored before
    * fetchList so the reply can be matched.
    */
   public final void startBrowse(int page, int requsetId, JSONArray browseHistory) {
      this.requestId = requsetId;
      this.page = page;
      this.productUids = new JSONArray();
      int i = browseHistory.length();
      // Newest entries first
      while (--i >= 0) {
         try {
            this.productUids.put(browseHistory.get(i));
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      this.fetchList();
   }

   @Override
   public final void handleResponse(Message message) {
      if(message.what == this.requestId) {
         String body = GaTracker.concat(new StringBuilder(), message.obj, "");
         BrowseListLoader.BrowseData response = BrowseListLoader.browseData;
         response.parseJson(body);
         try {
            // Every product in data is appended, whatever the result code; an exception stops the
            // loop but keeps the products already added.
            int count = ((JSONArray)response.data).length();
            for (int index = 0; index < count; ++index) {
               JSONObject productJson = ((JSONArray)response.data).getJSONObject(index);
               ProductData product = new ProductData();
               product.parseProduct(productJson);
               response.items.add(product);
            }
         } catch (Exception e) {
         }
         handler.sendMessageDelayed(message, 0L);
      }

      else if(message.what == 77777) {
         handler.sendMessageDelayed(message, 0L);
      }
   }

   @Override
   public final void onError(int code) {
      if (7000 == code) {
         this.handler.sendEmptyMessage(code);
      }

   }

   @Override
   public final void onStatus(int status) {
   }

   public static final class BrowseHandler extends Handler {
      public final WeakReference<BrowseListLoader> owner;
      public final WeakReference<Context> contextRef;

      public BrowseHandler(BrowseListLoader owner, Context context) {
         this.owner = new WeakReference(owner);
         this.contextRef = new WeakReference(context);
      }

      @Override
      public final void handleMessage(Message message) {
         BrowseListLoader loader = (BrowseListLoader)this.owner.get();
         Context context = (Context)this.contextRef.get();
         if (context != null && loader != null) {
            super.handleMessage(message);
            switch (message.what) {
               case 7000:
                  MessageDialog errorDialog = new MessageDialog(context, loader, "", context.getString(R.string.network_error));
                  MessageDialog.show(context, errorDialog);
                  // After the network-error dialog is shown, status 7 is sent to the listener.
                  loader.listener.onStatus(7);
                  return;
               case 77777:
                  // An empty history is reported exactly like a "000" reply, through onError with
                  // the request id.
                  loader.listener.onError(loader.requestId);
                  break;
               default:
                  if (message.what != loader.requestId) {
                     return;
                  }

                  BrowseListLoader.BrowseData response = BrowseListLoader.browseData;
                  if (response.resultCode != null && response.resultCode.equals("000")) {
                     loader.listener.onError(loader.requestId);
                  } else {
                     boolean loginRequired;
                     // Result code 301 sends status 301 and any other failure sends status 6. Both
                     // show resultMessage and the first message in a dialog, and dismissing it
                     // finishes the activity only in the 301 case.
                     if (response.resultCode != null && response.resultCode.equals("301")) {
                        loginRequired = true;
                     } else {
                        loginRequired = false;
                     }

                     if (loginRequired) {
                        loader.listener.onStatus(301);
                     } else {
                        loader.listener.onStatus(6);
                     }

                     MessageDialog messageDialog = new MessageDialog(context, (Callback)null, "" + response.resultMessage, "" + (response.messages.size() > 0 ? response.messages.get(0) : ""));
                     ExitOnDismissListener dismissListener = new ExitOnDismissListener(context);
                     messageDialog.setOnDismissListener(dismissListener);
                     MessageDialog.show(context, messageDialog);
                  }
            }
         }
      }
   }

   public static final class BrowseData extends ApiResponse {
      public final ArrayList<ProductData> items = new ArrayList();
   }
}
