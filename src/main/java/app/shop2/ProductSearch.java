/*
 * Runs a paged keyword search for products and reports progress to a Callback listener through
 * numeric status codes. request() clears result.products when offsetStart is 0, then posts
 * keyword, offset, a page size of 16 and sort type. handleResponse() parses each returned entry
 * into a ProductData, appends it to result.products and forwards the Message to SearchHandler. The
 * handler turns the outcome into listener calls and, for a live Activity, a message dialog.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductSearch implements Callback {
    public final SearchHandler handler;
    public final Callback listener;

    // HTTP 請求編號
    public int requestId;
    public String keyword; // 搜尋字串
    /**
     * Example: 0 starts a new search and clears earlier results; 16 asks for the second page,
     * whose products are appended after the first 16.
     */
    public int offsetStart;  // 取得資料的指標
    public String sortType; // 排序類型

    // API 回應資料
    public final SearchResult result = new SearchResult();

    // 處理 API 回應訊息
    public static final class SearchHandler extends Handler {
        public final WeakReference<ProductSearch> activityRef;
        public final WeakReference<Context> contextRef;

        public SearchHandler(final ProductSearch activity,
                             final Context context) {
            activityRef = new WeakReference<>(activity);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            // 取得 Context / Handler
            final ProductSearch instance = activityRef.get();
            final Context context = contextRef.get();
            // The message is dropped silently once the search object or its Context has been
            // collected.
            if (context == null || instance == null) {
                return;
            }

            super.handleMessage(msg);

            // 網路錯誤
            if (msg.what == 7000) {
                MessageDialog.show(context,
                        new MessageDialog(context,
                                instance,
                                "",
                                context.getString(R.string.network_error)));
                // Network errors report status 7 after the dialog is shown.
                instance.listener.onStatus(7);
            }
            // 使用 HTTP POST 取得資料成功
            else if (msg.what == instance.requestId) {
                // Code "000" goes to listener.onError with the request id; a null code never
                // matches.
                boolean isLoginFailed = false;
                if (instance.result.code != null) {
                    isLoginFailed = instance.result.code.equals("000");
                }

                // 回應代碼為 000
                if (isLoginFailed) {
                    instance.listener.onError(instance.requestId);
                } else {
                    // 回應代碼為 301
                    if (instance.result.code != null
                            && instance.result.code.equals("301")) {
                        // Code 301 reports status 301, and every other code reports status 6,
                        // before any dialog.
                        instance.listener.onStatus(301);
                    } else {
                        instance.listener.onStatus(6);
                    }
                    // 可以在 context 裡建立 Dialog
                    if ((context instanceof Activity)) {
                        // context 所在的 Activity 必須要是沒被關閉的狀態
                        if (((Activity) context).isFinishing()) {
                            ;
                        } else {
                            // 顯示錯誤訊息
                            final ArrayList messages = (ArrayList) instance.result.messages;
                            // Reached only for an Activity that is not finishing; a non-Activity
                            // Context or a finishing Activity gets the status call above but no
                            // dialog.
                            final MessageDialog dlg = new MessageDialog(context,
                                    null,
                                    "" + instance.result.title,
                                    "" + (messages.size() > 0 ?
                                            (String) messages.get(0) : ""));
                            dlg.setOnDismissListener(new FinishOnDismissListener3(instance, context));
                            MessageDialog.show(context, dlg);
                        }
                    }
                }
            }
        }
    }

    public ProductSearch(final Context context, final Callback listener) {
        handler = new SearchHandler(this, context);
        this.listener = listener;
    }

    @Override
    public void onStatus(final int status) {
    }

    @Override
    public void onError(final int requestId) {
        // Only id 7000 is forwarded; failures with other ids are ignored here.
        if (7000 == requestId) {
            handler.sendEmptyMessage(requestId);
        }
    }

    @Override
    public void reload() {
        // Status 8 is reported before the resend.
        listener.onStatus(8);
        request();
    }

    @Override
    public void handleResponse(final Message msg) {
        if (msg.what == requestId) {
            // 儲存 HTTP 回應的字串
            final String json = "" + msg.obj;
            result.parseJson(json);
            try {
                // result.data must be a JSONArray; any other shape or a bad entry ends the loop,
                // keeping the products parsed so far, and the message is still forwarded.
                final int searchCount = ((JSONArray) result.data).length();
                ProductData product;
                product = new ProductData();

                // 解析每筆商品資料
                for (int i = 0; i < searchCount; ++i) {
                    final JSONObject obj =
                            ((JSONArray) result.data).getJSONObject(i);
                    product.parseProduct(obj);
                    result.products.add(product);
                    // A new ProductData after each add keeps every list entry a distinct object;
                    // reusing one would leave every entry holding the last product.
                    product = new ProductData();
                }
            } catch (Exception ignored) {
            }
            // Posting after parsing lets SearchHandler read the filled result; the handler checks
            // msg.what against requestId again.
            handler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * 起始指標為零時，先清除舊有的搜尋結果。
     */
    public void request() {
        if (offsetStart == 0) {
            result.products.clear();
        }

        final JSONObject data = new JSONObject();
        try {
            // POST 搜尋字串
            data.put("keyword", keyword);
            data.put("offset_start", offsetStart);
            // 每次搜尋最多 16 筆資料
            data.put("limit", 16);
            data.put("sort_type", sortType);
        } catch (final Exception ignored) {
        }

        final String url = "https://api.store.example/gateway/app/search/products";
        synchronized (AnalyticsHelper.class) {
        }
        AnalyticsHelper.prepare();
        HttpClient
                .request(requestId,
                        this,
                        false,
                        false,
                        url,
                        "POST",
                        data);
    }

    /**
     * Inner class for parsing search results.
     */
    public final class SearchResult extends ApiResponse {
        /**
         * Accumulates across pages; only request() with offsetStart 0 clears it.
         */
        public final ArrayList<ProductData> products =
                new ArrayList<ProductData>();
    }
}
