/*
 * Loads one page of subjects for a channel, each subject with its own list of products. reload
 * reports status 8 and then calls requestSubjects, which posts channel_id, offset and PAGE_SIZE
 * with this loader as the HttpClient callback. handleResponse builds Subject and SubjectProduct
 * objects into result and re-posts the message to ResponseHandler. The handler passes "000" on to
 * the listener while the activity is not finishing, reports 6 and shows a dialog for other codes,
 * and reports 7 after showing the network-error dialog for 7000.
 */
package app.shop2;

import android.app.Activity;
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
 * 主題清單讀取器
 *
 */
public final class SubjectListLoader implements Callback
{
	/**
	 * This value is sent as the limit, so each page asks for up to 16 subjects.
	 */
	private static final int PAGE_SIZE = 16;
	
	public final ResponseHandler handler;
	public final Callback listener;
	
	public int requestCode;
	public int channelId;
	public int offsetStart;
	
	public final ListResult result = new ListResult();
	
	public static final class ResponseHandler extends Handler
	{
		public final WeakReference<SubjectListLoader> loaderRef;
		public final WeakReference<Context> contextRef;
		
		public ResponseHandler(SubjectListLoader subjectListLoader, Context context)
		{
			loaderRef = new WeakReference<SubjectListLoader>(subjectListLoader);
			contextRef = new WeakReference<Context>(context);
		}
		
		@Override
		public final void handleMessage(Message msg) 
		{
			SubjectListLoader loader = loaderRef.get();
			Context context = contextRef.get();
			if(context == null || loader == null)
				return;
			super.handleMessage(msg);
			switch(msg.what)
			{
				default:
				{
					if(loader.requestCode != msg.what)
						return;
					ListResult data = loader.result;
					String mStatusCode = data.returnCode;
					final boolean isSuccess = "000".equals(mStatusCode);
					app.shop2.Callback listener = loader.listener;
					if(isSuccess)
					{
						// The context must be an Activity for this cast, and no callback is made
						// while it is finishing.
						if(!((Activity)context).isFinishing())
							listener.onError(loader.requestCode);
					}
					else
					{
						// Status 6 comes before the dialog, whose title reads "null" when
						// resultMessage is null.
						listener.onStatus(6);
						String mResultMessage = data.resultMessage;
						ArrayList mErrorMessages = (ArrayList) data.errorMessages;
						MessageDialog a_dialog = new MessageDialog(context, null, "" + mResultMessage, "" + (mErrorMessages.size() > 0? (String) mErrorMessages.get(0) : ""));
						MessageDialog.show(context, a_dialog);
					}
					break;
				}
				case 7000:
				{
					MessageDialog a_dialog = new MessageDialog(context, loader, "", ((Context)context).getString(R.string.network_error));
					MessageDialog.show(context, a_dialog);
					// Status 7 is reported after the network-error dialog has been shown.
					loader.listener.onStatus(7);
					break;
				}
			}
		}
	}//ResponseHandler
	
	public SubjectListLoader(Context context, Callback callback)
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
		// Status 8 is reported only on reload, not when requestSubjects is called directly.
		listener.onStatus(8);
		requestSubjects();
	}
	
	/**
	 * 發送讀取主題清單的要求
	 */
	public final void requestSubjects()
	{
		// Offset 0 clears the old subjects, and later offsets append a new page after them.
		if(offsetStart == 0)
			result.subjects.clear();
		JSONObject params = new JSONObject();
		try
		{
			params.put("channel_id", channelId);
			params.put("offset_start", offsetStart);
			params.put("limit", PAGE_SIZE);
		}
		catch(Exception e) { }
		// 取得 AnalyticsHelper 的類別鎖後立即釋放
		synchronized(AnalyticsHelper.class) { }
		AnalyticsHelper.prepareRequest();
		HttpClient.request(requestCode, this, false, false, "https://api.shop.example/gateway/app/subjects/list", "POST", params);
	}
	
	public final class ListResult extends ApiResponse
	{
		public final ArrayList<Subject> subjects = new ArrayList<Subject>();
	}//ListResult
	
	@Override
	public final void handleResponse(Message msg)
	{
		if(msg.what == requestCode)
		{
			String data = msg.obj + "";
			ListResult result = this.result;
			result.parseResponse(data);
			// The cast and length call sit outside the try, so data that is not an array throws
			// out of handleResponse before the message is re-posted.
			JSONArray items = (JSONArray) result.data;
			int count = items.length();
			for(int i=0;i<count;i++)
			{
				// A malformed subject breaks the loop, so earlier subjects are kept and later ones
				// are dropped. For example, with 5 items where index 2 has no "products" array,
				// only indices 0 and 1 are added.
				try
				{
					JSONObject obj = items.getJSONObject(i);
					Subject subject = new Subject();
					subject.id = ApiResponse.getInt("id", obj);
					subject.title = ApiResponse.getString("name", obj);
					subject.category = ApiResponse.getInt("layout", obj);
					// display is fixed at 2 for every parsed subject.
					subject.display = 2;
					subject.imageUrl = ApiResponse.getImage(obj);
					JSONArray pdata = obj.getJSONArray("products");
					int pcount = pdata.length();
					for(int j=0;j<pcount;j++)
					{
						JSONObject pobj = pdata.getJSONObject(j);
						SubjectProduct product = new SubjectProduct();
						product.productId = ApiResponse.getInt("id", pobj);
						ApiResponse.getInt("ec_prod_uid", pobj);
						product.name = ApiResponse.getString("name", pobj);
						product.imageUrl = ApiResponse.getImage(pobj);
						// sellPrice comes from discount_price, and showPrice comes from
						// sticker_price.
						product.sellPrice = ApiResponse.getInt("discount_price", pobj);
						product.showPrice = ApiResponse.getInt("sticker_price", pobj);
						ApiResponse.getString("shopping_url", pobj);
						subject.products.add(product);
					}
					result.subjects.add(subject);
				}
				catch(Exception e) { break; }
			}
			handler.sendMessageDelayed(msg, 0L);
		}
	}
	
	public final class Subject
	{
		public int id;
		public String title;
		/**
		 * category holds the server's layout value.
		 */
		public int category;
		public int display;
		public String imageUrl;
		public final ArrayList<SubjectProduct> products = new ArrayList<SubjectProduct>();
	}
	
	public final class SubjectProduct
	{
		public int productId;
		public String name;
		public String imageUrl;
		public int sellPrice;
		public int showPrice;
	}
	
	@Override
	public final void onError(int errorCode) 
	{
		// Only error 7000 is queued to the handler, and any other code is dropped.
		if(7000 == errorCode)
			handler.sendEmptyMessage(errorCode);
	}
	
	@Override
	public final void onStatus(int status){}
}
