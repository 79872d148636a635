/*
 * Runs the order-preview step of checkout for one product. onCreate reads category and product_id
 * from the intent, sets the title by category, and posts request 6043; its response fills the
 * instruction view and notice text. The buy button checks the view's inputs, posts a purchase
 * preview (6044) with the entered quantity, amount and coupons, and on success opens
 * PurchaseDialog. The explain link shows an info dialog whose address comes from LocalConfig. A
 * 400 status or a failed login closes this screen.
 */
package com.solnonia.activity.payment;

import com.solnonia.activity.ResultHandler;
import com.solnonia.activity.Base_Activity;
import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import network.HttpClient;
import com.solnonia.a.ProductInstruction;
import com.solnonia.a.PurchasePreviewResponse;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.dialog.InfoDialog;
import app.dialog.MessageDialog;
import com.solnonia.dialog.PurchaseDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.storage.LocalConfig;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.MyScrollView.MyScrollView;
import com.solnonia.view.Payment.PaymentProductInstructionView;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PaymentStep1_Activity extends MyFone_Base_Activity {
	
	private TextView explainButton;
	private TextView buyButton;
	/**
	 * Chooses the title and header background: 0, 1 and 2 each have their own, and any other value
	 * gets a generic preview title; it stays 0 without extras.
	 */
	private int category = 0;
	private int productId = 0;
	MyScrollView scrollView = null;	
	private PaymentProductInstructionView instructionView = null;
	
	private ProductInstruction productData = new ProductInstruction();
	
	/**
	 * This field hides the inherited handler; HTTP requests below cast to Base_Activity, and since
	 * field access follows the static type they use Base_Activity's handler, while this one goes
	 * to the error dialog and onDestroy.
	 */
	public Handler handler = new ResultHandler(PaymentStep1_Activity.this);
	
	private void initViews(){	
		setBackEnabled(false);
		initFrame(true);	
		setContentLayout(R.layout.activity_paymentstep1);	
		
		scrollView = (MyScrollView) contentView.findViewById(R.id.myScrollView1);
		instructionView = (PaymentProductInstructionView) contentView.findViewById(R.id.paymentProductInstructionView1);
		
		explainButton = (TextView) contentView.findViewById(R.id.textView_explain);
		explainButton.setOnClickListener(this);
		explainButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加底線
		
		buyButton = (TextView) contentView.findViewById(R.id.textView_buy);	
		buyButton.setOnClickListener(this);	

		if (category == 0){
			setTitleText("搶購區");
			setTitleBackground(R.drawable.top_bg_promote);	
		}else if (category == 1){
			setTitleText("團購區");
			setTitleBackground(R.drawable.top_bg_group);		
		}else if (category == 2){		
			setTitleText("特區");
			setTitleBackground(R.drawable.top_bg_special);	
		}else{
			setTitleText("訂單預覽");
		}
	}
	

	//inherited response handler
	@Override
	protected void onMessage(int requestCode, String jsonString) {
		super.onMessage(requestCode, jsonString);
        
		if (requestCode == 6043){					
			
			// Parsed into the field rather than a local, so productData.limitText is still there
			// for the purchase dialog after the 6044 response.
			productData.parse(jsonString);
			if (productData.statusCode.equals("000")){
				setNoticeText(productData.noticeText);			
				instructionView.setData(productData);				
			}else  if (productData.statusCode.equals("400")){
				goToLogin();	
				finish();
			}else{
				try{
	                MessageDialog messageDialog = new MessageDialog(PaymentStep1_Activity.this, handler, productData.title, productData.message);	
		            messageDialog.show();
				}catch(Exception e){
					
				}
			}			
		}else if (requestCode == 6044){			
			
			PurchasePreviewResponse purchasePreviewResponse = new PurchasePreviewResponse();
			purchasePreviewResponse.parse(jsonString);
			
			if (purchasePreviewResponse.statusCode.equals("000")){
				try{
					// Quantity, amount and coupons are read from the view again when the response
					// arrives, not taken from the request.
					PurchaseDialog purchaseDialog = new PurchaseDialog(PaymentStep1_Activity.this, purchasePreviewResponse.orderItems, category, productId, instructionView.getecProID(), instructionView.getQuantity(), 
							instructionView.getAmount(), instructionView.getKeyinCoupon(), instructionView.getKeyinCouponGift(), productData.limitText);	
					purchaseDialog.show();
				}catch(Exception e){
					
				}
			}else{
				try{
	                MessageDialog messageDialog = new MessageDialog(PaymentStep1_Activity.this, null, purchasePreviewResponse.title, purchasePreviewResponse.message);	
		            messageDialog.show();
				}catch(Exception e){
					
				}
			}
		}
	}

	
	//inherited login check handler
	@Override
	protected void onLoginStateChanged(boolean isLogin) {
		super.onLoginStateChanged(isLogin);
		
		// Nothing happens on a successful login; a failed one closes the screen.
		if (isLogin){
		}else{
			finish();
		}
	}
	
	
	
	@Override
	public void onClick(View view) {		
		super.onClick(view); 
		
		int id = view.getId();
		if (id == explainButton.getId()){	
			// The config store is opened only to read nop_url and closed right after.
			LocalConfig c = new LocalConfig(appContext);
			String url = c.getString("nop_url");
			c.close();
	        InfoDialog infoDialog = new InfoDialog(PaymentStep1_Activity.this, null, "紅利折扣和分期說明", url);	
	        infoDialog.show();
			
		}else if (id == buyButton.getId()){		
			
			String errorText = instructionView.getErrorMessage();
			// An empty error message means the inputs passed the view's checks; otherwise a dialog
			// shows the message and nothing is sent.
			if (errorText.equals("")){
				JSONObject postParams = new JSONObject();
				try {
					PrefsHelper.init();
					postParams.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
					PrefsHelper.init();
					postParams.put("token", PrefsHelper.getString("token", ""));
					// The same category and product id from the intent as the 6043 request, plus
					// the values entered in the instruction view.
					postParams.put("category", category);					
					postParams.put("product_id", productId);					
					postParams.put("ec_prod_uid", instructionView.getecProID());
					postParams.put("purchase_qty", instructionView.getQuantity());
					postParams.put("amount", instructionView.getAmount());
					postParams.put("ecoupon", instructionView.getKeyinCoupon());
					postParams.put("gifts_ecoupon", instructionView.getKeyinCouponGift());
				} catch (Exception e) {
				}
				// Response comes back in onMessage as request code 6044.
				HttpClient.request(6044, ((Base_Activity) PaymentStep1_Activity.this).handler, true, true,
						ApiUrls.getPurchasePreviewUrl(), "POST", postParams, null);
			}else{				
				new MessageDialog(PaymentStep1_Activity.this, null, "資料錯誤", errorText).show();
			}	
		}
	}	//end onclick
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = PaymentStep1_Activity.this.getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so absent extras leave category and productId
		// at 0.
		if (bundle != null){
			category = bundle.getInt("category");
			productId = bundle.getInt("product_id");
		}	
		Analytics.getInstance().trackPageView("OrderPreView", category+"", productId+"", null, null, null, null, null, null);
		
		initViews();
		// Runs 300 ms later on the scroll view's queue, after initViews has built the views.
		scrollView.postDelayed(new InitRunnable(PaymentStep1_Activity.this), 300);
		
		JSONObject postParams = new JSONObject();
		try {
			PrefsHelper.init();
			postParams.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
			PrefsHelper.init();
			postParams.put("token", PrefsHelper.getString("token", ""));
			postParams.put("category", category);	
			postParams.put("product_id", productId);	
		} catch (Exception e) {
		}
		// The response is handled in onMessage as request code 6043.
		HttpClient.request(6043, ((Base_Activity) PaymentStep1_Activity.this).handler, true, true,
				ApiUrls.getProductInstructionUrl(), "POST", postParams, null);	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages with code 7003 from this class's handler once the screen is
		// destroyed.
		handler.removeMessages(7003);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

}
