/*
 * Requests a ticket for a category and a product and stores its delay and ticket string in
 * ticketParser. sendRequest clears ticketParser.children. handleResponse parses the reply, reads
 * the first data object, then adds the parser to its own children before posting to TicketHandler.
 * A 7001 message is passed to the base activity's handler instead. reload reports status 8 first,
 * and a 7000 error shows a dialog followed by status 7.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.dialog.MessageDialog;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import network.HttpClient;
import network.HttpClient;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TicketRequest implements Callback {

    public final TicketHandler handler;
    /**
     * Held strongly, unlike the handler's weak copy, because handleResponse forwards 7001 to its
     * handler; it must be a MyFone_Base_Activity for that cast.
     */
    public final Context context;
    public final Callback listener;
    public final ProductCategory ticketParser = new ProductCategory();
    public String category;
    public int requestCode, productId;

    public TicketRequest(Context context, Callback callback) {
        this.context = context;
        handler = new TicketHandler(this, context);
        listener = callback;
    }

    @Override
    public void reload() {
        listener.onStatus(8);
        sendRequest();
    }

    public void sendRequest() {
        // Clearing here means each reply adds one entry to a fresh list.
        ticketParser.children.clear();
        JSONObject params = new JSONObject();
        try {
            params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
            params.put("token", PrefsHelper.getString("token", ""));
            params.put("category", category);
            params.put("product_id", productId);
        } catch (Exception ignored) {
        }
        // Obtain the shared client before the request goes out
        synchronized (HttpClient.class) {
        }
        HttpClient.getInstance();
        HttpClient.request(
                requestCode, this, true, false,
                "https://api.shop.example/gateway/app/order/getTicket",
                "POST", params);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what == requestCode) {
            ticketParser.parse(msg.obj + "");
            try {
                JSONObject jsonObject = ((JSONArray) ticketParser.data).getJSONObject(0);
                // Only the first element of data is read; any failure, such as data not being an
                // array, is caught.
                ticketParser.delay = ApiResponse.getInt("delay", jsonObject);
                ticketParser.name = ApiResponse.readString("ticket", jsonObject);
            } catch (Exception ignored) {
                // name is emptied on failure, but delay is not reset and keeps whatever value it
                // held.
                ticketParser.name = "";
            }
            // The parser is added to its own children list after every matching reply, even when
            // reading failed.
            ticketParser.children.add(ticketParser);
            handler.sendMessageDelayed(msg, 0);
        } else if (msg.what == 7001)
            ((MyFone_Base_Activity) context).handler.sendMessage(msg);
    }

    @Override
    public void onStatus(int messageCode) {
    }

    @Override
    public void onError(int errorCode) {
        if (7000 == errorCode)
            handler.sendEmptyMessage(errorCode);
    }

    public static final class TicketHandler extends Handler {

        public final WeakReference<TicketRequest> states;
        public final WeakReference<Context> context;

        public TicketHandler(TicketRequest request, Context context) {
            states = new WeakReference<>(request);
            this.context = new WeakReference<>(context);
        }

        @SuppressWarnings("ALL")
        @Override
        public void handleMessage(Message message) {
            Context context = this.context.get();
            TicketRequest request = states.get();
            if (context == null || request == null) return;
            super.handleMessage(message);
            if (7000 == message.what) {
                final MessageDialog dialog = new MessageDialog(
                        context, request, "", context.getString(R.string.network_error));
                MessageDialog.show(context, dialog);
                // Status 7 is reported only after the dialog is shown.
                request.listener.onStatus(7);
            } else if (message.what == request.requestCode)
                request.listener.onError(request.requestCode);
        }
    }
}
