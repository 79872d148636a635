/*
 * Fetches marketing entrance entries and hands the outcome to a Callback. reload posts an empty
 * JSON body through HttpClient, with this object as the reply callback. handleResponse fills the
 * shared EntranceResult and queues the message to EntranceHandler, which notifies the callback or
 * shows a network error dialog. A failed request reaches onError as code 7000 and is forwarded to
 * the handler.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

public final class MarketingEntrances implements Callback {
    public final Callback callback;
    public final EntranceHandler handler;
    public int id;
    public final EntranceResult entrances;

    public final class EntranceResult extends ApiResponse {
        /**
         * Rebuilt from each reply; it is empty after any reply whose code is not "000".
         */
        public final ArrayList<ProductDetailInfo> entries;

        public EntranceResult() {
            this.entries = new ArrayList();
        }
    }

    public static final class EntranceHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<MarketingEntrances> owner;

        public EntranceHandler(MarketingEntrances marketingEntrances, Context context) {
            this.owner = new WeakReference(marketingEntrances);
            this.contextRef = new WeakReference(context);
        }

        public final void handleMessage(Message msg) {
            MarketingEntrances marketingEntrance = (MarketingEntrances) this.owner.get();
            Context ctx = (Context) this.contextRef.get();
            // Holds its owner and context weakly; a message that arrives after either has been
            // collected is dropped.
            if (ctx != null && marketingEntrance != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The network error dialog is shown only while the activity is not finishing;
                    // in this case the callback gets no status.
                    case 7000:
                        if (!((Activity) ctx).isFinishing()) {
                            MessageDialog.show(ctx, new MessageDialog(ctx, marketingEntrance, "", ctx.getString(R.string.network_error)));
                            return;
                        }
                        return;
                    default:
                        // Every reply for this id reaches callback.onError(id) without any check
                        // of the code here; entries is empty unless the code was "000".
                        if (msg.what == marketingEntrance.id) {
                            marketingEntrance.callback.onError(marketingEntrance.id);
                            return;
                        }
                        return;
                }
            }
        }
    }

    public MarketingEntrances(Context context, Callback callback) {
        // id starts at 0, so unless it is set elsewhere, requests and matched replies use what 0.
        this.id = 0;
        this.entrances = new EntranceResult();
        this.handler = new EntranceHandler(this, context);
        this.callback = callback;
    }

    public final void reload() {
        JSONObject requestJson = new JSONObject();
        String url = "https://api.shop.example/gateway/app/marketing/entrances";
        int i = this.id;
        // takes the class lock once before preparing the request
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, url, "POST", requestJson);
    }

    public final void handleResponse(Message msg) {
        if (msg.what == this.id) {
            String apiResponse = msg.obj.toString();
            EntranceResult entrances = this.entrances;
            if (apiResponse != null) {
                entrances.parse(apiResponse);
                // Entries are cleared right after parsing, so a reply with code "000" and a
                // three-item list yields three entries, while a reply with code "500" yields none.
                entrances.entries.clear();
                if (entrances.code != null && entrances.code.equals("000")) {
                    try {
                        // Only the list of the first element of data is read. A JSONException
                        // stops the loop and keeps the entries already added; other exceptions,
                        // such as a failed cast, are not caught here.
                        JSONArray jsonArray = ((JSONArray) entrances.data).getJSONObject(0).getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jSONObject = jsonArray.getJSONObject(i);
                            ProductDetailInfo adItem = new ProductDetailInfo();
                            // Entry fields are filled by key: mode into price, type into
                            // originalPrice, value into discountPrice, img into imageUrl, id into
                            // stock, linked_login into quantity, title into note.
                            adItem.price = ApiResponse.getString("mode", jSONObject);
                            adItem.originalPrice = ApiResponse.getString("type", jSONObject);
                            adItem.discountPrice = ApiResponse.getString("value", jSONObject);
                            adItem.imageUrl = ApiResponse.getString("img", jSONObject);
                            adItem.stock = ApiResponse.getString("id", jSONObject);
                            adItem.quantity = ApiResponse.getInt("linked_login", jSONObject);
                            adItem.note = ApiResponse.getString("title", jSONObject);
                            entrances.entries.add(adItem);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
            // Queues the same message to the handler after entries has been rebuilt.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    public final void onStatus(int rid) {
    }

    public final void onError(int rid) {
        if (7000 == rid) {
            this.handler.sendEmptyMessage(rid);
        }
    }
}
