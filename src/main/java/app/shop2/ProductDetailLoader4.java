/*
 * Loads one product's detail by posting numeric product and subject ids plus the stored user uid
 * and token. HttpClient receives this loader as its callback, and handleResponse parses the reply
 * into the shared result object. It then passes the same Message to ResponseHandler, which turns
 * the return code into listener calls or a message dialog. A network failure reaches the handler
 * as message 7000 through onError. requestCode, productId and subjectId must be set before
 * requestDetail is called.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品明細讀取器
 *
 */
public final class ProductDetailLoader4 implements Callback
{
	/**
	 * The handler holds the loader and activity only through weak references, so a queued message
	 * does not keep either of them reachable.
	 */
	public final ResponseHandler handler;
	public final Callback listener;
	
	/**
	 * This is the message what that handleResponse and handleMessage compare against, and it
	 * defaults to 0.
	 */
	public int requestCode;
	/**
	 * productId and subjectId are parsed with Integer.parseInt, and a parse failure skips the rest
	 * of the params. For example, productId "abc" sends an empty body, and a bad subjectId sends
	 * only product_id.
	 */
	public String productId;
	public String subjectId;
	
	public final DetailResult result = new DetailResult();
	
	public static final class ResponseHandler extends Handler
	{
		public final WeakReference<ProductDetailLoader4> loaderRef;
		public final WeakReference<Context> contextRef;
		
		public ResponseHandler(ProductDetailLoader4 productDetailLoader4, ACT_detail activity)
		{
			loaderRef = new WeakReference<ProductDetailLoader4>(productDetailLoader4);
			contextRef = new WeakReference<Context>(activity);
		}
		
		@Override
		public final void handleMessage(Message msg) 
		{
			ProductDetailLoader4 loader = loaderRef.get();
			Context context = contextRef.get();
			// A reply that arrives after the activity or loader has been collected is dropped
			// without any callback.
			if(context == null || loader == null)
				return;
			super.handleMessage(msg);
			switch(msg.what)
			{
				default:
				{
					// Any what other than 7000 is ignored unless it equals the current
					// requestCode.
					if(loader.requestCode != msg.what)
						return;
					DetailResult data = loader.result;
					String returnCode = data.returnCode;
					final boolean a_hasSuccess = "000".equals(returnCode);
					app.shop2.Callback listener = loader.listener;
					// Return code "000" is passed on as listener.onError(requestCode), and any
					// other code, including null, goes to the dialog path.
					if(a_hasSuccess)
						listener.onError(loader.requestCode);
					else
						try
						{
							returnCode = data.returnCode;
							boolean a_isInvalidClassifyId = returnCode != null && returnCode.equals("301");
							// Status 301 is reported only for code "301" with an ACT_detail
							// context, and every other failure reports status 6. The dialog is
							// shown in both cases.
							if(a_isInvalidClassifyId && (context instanceof ACT_detail))
								listener.onStatus(301);
							else
								listener.onStatus(6);
							String mResultMessage = data.resultMessage;
							ArrayList mErrorMessages = (ArrayList) data.errorMessages;
							// The title is built by string concatenation, so a null resultMessage
							// shows as "null". The body is the first error message or an empty
							// string, and a null errorMessages list throws into the catch, so no
							// dialog appears.
							MessageDialog a_dialog = new MessageDialog(context, null, "" + mResultMessage, (mErrorMessages.size() > 0? (String) mErrorMessages.get(0) : "") + "");
							
							DetailDialogListener redirectListener = new DetailDialogListener(loader, context);
							// The dialog's dismissal is routed through DetailDialogListener,
							// which holds this loader and context.
							a_dialog.setOnDismissListener(redirectListener);
							
							MessageDialog.show(context, a_dialog);
						}
						catch(Exception e) { }
					break;
				}
				case 7000:
				{
					String message = ((Context)context).getString(R.string.network_error);
					// Unlike the reply-error dialog, which passes null, this dialog is given the
					// loader itself.
					MessageDialog a_dialog = new MessageDialog(context, loader, "", message);
					MessageDialog.show(context, a_dialog);
					break;
				}
			}
		}
	}//ResponseHandler
	
	/**
	 * The activity is held weakly by the handler, and the callback is held strongly as listener.
	 */
	public ProductDetailLoader4(ACT_detail activity, ACT_detail callback)
	{
		handler = new ResponseHandler(this, activity);
		listener = callback;
	}
	
	/**
	 * 重新載入明細
	 */
	@Override
	public final void reload()
	{
		requestDetail();
	}
	
	/**
	 * 發送讀取商品明細的要求
	 */
	public final void requestDetail()
	{
		// Status 2 is reported before the params are built or the request is sent.
		listener.onStatus(2);
		JSONObject params = new JSONObject();
		try
		{
			int productId = Integer.parseInt(this.productId);
			params.put("product_id", productId);
			int subjectId = Integer.parseInt(this.subjectId);
			params.put("subjects_id", subjectId);
			params.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			params.put("token", PrefsHelper.getString("token", ""));
		}
		catch(Exception e) { }
		// 取得 AnalyticsHelper 的類別鎖後立即釋放
		synchronized(AnalyticsHelper.class) { }
		AnalyticsHelper.prepareRequest();
		// The reply comes back tagged with requestCode, which handleResponse checks before
		// parsing.
		HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/member/vip/productDetail", "POST", params);
	}
	
	/**
	 * 伺服器回傳解析結果
	 *
	 */
	public final class DetailResult extends ApiResponse
	{
		/**
		 * specItems and options collect entries from every item in one reply, not one list per
		 * detail.
		 */
		public final ArrayList<ProductDetail> details = new ArrayList<ProductDetail>();
		public final ArrayList<SpecItem> specItems = new ArrayList<SpecItem>();
		public final ArrayList<ProductOption> options = new ArrayList<ProductOption>();
		/**
		 * handleResponse clears details, specItems and options before adding each reply.
		 */
		public final ArrayList<Object> extras = new ArrayList<Object>();
	}//DetailResult
	
	@Override
	public final void handleResponse(Message msg)
	{
		if(msg.what == requestCode)
		{
			String data = msg.obj + "";
			DetailResult result = this.result;
			result.parseResponse(data);
			// The lists are cleared after parseResponse, so a reply whose data is not a JSONArray
			// leaves them empty once the cast fails.
			result.details.clear();
			result.specItems.clear();
			result.options.clear();
			try
			{
				JSONArray items = (JSONArray) result.data;
				int count = items.length();
				for(int i=0;i<count;i++)
				{
					JSONObject obj = items.getJSONObject(i);
					ProductDetail detail = new ProductDetail();
					detail.parse(obj);
					// status is overwritten with remain_qty after parse has filled the other
					// detail fields.
					detail.status = ApiResponse.getInt("remain_qty", obj);
					ProductDetail.parseNopInfo(obj, result.specItems);
					ProductDetail.parseGifts(obj, result.options);
					result.details.add(detail);
				}
			}
			catch(Exception e) { }
			// The original message is queued again with no delay, so the handler can check
			// returnCode on its own thread.
			handler.sendMessageDelayed(msg, 0L);
		}
	}
	
	@Override
	public final void onError(int errorCode) 
	{
		// Every error code reports status 1, and only 7000 is queued to show the network-error
		// dialog.
		listener.onStatus(1);
		if(7000 == errorCode)
			handler.sendEmptyMessage(errorCode);
	}
	
	@Override
	public final void onStatus(int status){}
}
