/*
 * Shows an order's completion page: the order number from the launching intent and a list of
 * products bought alongside the purchased product. onCreate reads the extras, builds the views,
 * and posts request 6053; its response becomes orderData and fills AlsoBuyView. Responses to
 * request codes 6041 and 6042, and a result from request 101, each locate an item in orderData by
 * product uid and update its favorite flag and heart icon. Those three paths read orderData.items,
 * so they expect the 6053 response to have been parsed first.
 */
package com.solnonia.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solnonia.a.AddFavoriteResponse;
import com.solnonia.a.AlsoBuyResponse;
import network.HttpClient;
import com.solnonia.a.OrderItem;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AlsoBuyView.AlsoBuyView;

import org.json.JSONObject;

public class PaymentResult_Activity extends MyFone_Base_Activity {
	
	private String productId = "";
	private String orderSn = "";
	private AlsoBuyView alsoBuyView = null;
	private TextView orderNoText = null;
	/**
	 * Null until the 6053 response arrives; it holds the item list the favorite handlers search.
	 */
	private AlsoBuyResponse orderData = null;
	

	@Override
	protected void onMessage(int requestCode, String jsonString) {
		super.onMessage(requestCode, jsonString);
        
		// Any status other than 000 shows a dialog with the server's title and message; failures
		// while showing it are swallowed.
		if (requestCode == 6053){				
			orderData = new AlsoBuyResponse();
			orderData.parse(jsonString);
			
			if (orderData.statusCode.equals("000")){	
				alsoBuyView.setData(orderData.items, 8, 8);
			}else{
				try{
	                MessageDialog messageDialog = new MessageDialog(PaymentResult_Activity.this, null, orderData.title, orderData.message);	
		            messageDialog.show();
				}catch(Exception e){
					
				}
			}			
		}else if (requestCode == 6041){
			AddFavoriteResponse retData = new AddFavoriteResponse();
			retData.parse(jsonString);
			if (retData.statusCode.equals("000")){
				OrderItem item = null;
				int index = -1;
				// Stops at the first item whose uid matches, marking it favorite and keeping its
				// position for the heart icon update.
				for (int i=0; i < orderData.items.size(); i++){					
					item = (OrderItem)orderData.items.get(i);
					if (item.ecProdUid.equals(retData.ecProdUid)){
						index = i;
						item.favorite = 1;
						break;
					}
				}
				
				alsoBuyView.setHeartState(index, item.favorite);	
			}else{
				try{
	                MessageDialog messageDialog = new MessageDialog(PaymentResult_Activity.this, null, retData.title, retData.message);	
		            messageDialog.show();
				}catch(Exception e){
					
				}
			}
		}else if (requestCode == 6042){
			RemoveFavoriteResponse retData = new RemoveFavoriteResponse();
			retData.parse(jsonString);
			if (retData.statusCode.equals("000")){
				OrderItem item = null;
				int index = -1;
				// Same search as above, but sets the flag to 0 so the heart shows as cleared.
				for (int i=0; i < orderData.items.size(); i++){					
					item = (OrderItem)orderData.items.get(i);
					if (item.ecProdUid.equals(retData.ecProdUid)){
						index = i;
						item.favorite = 0;
						break;
					}
				}
				
				alsoBuyView.setHeartState(index, item.favorite);	
			}else{
				try{
	                MessageDialog messageDialog = new MessageDialog(PaymentResult_Activity.this, null, retData.title, retData.message);	
		            messageDialog.show();
				}catch(Exception e){
					
				}
			}
		}
	}
	
	/**
	 * Must run after orderSn is read, since the order number text is built from it here.
	 */
	public void initViews(){
		setTitleText("結帳");
		setBackEnabled(false);
		setContentLayout(R.layout.activity_paymentresult);
		
		alsoBuyView = (AlsoBuyView) contentView.findViewById(R.id.alsoBuyView1);
		orderNoText = (TextView)  contentView.findViewById(R.id.textView3);
		orderNoText.setText("訂單編號:" + orderSn);
	}	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
     	// Only a successful result from request 101 is handled; other results leave the items
     	// unchanged.
     	if (resultCode == RESULT_OK && requestCode == 101) {
  			String ecProdUid  = data.getStringExtra("ec_prod_uid");			
  			OrderItem item = null;
  			for (int i=0; i< orderData.items.size(); i++){
  				item = (OrderItem) orderData.items.get(i);
  				// Items with a null or blank uid are skipped, so only a real uid can match the
  				// returned one.
  				if (item.ecProdUid != null){
  					if (!item.ecProdUid.trim().equals("") && item.ecProdUid.equals(ecProdUid)){
  						// A missing is_favorite extra counts as 0, and the whole view is refreshed
  						// because no index is kept here.
  						item.favorite = data.getIntExtra("is_favorite", 0);
  						alsoBuyView.refresh();
  						break;
  					}
  				}
  			}
       	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = PaymentResult_Activity.this.getIntent().getExtras();	
		// The extra ec_pro_id is what the 6053 request sends as ec_prod_uid.
		productId = bundle.getString("ec_pro_id");	
		orderSn = bundle.getString("order_sn");
		Analytics.getInstance().trackPageView("OrderFinishView", null, null, null, null, null, orderSn, null, null);
		
		initViews();	
		
		JSONObject postParams = new JSONObject();
		try {
			postParams.put("ec_prod_uid", productId);
			PrefsHelper.init();
			postParams.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			PrefsHelper.init();
			postParams.put("token", PrefsHelper.getString("token", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Its response arrives in onMessage as request code 6053.
		HttpClient.request(6053, handler, true, true, ApiUrls.alsoBuyUrl(), "POST", postParams, null);
		
		refreshStatus();	
	}

}
