/*
 * Fetches the main ad list with a GET request, turns the reply into ProductDetailInfo entries and
 * reports back to a listener through AdsHandler. HttpClient hands the reply to handleResponse,
 * which parses it into adsResponse and re-posts the same message to the handler; the handler then
 * signals the listener through onError(requestId). A 7000 status arrives through onError instead
 * and becomes a network-error dialog. requestId should be set before reload, since replies and
 * handler messages are matched on it.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsLoader implements RequestCallback {
    public final AdsHandler handler;
    public final AdsResponse adsResponse = new AdsResponse();
    public final RequestCallback listener;
    /**
     * Tag passed to HttpClient and compared with msg.what; it must differ from 7000, which the
     * handler tests first.
     */
    public int requestId = 0;

    public final class AdsResponse extends ApiResponse {
        public final ArrayList<ProductDetailInfo> adList = new ArrayList<>();
    }

    /**
     * Holds the loader and context only weakly so pending messages do not keep them alive; a
     * message arriving after either is collected is dropped.
     */
    public static final class AdsHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<AdsLoader> ownerRef;

        public AdsHandler(AdsLoader owner, Context context) {
            this.ownerRef = new WeakReference<>(owner);
            this.contextRef = new WeakReference<>(context);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            AdsLoader loader = this.ownerRef.get();
            Context context = this.contextRef.get();
            if (context != null && loader != null) {
                super.handleMessage(msg);
                int status = msg.what;
                if (status == 7000) {
                    // The cast requires the context to be an Activity; no dialog is shown once it
                    // is finishing.
                    if (!((Activity) context).isFinishing()) {
                        MessageDialog.show(context, new MessageDialog(context, loader, "", context.getString(R.string.network_error)));
                    }
                } else if (status == loader.requestId) {
                    // The listener is signalled whatever the reply's code was; for a code other
                    // than "000" it finds adList empty.
                    loader.listener.onError(loader.requestId);
                }
            }
        }
    }

    public AdsLoader(Context context, RequestCallback listener2) {
        this.handler = new AdsHandler(this, context);
        this.listener = listener2;
    }

    @Override
    public final void reload() {
        int i = this.requestId;
        // take and release the helper's class lock before using it
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.ensureReady();
        HttpClient.request(i, this, false, false, "https://gateway.shop.example/gateway/app/ads/main", "GET", null);
    }

    @Override
    public final void handleResponse(Message msg) {
        if (msg.what == this.requestId) {
            String json = msg.obj.toString();
            AdsResponse adsResponse2 = this.adsResponse;
            if (json == null) {
                adsResponse2.getClass();
            } else {
                adsResponse2.parse(json);
                // Clearing after parse but before the code check means a failed reply leaves an
                // empty list, not the previous ads.
                adsResponse2.adList.clear();
                if (!(adsResponse2.code == null || !adsResponse2.code.equals("000"))) {
                    try {
                        // broadcast_time is read once from the first data element and copied into
                        // each item's count; a value of 5 with three list entries gives three
                        // items with count 5.
                        int timespan = ApiResponse.getInt("broadcast_time", ((JSONArray) adsResponse2.data).getJSONObject(0));
                        JSONArray variants = ((JSONArray) adsResponse2.data).getJSONObject(0).getJSONArray("list");
                        int count = variants.length();
                        // A JSONException ends the loop but keeps what was already added: if the
                        // third of four entries is malformed, adList holds two.
                        for (int i = 0; i < count; i++) {
                            JSONObject jSONObject = variants.getJSONObject(i);
                            ProductDetailInfo result = new ProductDetailInfo();
                            result.count = timespan;
                            result.price = ApiResponse.getString("mode", jSONObject);
                            result.originalPrice = ApiResponse.getString("type", jSONObject);
                            result.discountPrice = ApiResponse.getString("value", jSONObject);
                            result.imageUrl = ApiResponse.getString("img", jSONObject);
                            result.stock = ApiResponse.getString("id", jSONObject);
                            result.quantity = ApiResponse.getInt("linked_login", jSONObject);
                            result.note = ApiResponse.getString("title", jSONObject);
                            adsResponse2.adList.add(result);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
            // Reposting the message hands the parsed result to AdsHandler, which dispatches on
            // msg.what.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public final void onStatus(int requestId2) {
    }

    @Override
    public final void onError(int status) {
        // Only 7000 is forwarded; other failure codes reach neither the handler nor the listener.
        if (7000 == status) {
            this.handler.sendEmptyMessage(status);
        }
    }
}
