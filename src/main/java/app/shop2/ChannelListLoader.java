/*
 * Loads a paged list of channels, each with its products, and reports the outcome to a Callback.
 * loadChannels posts the offset and a page size of two through HttpClient, and passes this loader
 * as the reply callback. handleResponse parses the reply into the shared result and queues the
 * same message to ChannelListHandler. The handler then shows a dialog or notifies the owning
 * callback, depending on the reply code. A network failure arrives through onError as code 7000
 * and is forwarded to the handler as an empty message.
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
import org.json.JSONObject;

import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

public final class ChannelListLoader implements Callback {
    public final Callback callback;
    public final ChannelListHandler handler;
    /**
     * Request id passed to HttpClient and matched against msg.what in handleResponse and in the
     * handler; replies with any other what are ignored.
     */
    public int id;
    /**
     * Start index sent as offset_start; zero also clears the collected channels before the request
     * goes out.
     */
    public int offset;
    /**
     * One result object is reused across requests, and its channels list grows page by page until
     * a request with offset zero clears it.
     */
    public final ChannelResult result;

    public final class Channel {
        public int channelId;
        public String mode;
        public String name;
        public final ArrayList<ChannelProduct> products;
        public String type;
        public String value;

        public Channel() {
            this.products = new ArrayList();
        }
    }

    public final class ChannelProduct {
        public int sellPrice;
        public String imageUrl;
        public int productId;
        public String name;
        public int showPrice;

        public ChannelProduct() {
        }
    }

    public final class ChannelResult extends ApiResponse {
        public final ArrayList<Channel> channels;

        public ChannelResult() {
            this.channels = new ArrayList();
        }
    }

    /**
     * Holds its loader and context weakly; if either has been collected when a message arrives,
     * the message is dropped with no dialog and no callback.
     */
    public static final class ChannelListHandler extends Handler {
        public final WeakReference<Context> contextRef;
        public final WeakReference<ChannelListLoader> owner;

        public ChannelListHandler(ChannelListLoader channelListLoader, Context context) {
            this.owner = new WeakReference(channelListLoader);
            this.contextRef = new WeakReference(context);
        }

        public final void handleMessage(Message msg) {
            boolean SUCCESS = false;
            ChannelListLoader loader = (ChannelListLoader) this.owner.get();
            Context ctx = (Context) this.contextRef.get();
            if (ctx != null && loader != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 7000 is the code onError forwards for a failed request: a network error
                    // dialog is shown and the callback receives status 7.
                    case 7000:
                        MessageDialog.show(ctx, new MessageDialog(ctx, loader, "", ctx.getString(R.string.network_error)));
                        loader.callback.onStatus(7);
                        return;
                    default:
                        if (msg.what == loader.id) {
                            ChannelResult result = loader.result;
                            // Only the exact code "000" counts as success; a null code counts as
                            // failure instead of throwing.
                            SUCCESS = result.code != null ? result.code.equals("000") : false;
                            if (SUCCESS) {
                                // On success the callback is told only while the activity is not
                                // finishing; the context is cast to Activity, so it must be one.
                                if (!((Activity) ctx).isFinishing()) {
                                    loader.callback.onError(loader.id);
                                    return;
                                }
                                return;
                            }
                            // On failure the callback gets status 6, and a dialog shows message
                            // with the first entry of messages (empty when there is none);
                            // onError(id) is then called just as on success.
                            loader.callback.onStatus(6);
                            MessageDialog.show(ctx, new MessageDialog(ctx, null, new StringBuilder().append(result.message).toString(), new StringBuilder().append(result.messages.size() > 0 ? result.messages.get(0) : "").toString()));
                            loader.callback.onError(loader.id);
                            return;
                        }
                        return;
                }
            }
        }
    }

    public ChannelListLoader(Context context, Callback callback) {
        this.result = new ChannelResult();
        this.handler = new ChannelListHandler(this, context);
        this.callback = callback;
    }

    /**
     * Reports status 8 to the callback, then sends the request again with the current offset.
     */
    public final void reload() {
        this.callback.onStatus(8);
        loadChannels();
    }

    public final void loadChannels() {
        // Offset 0 starts a fresh list; any other offset, say 2, keeps the existing channels so
        // that the new page is appended after them.
        if (this.offset == 0) {
            this.result.channels.clear();
        }
        JSONObject requestJson = new JSONObject();
        // A failed put is ignored and the request goes out with whatever keys were added before
        // it.
        try {
            requestJson.put("offset_start", this.offset);
            requestJson.put("limit", 2);
        } catch (Exception e) {
        }
        String url = "https://api.shop.example/gateway/app/channels/list";
        int i = this.id;
        // takes the class lock once before preparing the request
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, url, "POST", requestJson);
    }

    public final void handleResponse(Message msg) {
        if (msg.what == this.id) {
            ChannelResult result = this.result;
            // msg.obj becomes text through StringBuilder, so a null obj is parsed as the string
            // "null".
            result.parse(new StringBuilder().append(msg.obj).toString());
            int i = 0;
            // data must be a JSONArray here: the cast sits outside the try, so any other type
            // throws out of this method before the handler is messaged.
            int end = ((JSONArray) result.data).length();
            while (i < end) {
                try {
                    JSONObject jSONObject = ((JSONArray) result.data).getJSONObject(i);
                    Channel channel = new Channel();
                    channel.channelId = ApiResponse.getInt("id", jSONObject);
                    channel.name = ApiResponse.getString("name", jSONObject);
                    ApiResponse.getInt("layout", jSONObject);
                    // A channel without a redirect object or products array throws here, which
                    // ends the loop while the channels added before it stay. For example, if
                    // entries 0 and 1 parse and entry 2 lacks redirect, this reply adds two
                    // channels.
                    JSONObject jSONObject2 = jSONObject.getJSONObject("redirect");
                    channel.mode = ApiResponse.getString("mode", jSONObject2);
                    channel.type = ApiResponse.getString("type", jSONObject2);
                    channel.value = ApiResponse.getString("value", jSONObject2);
                    JSONArray jSONArray = jSONObject.getJSONArray("products");
                    int j = 0;
                    int prodCount = jSONArray.length();
                    while (j < prodCount) {
                        JSONObject product = jSONArray.getJSONObject(j);
                        ChannelProduct cp = new ChannelProduct();
                        cp.productId = ApiResponse.getInt("id", product);
                        ApiResponse.getInt("ec_prod_uid", product);
                        ApiResponse.getString("ec_prod_no", product);
                        cp.name = ApiResponse.getString("name", product);
                        cp.imageUrl = ApiResponse.getImage(product);
                        cp.sellPrice = ApiResponse.getInt("discount_price", product);
                        cp.showPrice = ApiResponse.getInt("sticker_price", product);
                        ApiResponse.getInt("sold_out", product);
                        channel.products.add(cp);
                        j++;
                    }
                    // The channel is added only after all of its products parse, so a failure
                    // inside the product loop drops the whole channel.
                    result.channels.add(channel);
                    i++;
                } catch (Exception e) {
                    break;
                }
            }
            // Queues this same message to the handler, which reads the now filled result to choose
            // the dialog and the callback.
            this.handler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * Status codes sent to this loader are ignored.
     */
    public final void onStatus(int rid) {
    }

    /**
     * Only code 7000 is passed on to the handler; any other id is ignored here.
     */
    public final void onError(int rid) {
        if (7000 == rid) {
            this.handler.sendEmptyMessage(rid);
        }
    }
}
