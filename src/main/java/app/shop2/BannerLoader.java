/*
 * Fetches promotion banners with an empty POST body and keeps at most one banner in response,
 * which is reused across calls. The reply is parsed on the calling thread, then the same Message
 * is re-posted to BannerHandler. BannerHandler calls the listener's onError with requestCode for
 * any matching reply, whatever its code. Failures other than id 7000 are dropped, and 7000 itself
 * ends in the handler with nothing shown.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.net.AnalyticsHelper;
import network.HttpClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerLoader implements Callback {

    public final BannerHandler handler;
    public final BannerResponse response = new BannerResponse();

    public final Callback listener;
    /**
     * Stays 0 until requestBanners sets it, so a reload before that sends and matches under code
     * 0.
     */
    public int requestCode = 0;

    public BannerLoader(Context context, Callback listener) {
        this.handler = new BannerHandler(this, context);
        this.listener = listener;
    }

    @Override
    public final void reload() {
        JSONObject object = new JSONObject();
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/promotion/banner", "POST", object);
    }

    public final void requestBanners() {
        // Fixing the code here makes later reload calls reuse 6116 and lets handleResponse and
        // BannerHandler match the reply.
        requestCode = 6116;

        JSONObject json = new JSONObject();
        AnalyticsHelper.prepare();
        HttpClient.request(requestCode, this, false, false, "https://gateway.shop.example/gateway/app/promotion/banner", "POST", json);
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void handleResponse(final Message msg) {
        if (msg.what != requestCode) return;
        final String body = msg.obj.toString();

        if (body != null) {
            response.parse(body);

            // Cleared before the code check, so a reply without code "000" leaves no banners from
            // an earlier call.
            response.banners.clear();
            final String code = response.code;
            if (code != null && code.equals("000")) {
                try {
                    final JSONArray box = (JSONArray) response.data;
                    // Only the first entry of the first element's "list" array is read, so at most
                    // one banner is kept; a missing index or key raises JSONException and leaves
                    // the list empty.
                    final JSONObject ad = box.getJSONObject(0).getJSONArray("list").getJSONObject(0);

                    final ProductDetailInfo item = new ProductDetailInfo();
                    // Fields are filled from keys of other names: id into stock, mode into price,
                    // type into originalPrice, value into discountPrice, img into imageUrl,
                    // linked_login into quantity and title into note.
                    item.stock = ApiResponse.getString("id", ad);
                    item.price = ApiResponse.getString("mode", ad);
                    item.originalPrice = ApiResponse.getString("type", ad);
                    item.discountPrice = ApiResponse.getString("value", ad);
                    item.imageUrl = ApiResponse.getString("img", ad);
                    item.quantity = ApiResponse.getInt("linked_login", ad);
                    item.note = ApiResponse.getString("title", ad);
                    response.banners.add(item);
                } catch (JSONException ignore) {
                }
            }
        }

        handler.sendMessageDelayed(msg, 0);
    }

    @Override
    public final void onError(int requestId) {
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
            return;
        }
    }


    public static final class BannerHandler extends Handler {

        public final WeakReference<BannerLoader> presenter;
        public final WeakReference<Context> contextRef;

        public BannerHandler(BannerLoader presenter, Context context) {
            this.presenter = new WeakReference<>(presenter);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            final Context context = contextRef.get();
            final BannerLoader presenter = this.presenter.get();
            if (null == context || null == presenter) return;

            super.handleMessage(msg);

            final int requestCode = msg.what;
            // A 7000 failure ends here with no dialog and no listener call.
            if (7000 == requestCode) {
                return;
            }

            if (requestCode != presenter.requestCode)
                return;

            // The response code is not checked here, so the listener is also called when the reply
            // failed and banners is empty.
            presenter.listener.onError(presenter.requestCode);
        }
    }

    public final class BannerResponse extends ApiResponse {
        public final ArrayList<ProductDetailInfo> banners = new ArrayList<>();
    }
}
