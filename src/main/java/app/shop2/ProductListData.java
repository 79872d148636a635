/*
 * Parses a product list reply whose item format depends on apiCode, plus an optional image list.
 * Callers set apiCode, call reset before the first page, then call parseResponse for each page.
 * Products accumulate across calls, while images are read only on the first parseResponse after
 * reset. parseProducts chooses the extra per-item fields by apiCode, and small accessors report
 * the result-code checks, the item count and the first message.
 */
package app.shop2;


import java.util.ArrayList;

import api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListData extends ApiResponse {
   public final ArrayList<ProductData> products = new ArrayList();
   public final ArrayList<ProductDetailInfo> images = new ArrayList();
   public boolean needsImages = false;
   public MarketingInfo detailInfo;
   /**
    * Starts at -1, which matches no case in parseProducts, so no products are added until a known
    * code is set.
    */
   public int apiCode = -1;

   public final boolean isSuccess() {
      return this.resultCode != null && this.resultCode.equals("000");
   }

   public final boolean isLoginRequired() {
      return this.resultCode != null && this.resultCode.equals("301");
   }

   public final int getItemCount() {
      return this.data == null ? 0 : ((JSONArray)this.data).length();
   }

   public final String getFirstItem() {
      return this.messages.size() > 0 ? this.messages.get(0) : "";
   }

   public final void reset() {
      // Setting needsImages makes the next parseResponse read the image list once.
      this.needsImages = true;
      this.images.clear();
      this.products.clear();
   }

   public final void parseResponse(String data, String imageData) {
      // init receives both raw strings; the parsing below then reads data and imageData.
      this.init(data, imageData);

      try {
         // A product parse failure is printed and does not block image parsing; products added
         // before the failure stay in the list.
         this.parseProducts();
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         ((JSONArray)this.data).length();
         if (this.needsImages) {
            // The flag is cleared before the loop, so a failed image parse is not retried.
            // Example: reset, then two pages of 20 items, gives 40 products but images from the
            // first page only.
            this.needsImages = false;
            int imageCount = ((JSONArray)this.imageData).length();

            for(int index = 0; index < imageCount; ++index) {
               JSONObject imageJson = ((JSONArray)this.imageData).getJSONObject(index);
               ProductDetailInfo image = new ProductDetailInfo();
               // Image fields: img into imageUrl, type into originalPrice and url into
               // discountPrice.
               image.imageUrl = ApiResponse.getString("img", imageJson);
               image.originalPrice = ApiResponse.getString("type", imageJson);
               image.discountPrice = ApiResponse.getString("url", imageJson);
               this.images.add(image);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * A JSONException while reading an item ends the loop early, and items parsed before it are
    * kept. Codes 6066 and 6068 parse items the same way, with parseProduct only.
    */
   public final void parseProducts() throws JSONException {
      int count = ((JSONArray)this.data).length();
      new ProductData();
      int index;
      JSONObject productJson;
      ProductData product;
      StyleGroup styleHolder;
      switch (this.apiCode) {
         case 6066:
            index = 0;

            while(true) {
               if (index >= count) {
                  return;
               }

               productJson = ((JSONArray)this.data).getJSONObject(index);
               product = new ProductData();
               product.parseProduct(productJson);
               this.products.add(product);
               ++index;
            }
         case 6068:
            index = 0;

            while(true) {
               if (index >= count) {
                  return;
               }

               productJson = ((JSONArray)this.data).getJSONObject(index);
               product = new ProductData();
               product.parseProduct(productJson);
               this.products.add(product);
               ++index;
            }
         // Code 6070 adds purchase limits, the adult flag, the description link and style options
         // on top of parseProduct.
         case 6070:
            for(index = 0; index < count; ++index) {
               productJson = ((JSONArray)this.data).getJSONObject(index);
               product = new ProductData();
               product.parseProduct(productJson);
               product.quantityLimit = ApiResponse.getInt("limit_max", productJson);
               ApiResponse.getInt("limit_min", productJson);
               ApiResponse.getInt("property", productJson);
               product.adult = ApiResponse.getInt("adult", productJson);
               ApiResponse.getString("product_tag", productJson);

               // A missing description_link leaves subtitle and descriptionUrl as parseProduct set
               // them.
               try {
                  product.subtitle = ApiResponse.getString("title", productJson.getJSONObject("description_link"));
                  product.descriptionUrl = ApiResponse.getString("url", productJson.getJSONObject("description_link"));
               } catch (JSONException e) {
               }

               styleHolder = product.tagHolder;

               try {
                  // Each style stores limit_max in rowCount, limit_min in columnCount, ec_prod_uid
                  // in title and style_name in subtitle. A failing style ends that product's style
                  // list, but the product is still added.
                  if (!productJson.isNull("multi_style")) {
                     JSONObject multiStyle = productJson.getJSONObject("multi_style");
                     styleHolder.heading = ApiResponse.getString("title", multiStyle);
                     JSONArray styleList = multiStyle.getJSONArray("style_list");
                     int styleCount = styleList.length();

                     for(int styleIndex = 0; styleIndex < styleCount; ++styleIndex) {
                        JSONObject styleJson = styleList.getJSONObject(styleIndex);
                        TableData style = new TableData();
                        style.rowCount = ApiResponse.getInt("limit_max", styleJson);
                        style.columnCount = ApiResponse.getInt("limit_min", styleJson);
                        style.title = ApiResponse.getString("ec_prod_uid", styleJson);
                        style.subtitle = ApiResponse.getString("style_name", styleJson);
                        styleHolder.styles.add(style);
                     }
                  }
               } catch (Exception e) {
               }

               this.products.add(product);
            }

            return;
         // Code 6079 adds the verification flag, the failure message and the code tip.
         case 6079:
            for(index = 0; index < count; ++index) {
               productJson = ((JSONArray)this.data).getJSONObject(index);
               product = new ProductData();
               product.parseProduct(productJson);
               product.needVerify = ApiResponse.getInt("needed_verify", productJson);
               product.failMsg = ApiResponse.getString("fail_msg", productJson);
               ApiResponse.getString("pass_code", productJson);
               product.codeTip = ApiResponse.getString("code_tip", productJson);
               this.products.add(product);
            }

            return;

         // Code 6092 adds the remaining quantity.
         case 6092:
             index = 0;

             while(true) {
               if (index >= count) {
                  return;
               }

               productJson = ((JSONArray)this.data).getJSONObject(index);
               product = new ProductData();
               product.parseProduct(productJson);
               product.remainQty = ApiResponse.getInt("remain_qty", productJson);
               this.products.add(product);
               ++index;
             }
      }
   }
}
