/*
 * Fetches marketing article banners with an empty POST body and turns the reply into a flat banner
 * list. A matching reply is parsed into bannerData and rebuilt into banners: first the main
 * banner, then every sub banner. The message is then re-queued onto BannerHandler, which tells the
 * listener through onError with the request id. reload and refresh send the identical request, and
 * 7000 errors reach the handler but cause no dialog or listener call.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleBannerLoader implements Callback {
   public final ArticleBannerLoader.BannerData bannerData = new ArticleBannerLoader.BannerData();
   public final ArticleBannerLoader.BannerHandler handler;
   public final Callback listener;
   /**
    * Defaults to 0; handleResponse and the handler ignore messages whose what differs from it.
    */
   public int requestId = 0;

   public ArticleBannerLoader(Context context, Callback listener) {
      this.handler = new ArticleBannerLoader.BannerHandler(this, context);
      this.listener = listener;
   }

   @Override
   public final void reload() {
      JSONObject body = new JSONObject();
      int id = this.requestId;
       synchronized (AnalyticsHelper.class) {
       }
      AnalyticsHelper.ensureSession();
      HttpClient.request(id, this, false, false, "https://api.shop.example/gateway/app/marketing/articles", "POST", body);
   }

   public final void refresh() {
      JSONObject body = new JSONObject();
      int id = this.requestId;
       synchronized (AnalyticsHelper.class) {
       }
      AnalyticsHelper.ensureSession();
      HttpClient.request(id, this, false, false, "https://api.shop.example/gateway/app/marketing/articles", "POST", body);
   }

   @Override
   public final void handleResponse(Message msg) {
      if (msg.what == this.requestId) {
         String body = msg.obj.toString();
         ArticleBannerLoader.BannerData response = this.bannerData;
         if (body == null) {
            response.getClass();
         } else {
            response.parseJson(body);
            // The list is cleared after each parse, so a reply that is not "000" or has an empty
            // data array leaves banners empty instead of showing the previous set.
            response.banners.clear();
            if (response.resultCode != null && response.resultCode.equals("000") && ((JSONArray)response.data).length() > 0) {
               try {
                  // Only the first data entry and the first entry of its main_banners become the
                  // main banner, which always lands at index 0. Keys go into product-named fields:
                  // id in stock, mode in price, type in originalPrice, value in discountPrice, img
                  // in imageUrl, linked_login in quantity and title in note.
                  JSONObject mainJson = ((JSONArray)response.data).getJSONObject(0).getJSONArray("main_banners").getJSONObject(0);
                  ProductDetailInfo mainBanner = new ProductDetailInfo();
                  mainBanner.stock = ApiResponse.getString("id", mainJson);
                  mainBanner.price = ApiResponse.getString("mode", mainJson);
                  mainBanner.originalPrice = ApiResponse.getString("type", mainJson);
                  mainBanner.discountPrice = ApiResponse.getString("value", mainJson);
                  mainBanner.imageUrl = ApiResponse.getString("img", mainJson);
                  mainBanner.quantity = ApiResponse.getInt("linked_login", mainJson);
                  mainBanner.note = ApiResponse.getString("title", mainJson);
                  response.banners.add(mainBanner);
                  // Sub banners follow in server order; with two sub banners the list ends as
                  // [main, sub0, sub1].
                  JSONArray subBanners = ((JSONArray)response.data).getJSONObject(0).getJSONArray("sub_banners");

                  for(int index = 0; index < subBanners.length(); ++index) {
                     JSONObject subJson = subBanners.getJSONObject(index);
                     ProductDetailInfo subBanner = new ProductDetailInfo();
                     subBanner.stock = ApiResponse.getString("id", subJson);
                     subBanner.price = ApiResponse.getString("mode", subJson);
                     subBanner.originalPrice = ApiResponse.getString("type", subJson);
                     subBanner.discountPrice = ApiResponse.getString("value", subJson);
                     subBanner.imageUrl = ApiResponse.getString("img", subJson);
                     subBanner.quantity = ApiResponse.getInt("linked_login", subJson);
                     subBanner.note = ApiResponse.getString("title", subJson);
                     response.banners.add(subBanner);
                  }
               } catch (JSONException e) {
                  e.getMessage();
               }
            }
         }

         // The message is re-queued even when parsing failed, so the listener hears of every
         // matching reply.
         this.handler.sendMessageDelayed(msg, 0L);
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

   public final class BannerData extends ApiResponse {
      public final ArrayList<ProductDetailInfo> banners = new ArrayList();
   }

   public static final class BannerHandler extends Handler {
      public final WeakReference<ArticleBannerLoader> owner;
      public final WeakReference<Context> contextRef;

      public BannerHandler(ArticleBannerLoader owner, Context context) {
         this.owner = new WeakReference(owner);
         this.contextRef = new WeakReference(context);
      }

      @Override
      public final void handleMessage(Message message) {
         ArticleBannerLoader loader = (ArticleBannerLoader)this.owner.get();
         if (this.contextRef.get() != null && loader != null) {
            super.handleMessage(message);
            switch (message.what) {
               // Network errors end here with no dialog and no listener call.
               case 7000:
                  return;
               default:
                  if (message.what != loader.requestId) {
                     return;
                  }

                  // Every matching reply is reported the same way, whatever the result code, so
                  // the listener must inspect bannerData.banners itself.
                  loader.listener.onError(loader.requestId);
            }
         }
      }
   }
}
