/*
 * Fetches share information for a product by category and id, and appends each returned entry as a
 * ShareData to response.items. All status reports go through ShareInfoHandler rather than straight
 * to the callback: message 2 when the request starts, message 1 when a reply or error arrives, and
 * 7000 for the network error dialog. The handler reads the shared response to pass success to the
 * callback or to show the server message. It holds request and context weakly, so it drops
 * messages once either is collected.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tracking.GaTracker;
import app.net.AnalyticsHelper;
import network.HttpClient;
import api.ApiResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import app.dialog.MessageDialog;

/**
 * 產品分享連結
 */
public final class ShareInfoRequest implements Callback {
    
    public int requestCode;
    public int category;
    public int productId;
    
    public final Callback callback;
    public final ShareInfoHandler handler;
    
    public final ShareInfoResponse response;
    
    /**
     * The top menu view is stored as the Callback, so View_v3TopMenu has to implement Callback for
     * this to compile.
     */
    public ShareInfoRequest(Context context, View_v3TopMenu callback) {
        this.response = new ShareInfoResponse();
        this.handler = new ShareInfoHandler(this, context);
        this.callback = callback;
    }
    
    @Override
    public final void reload() {
        this.requestShareInfo();
    }
    
    /**
     * app分享產品資訊
     */
    public final void requestShareInfo() {
        // Posted rather than called, so onStatus(2) runs on the handler's thread.
        handler.sendEmptyMessage(2);
        
        JSONObject jsonPost = new JSONObject();
        try {
            // category and productId stay 0 unless set before the call.
            jsonPost.put("category", category);
            jsonPost.put("product_id", productId);
        } catch (Exception e) {
        }
        
        // waits for any thread holding the AnalyticsHelper class lock
        synchronized (AnalyticsHelper.class) {}
        AnalyticsHelper.ensureInitialized();
        HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/share/info", "POST", jsonPost);
    }
    
    @Override
    public final void handleResponse(Message response) {
        if (response.what == requestCode) {
            String jsonString = GaTracker.concat(new StringBuilder(), response.obj, "");
            
            ShareInfoResponse responseObj = this.response;
            responseObj.parse(jsonString);
            
            try {
                // Entries are appended to response.items, which this class does not clear, so a
                // second reply adds to the first. A failure midway keeps the entries added before
                // it.
                int len = ((JSONArray) responseObj.data).length();
                ShareData item = new ShareData();
                for(int i=0; i<len; i++) {
                    JSONObject obj = ((JSONArray) responseObj.data).getJSONObject(i);
                    item = new ShareData();
                    item.parseShare(obj);
                    responseObj.items.add(item);
                }
            } catch (Exception localException) {
            }
            // Status 1 is queued after the reply message, so the callback gets it once the reply
            // has been handled.
            handler.sendMessageDelayed(response, 0);
            handler.sendEmptyMessage(1);
        }
    }
    
    @Override
    public final void onError(int requestCode) {
        // Status 1 is queued before the network dialog for code 7000; other error codes report
        // status 1 only.
        handler.sendEmptyMessage(1);
        
        // 7000: network failure
        if (7000 == requestCode) {
            handler.sendEmptyMessage(requestCode);
        }
    }
    
    @Override
    public final void onStatus(int status) {
    }
    
    public static final class ShareInfoHandler extends Handler {
        
        public final WeakReference<ShareInfoRequest> request;
        public final WeakReference<Context> context;
        
        public ShareInfoHandler(ShareInfoRequest request, Context context) {
            this.request = new WeakReference<ShareInfoRequest>(request);
            this.context = new WeakReference<Context>(context);
        }
        
        @Override
        public final void handleMessage(Message msg) {
            ShareInfoRequest request = this.request.get();
            Context context = this.context.get();
            if (context == null || request == null) {
                return;
            }
            super.handleMessage(msg);
            
            switch (msg.what) {
                
                // Codes 1 and 2 are forwarded to callback.onStatus unchanged. Together with 7000
                // they are taken before the requestCode check.
                case 1:
                case 2:
                    request.callback.onStatus(msg.what);
                    return;
                    
                case 7000:
                    MessageDialog.show(context, new MessageDialog(context, request, "", context.getString(R.string.network_error)));
                    return;
            }
            
            if (msg.what == request.requestCode) {
                
                boolean isSuccess = "000".equals(request.response.code);
                
                // Code "000" hands the request code to the callback's onError; any other code
                // shows the server message with the first entry of messages as detail.
                if (isSuccess) {
                    request.callback.onError(request.requestCode);
                    return;
                }
                
                String message = request.response.message + "";
                ArrayList messages = (ArrayList) request.response.messages;
                String parameter = new StringBuilder("").append(messages.size() > 0 ? (String) messages.get(0) : "").toString();
                MessageDialog.show(context, new MessageDialog(context, null, message, parameter));
            }
        }
    }
    
    public final class ShareInfoResponse extends ApiResponse {
        
        public final ArrayList<ShareData> items = new ArrayList<ShareData>();
        
    }
}
