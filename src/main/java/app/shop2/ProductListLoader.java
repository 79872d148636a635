/*
 * Loads one page of products for a classification, sorted by sortId and sortType and starting at
 * offsetStart, 16 items per page. requestProducts posts the query with this loader as the
 * HttpClient callback. handleResponse appends the parsed products to result and re-posts the
 * message to ResponseHandler. The handler passes a "000" code on to the listener, shows a dialog
 * for other codes that have a message, and shows a network-error dialog for 7000.
 */
package app.shop2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.pt.eccart.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import api.ApiResponse;
import app.dialog.MessageDialog;
import app.net.AnalyticsHelper;
import network.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product List Loader
 */
public final class ProductListLoader implements Callback
{
	public final ResponseHandler handler;
	public final Callback listener;
	
	/**
	 * requestCode tags the request and is matched against the reply's what, and offsetStart
	 * chooses between refreshing the list and appending to it.
	 */
	public int requestCode;
	public int sortId;
	public String sortType;
	public int offsetStart;
	
	public final ListResult result = new ListResult();
	
	public static final class ResponseHandler extends Handler
	{
		public final WeakReference<ProductListLoader> loaderRef;
		public final WeakReference<Context> contextRef;
		
		public ResponseHandler(ProductListLoader productListLoader, Context context)
		{
			loaderRef = new WeakReference<ProductListLoader>(productListLoader);
			contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public final void handleMessage(Message msg) 
		{
			ProductListLoader loader = loaderRef.get();
			Context context = contextRef.get();
			if(context == null || loader == null)
				return;
			super.handleMessage(msg);
			int i = msg.what;
			// Message 7000 always opens the network-error dialog, and any other what is handled
			// only when it equals requestCode.
			if(i != 7000)
			{
				if(i == loader.requestCode)
				{
					ListResult listResult = loader.result;
					String returnCode = listResult.returnCode;
					final boolean has_statusCode = "000".equals(returnCode);
					app.shop2.Callback listener = loader.listener;
					if(has_statusCode)
						listener.onError(loader.requestCode);
					else
					{
						String resultMessage = listResult.resultMessage;
						// An error reply with a null resultMessage is dropped with no dialog and
						// no status callback.
						if(resultMessage != null)
						{
							ArrayList errorMessages = (ArrayList) listResult.errorMessages;
							// The listener is given to this dialog, while the network-error dialog
							// gets the loader itself.
							MessageDialog a_dialog = new MessageDialog(context, listener, "" + resultMessage,(errorMessages.size() > 0? (String) errorMessages.get(0) : "") + "");
							MessageDialog.show(context, a_dialog);
						}
					}
				}
			}
			else
			{
				MessageDialog a_dialog = new MessageDialog(context, loader, "", context.getString(R.string.network_error));
				MessageDialog.show(context, a_dialog);
			}
		}
	}//ResponseHandler
	
	public ProductListLoader(Context context, Callback callback)
	{
		handler = new ResponseHandler(this, context);
		listener = callback;
	}
	
	/**
	 * 重新載入清單
	 */
	@Override
	public final void reload()
	{
		requestProducts();
	}
	
	/**
	 * Send a HttpRequest with params.
	 */
	public final void requestProducts()
	{
		// An offset of 0 starts a fresh list, and any other offset appends. For example,
		// offsetStart 16 adds the second page after the first 16 products.
		if(offsetStart == 0)
			result.products.clear();
		JSONObject params = new JSONObject();
		try
		{
			params.put("sort_id", sortId);
			params.put("offset_start", offsetStart);
			params.put("limit", 16);
			params.put("sort_type", sortType);
		}
		catch(Exception e) { }
		// 取得 AnalyticsHelper 的類別鎖後立即釋放
		synchronized(AnalyticsHelper.class) { }
		AnalyticsHelper.prepareRequest();
		HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/classification/products", "POST", params);
	}
	
	/**
	 * Object for representing the request result.
	 */
	public final class ListResult extends ApiResponse
	{
		public final ArrayList<ProductData> products = new ArrayList<ProductData>();
	}//ListResult
	
	@Override
	public final void handleResponse(Message msg)
	{
		if(msg.what == requestCode)
		{
			String data = msg.obj + "";
			ListResult result = this.result;
			// products is not cleared here, so it keeps growing across replies until a request
			// with offset 0.
			result.parseResponse(data);
			try
			{
				JSONArray items = (JSONArray) result.data;
				int count = items.length();
				// This first instance is replaced on every pass, so only the products created
				// inside the loop are added.
				ProductData product = new ProductData();
				for(int i=0;i<count;i++)
				{
					JSONObject obj = items.getJSONObject(i);
					product = new ProductData();
					product.parseProduct(obj);
					result.products.add(product);
				}
			}
			catch(Exception e) { }
			handler.sendMessageDelayed(msg, 0L);
		}
	}
	
	@Override
	public final void onError(int errorCode) 
	{
		// Errors other than 7000 are dropped here with no status callback.
		if(7000 == errorCode)
			handler.sendEmptyMessage(errorCode);
	}
	
	@Override
	public final void onStatus(int status){}
}
