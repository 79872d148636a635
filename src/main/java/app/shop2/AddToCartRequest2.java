/*
 * Sends one add-to-cart POST and reports the outcome on the UI side. The caller sets requestId,
 * productUid, quantity and deliveryType, then calls addToCart. A matching reply is parsed into
 * cartData and re-queued onto CartHandler, which reads cartData and either notifies the listener
 * or shows the server's message in a dialog. A 7000 error takes the same handler route to a
 * network-error dialog.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;

import java.lang.ref.WeakReference;

import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import org.json.JSONObject;

public final class AddToCartRequest2 implements Callback {
   public final AddToCartRequest2.CartResponse cartData = new AddToCartRequest2.CartResponse();
   public final AddToCartRequest2.CartHandler handler;
   public final Callback listener;
   /**
    * Only messages whose what equals this value are parsed and acted on, so it must be set before
    * addToCart and kept until the reply arrives.
    */
   public int requestId;
   public int productUid;
   public int quantity;
   public int deliveryType;
   public int extra;

   public AddToCartRequest2(Context context, Callback listener) {
      this.handler = new AddToCartRequest2.CartHandler(this, context);
      this.listener = listener;
   }

   @Override
   public final void reload() {
      this.addToCart();
   }

   public final void addToCart() {
      this.listener.onStatus(2);
      JSONObject body = new JSONObject();

      try {
         body.put("ec_prod_uid", this.productUid);
         body.put("purchase_qty", this.quantity);
         body.put("delivery_type", this.deliveryType);
         // User uid and token come from preferences, with "" when absent, so a user with no stored
         // credentials still sends the request with empty values.
         body.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
         body.put("token", PrefsHelper.getString("token", ""));
      } catch (Exception e) {
      }

      int id = this.requestId;
      synchronized (AnalyticsHelper.class) {
      }
      AnalyticsHelper.ensureSession();
      HttpClient.request(id, this, false, false, "https://api.shop.example/gateway/app/recommend/addShoppingCart", "POST", body);
   }

   @Override
   public final void handleResponse(Message msg) {
      if (msg.what == this.requestId) {
         String body = GaTracker.concat(new StringBuilder(), msg.obj, "");
         this.cartData.parseJson(body);
         // A zero-delay re-post hands the message to CartHandler's looper, so the listener or
         // dialog runs there after cartData is already filled.
         this.handler.sendMessageDelayed(msg, 0L);
      }
   }

   @Override
   public final void onError(int code) {
      // Status 1 goes to the listener for every error code; only 7000 goes on to show a dialog.
      this.listener.onStatus(1);
      if (7000 == code) {
         this.handler.sendEmptyMessage(code);
      }
   }

   @Override
   public final void onStatus(int status) {
   }

   public final class CartResponse extends ApiResponse {
   }

   public static final class CartHandler extends Handler {
      public final WeakReference<AddToCartRequest2> owner;
      public final WeakReference<Context> contextRef;

      public CartHandler(AddToCartRequest2 owner, Context context) {
         // Weak references let a queued message outlive the request or screen; handleMessage then
         // drops it instead of keeping either alive.
         this.owner = new WeakReference(owner);
         this.contextRef = new WeakReference(context);
      }

      @Override
      public final void handleMessage(Message message) {
         AddToCartRequest2 request = (AddToCartRequest2)this.owner.get();
         Context context = (Context)this.contextRef.get();
         if (context != null && request != null) {
            super.handleMessage(message);
            switch (message.what) {
               case 7000:
                  MessageDialog errorDialog = new MessageDialog(context, request, "", context.getString(R.string.network_error));
                  MessageDialog.show(context, errorDialog);
                  return;
               default:
                  if (message.what != request.requestId) {
                     return;
                  }

                  ApiResponse response = request.cartData;
                  // Result code "000" is the success case and is reported through listener.onError
                  // with the request id; any other code, or none, shows resultMessage as the title
                  // and the first message, or "", as the text.
                  if (response.resultCode != null && response.resultCode.equals("000")) {
                     request.listener.onError(request.requestId);
                  } else {
                     MessageDialog messageDialog = new MessageDialog(context, (Callback)null, "" + response.resultMessage, "" + (response.messages.size() > 0 ? response.messages.get(0) : ""));
                     MessageDialog.show(context, messageDialog);
                  }
            }
         }
      }
   }
}
