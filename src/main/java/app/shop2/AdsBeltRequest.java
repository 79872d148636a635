/*
 * Fetches the ad belt with an empty POST body and keeps at most one ad item from the reply.
 * handleResponse parses into adsResponse, rebuilds its items list, then re-posts the message so
 * AdsBeltHandler informs the listener on the thread that created the request. Only error 7000 is
 * forwarded from onError, and it becomes a network-error dialog unless the activity is finishing.
 * requestCode defaults to 0 and must not be 7000.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdsBeltRequest implements Callback {

    public final AdsBeltHandler handler;
    public final Callback listener;
    public final AdsBeltResponse adsResponse = new AdsBeltResponse();
    public int requestCode = 0;

    public AdsBeltRequest(Context context, Callback callback) {
        handler = new AdsBeltHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        sendRequest();
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            try {
                adsResponse.parse(msg.obj.toString());
                // The list is cleared after parse on every matching reply, so any code other than
                // "000" leaves it empty.
                adsResponse.items.clear();
                if ("000".equals(adsResponse.code)) {
                    // Only the first object of data and the first entry of its "list" array are
                    // used. An empty array throws JSONException, which is swallowed, leaving items
                    // empty while the message is still forwarded.
                    JSONObject jsonObject = ((JSONArray) adsResponse.data).getJSONObject(0);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    ProductDetailInfo adItem = new ProductDetailInfo();
                    // Fields are filled by JSON key as written here: mode, type, value, img, id
                    // and title go into price, originalPrice, discountPrice, imageUrl, stock and
                    // note.
                    adItem.price = ApiResponse.readString("mode", jsonObject1);
                    adItem.originalPrice = ApiResponse.readString("type", jsonObject1);
                    adItem.discountPrice = ApiResponse.readString("value", jsonObject1);
                    adItem.imageUrl = ApiResponse.readString("img", jsonObject1);
                    adItem.stock = ApiResponse.readString("id", jsonObject1);
                    // linked_login is stored as 1 when true and 0 otherwise.
                    adItem.quantity = ApiResponse.readBoolean("linked_login", jsonObject1) ? 1 : 0;
                    adItem.note = ApiResponse.readString("title", jsonObject1);
                    adsResponse.items.add(adItem);
                }
            } catch (JSONException ignored) {
            }
            handler.sendMessageDelayed(msg, 0);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    @Override
    public void onStatus(int messageCode) {
    }

    public void sendRequest() {
        JSONObject params = new JSONObject();
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(requestCode, this, false, false,
                "https://api.shop.example/gateway/app/ads/belt",
                "POST", params);
    }

    public static final class AdsBeltHandler extends Handler {

        public final WeakReference<AdsBeltRequest> states;
        public final WeakReference<Context> context;

        public AdsBeltHandler(AdsBeltRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            AdsBeltRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 == message.what) {
                // The context is cast to Activity here, so this handler needs an activity context;
                // no dialog is shown while the activity is finishing.
                if (!((Activity) context).isFinishing()) {
                    final MessageDialog dialog = new MessageDialog(
                            context, request, "", context.getString(R.string.network_error));
                    MessageDialog.show(context, dialog);
                }
            } else {
                // A parsed reply is reported through onError with the request code, regardless of
                // the response code.
                if (message.what == request.requestCode)
                    request.listener.onError(request.requestCode);
            }
        }
    }

    public final class AdsBeltResponse extends ApiResponse {

        /**
         * Holds zero or one item and is refilled on each reply.
         */
        public final ArrayList<ProductDetailInfo> items = new ArrayList<>();
    }
}
