/*
 * Loads one page of up to 16 categories, each with its products, and collects them in
 * response.items for the callback. A request at offset 0 empties the list first, while other
 * offsets keep it, so pages accumulate: offset 0 and then offset 16 give up to 32 categories. This
 * object is passed to HttpClient.request as its Callback, and handleResponse and onError both hand
 * a message to CategoryListHandler. The handler reads the shared response and either reports
 * status 6 or 7 with a dialog or reports success to the callback. It holds the request and context
 * weakly and drops messages once either is gone.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import app.dialog.MessageDialog;

public final class CategoryListRequest implements Callback {

    /**
     * Start position of the page; 0 also clears earlier results in requestCategories.
     */
    public int offset;

    /**
     * Must be set before a request; replies with a different what are ignored.
     */
    public int requestCode;

    public final Callback callback;
    public final CategoryListHandler handler;
    public final CategoryListResponse response;

    public CategoryListRequest(Context context, Callback callback) {
        response = new CategoryListResponse();
        handler = new CategoryListHandler(this, context);
        this.callback = callback;
    }

    @Override
    public final void reload() {
        // Status 8 is reported only on reload, not on a direct requestCategories call.
        callback.onStatus(8);
        requestCategories();
    }

    public void requestCategories() {

        if (offset == 0) {
            response.items.clear();
        }

        JSONObject jsonPost = new JSONObject();
        try {
            jsonPost.put("offset_start", offset);
            jsonPost.put("limit", 16);
        } catch (Exception localException) {
        }

        // waits for any thread holding the AnalyticsHelper class lock
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.ensureInitialized();
        HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/classification/list", "POST", jsonPost);
    }

    @Override
    public final void handleResponse(Message response) {
        if (response.what == requestCode) {

            CategoryListResponse categoryResponse = this.response;
            // After parsing, data must be a JSONArray: the loop header below casts it outside any
            // try, so any other value throws out of handleResponse before the handler is messaged.
            categoryResponse.parse(GaTracker.concat(new StringBuilder(), response.obj, ""));

            // stops at the first category that fails to parse
            for (int i = 0, len = ((JSONArray) categoryResponse.data).length(); i < len; i++) {
                try {
                    JSONObject cateObj = ((JSONArray) categoryResponse.data).getJSONObject(i);
                    CategoryItem category = new CategoryItem();
                    category.categoryId = ApiResponse.getInt("id", cateObj);
                    category.categoryName = ApiResponse.getString("name", cateObj);

                    JSONArray productArray = cateObj.getJSONArray("products");
                    for (int j = 0, total = productArray.length(); j < total; j++) {
                        JSONObject prodObj = productArray.getJSONObject(j);
                        ProductItem product = new ProductItem();

                        product.productUid = ApiResponse.getInt("ec_prod_uid", prodObj);
                        ApiResponse.getString("ec_prod_no", prodObj);
                        product.productName = ApiResponse.getString("name", prodObj);
                        product.tag = ApiResponse.getTag(prodObj);
                        product.discountPrice = ApiResponse.getInt("discount_price", prodObj);
                        product.stickerPrice = ApiResponse.getInt("sticker_price", prodObj);

                        category.products.add(product);
                    }
                    // A category is added only once all its products have parsed, so a single bad
                    // product drops that category too.
                    categoryResponse.items.add(category);
                    continue;
                } catch (Exception localException2) {
                }
                break;
            }
            // Sent after parsing even when the loop stopped early, so the handler sees whatever
            // categories were collected.
            handler.sendMessageDelayed(response, 0);
        }
    }

    @Override
    public final void onError(int requestCode) {
        // 7000: network failure
        if (7000 == requestCode) {
            // No status is sent here; the handler reports status 7 when it shows the network
            // dialog.
            handler.sendEmptyMessage(requestCode);
        }
    }

    @Override
    public final void onStatus(int status) {
    }

    public static final class CategoryListHandler extends Handler {

        public final WeakReference<CategoryListRequest> request;
        public final WeakReference<Context> context;

        public CategoryListHandler(CategoryListRequest request, Context context) {
            this.request = new WeakReference<CategoryListRequest>(request);
            this.context = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            CategoryListRequest request = this.request.get();
            Context context = this.context.get();
            if (context == null || request == null) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {

                case 7000:
                    MessageDialog.show(context, new MessageDialog(context, request, "", context.getString(R.string.network_error)));
                    request.callback.onStatus(7);
                    return;
            }

            if (msg.what == request.requestCode) {

                boolean isSuccess = "000".equals(request.response.code);

                // Any code other than "000" reports status 6 and shows the server message with the
                // first entry of messages as detail. On success the context is cast to Activity,
                // so it must be one, and nothing is reported while that Activity is finishing.
                if (!isSuccess) {
                    request.callback.onStatus(6);

                    String message = request.response.message + "";
                    ArrayList messages = (ArrayList) request.response.messages;
                    String parameter = new StringBuilder("").append(messages.size() > 0 ? (String) messages.get(0) : "").toString();
                    MessageDialog.show(context, new MessageDialog(context, null, message, parameter));
                } else if (!((Activity) context).isFinishing()) {
                    request.callback.onError(request.requestCode);
                }
            }
        }
    }

    /**
     * This and the item classes below are inner classes, so each instance keeps a reference to the
     * CategoryListRequest that created it.
     */
    public final class CategoryListResponse extends ApiResponse {
        public final ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
    }

    public final class ProductItem {
        public int productUid;
        public String productName;
        public int stickerPrice;
        public int discountPrice;
        public String tag;
    }

    public final class CategoryItem {

        public final ArrayList<ProductItem> products = new ArrayList<ProductItem>();

        public int categoryId;
        public String categoryName;
    }
}
