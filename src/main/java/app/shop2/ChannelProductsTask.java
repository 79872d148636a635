/*
 * Loads one page of a channel's product list and reports the outcome to the owning callback.
 * reload reports status 8 and calls send_request, which clears channelResponse on the first page
 * and posts the channel id, offset, page size and sort type. handleResponse parses the reply into
 * channelResponse, passing "banners" as the extra key, then hands the same Message to MyHandler.
 * MyHandler either calls back, asks the user to log in again, or shows the server message. Network
 * failures come through onError and surface as the 7000 network-error dialog.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.dialog.MessageAlertDialog;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;

public final class ChannelProductsTask implements RequestCallback {
    public int channel_Id;
    public final RequestCallback attachedActivity;
    public final MyHandler shadowHelper;

    public final ProductListData channelResponse = new ProductListData();
    /**
     * Start index of the requested page; 0 marks the first page and triggers the reset in
     * send_request.
     */
    public int offset;
    public int requestCode;

    public String sort_type;

    public static final class MyHandler extends Handler {

        public final WeakReference<ChannelProductsTask> mActivity;

        public final WeakReference<Context> mContext;

        public MyHandler(ChannelProductsTask channelTask, Context context) {
            this.mActivity = new WeakReference<>(channelTask);
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message message) {
            ChannelProductsTask me = this.mActivity.get();
            Context context = this.mContext.get();
            if (!(context == null || me == null)) {
                super.handleMessage(message);
                switch (message.what) {
                    case 7000:
                        MessageDialog.show(context, new MessageDialog(context, me, "", context.getString(R.string.network_error)));
                        // After the network-error dialog, the owner also receives status 7.
                        me.attachedActivity.onStatus(7);
                        break;
                    default:
                        if (message.what == me.requestCode) {
                            ProductListData productListData = me.channelResponse;

                            boolean success = productListData.isSuccess();

                            if (success) {
                                // On success, the owner receives the request code through onError.
                                me.attachedActivity.onError(me.requestCode);
                            } else if (productListData.isLoginRequired()) {
                                String str = "";
                                MessageAlertDialog alertDialog = new MessageAlertDialog(context, null, str + productListData.message, str + productListData.getFirstItem());
                                alertDialog.setPositiveButton(context.getString(R.string.button_ok), new DialogClickListener(context, 0));
                                alertDialog.setNegativeButton(context.getString(R.string.button_cancel), new DialogClickListener(me, 1));
                                alertDialog.showDialog();
                            } else {
                                // Any other failure reports status 6 and shows the server message
                                // with its first detail line.
                                me.attachedActivity.onStatus(6);

                                String str2 = "";
                                MessageDialog.show(context, new MessageDialog(context, null, str2 + productListData.message, str2 + productListData.getFirstItem()));
                            }
                        }
                        break;
                }
            }
        }
    }

    public ChannelProductsTask(Context context, RequestCallback verifyCallback) {
        this.shadowHelper = new MyHandler(this, context);
        this.attachedActivity = verifyCallback;
    }

    @Override
    public final void reload() {
        this.attachedActivity.onStatus(8);
        send_request();
    }

    public final void send_request() {
        // Only a first-page request clears the previous results and sets apiCode to 6068; later
        // pages leave channelResponse as it is before parsing.
        if (this.offset == 0) {
            ProductListData channelResponse = this.channelResponse;
            channelResponse.apiCode = 6068;
            channelResponse.reset();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", this.channel_Id);
            json.put("offset_start", this.offset);
            // Page size is fixed at 16 items per request.
            json.put("limit", 16);
            json.put("sort_type", this.sort_type);
        } catch (Exception e) {
        }
        int i = this.requestCode;
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient.request(i, this, false, false, "https://api.example/gateway/app/channels/products", "POST", json);
    }

    @Override
    public final void handleResponse(Message message) {
        if (message.what == this.requestCode) {
            String str = GaTracker.concat(new StringBuilder(), message.obj, "");
            this.channelResponse.parseResponse(str, "banners");
            this.shadowHelper.sendMessageDelayed(message, 0);
        }
    }

    @Override
    public final void onError(int requestCode) {
        // Only code 7000 produces a dialog; other failures are ignored here, and unlike the cart
        // and detail tasks, no status is reported.
        if (7000 == requestCode) {
            this.shadowHelper.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public final void onStatus(int requestCode) {
    }
}
