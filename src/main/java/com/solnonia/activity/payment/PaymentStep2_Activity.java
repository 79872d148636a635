/*
 * Runs a checkout screen. onCreate reads the order from intent extras, builds the payment, card,
 * invoice and receiver sub-views, and posts an order preview. The buy button stores inputs when
 * "save" is chosen, validates them, and then posts the order. If inputs are saved and the
 * isSendLog preference is still false, it first posts a clause confirmation, whose success reply
 * triggers the order. onMessage dispatches replies by the request codes 6052, 6047 and 6056 that
 * this class sends, while check-box and invoice listeners toggle drawables and the receiver
 * section's visibility.
 */
package com.solnonia.activity.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.api.ClauseSubmitResponse;
import com.solnonia.api.OrderPreviewResponse;
import com.solnonia.api.OrderSubmitResponse;
import network.HttpClient;
import com.solnonia.activity.MyFone_Base_Activity;
import app.dialog.MessageDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.MyScrollView.MyScrollView;
import com.solnonia.view.Payment.PaymentCreditCardPersonalView;
import com.solnonia.view.Payment.PaymentCreditCardView;
import com.solnonia.view.Payment.PaymentInvoiceView;
import com.solnonia.view.Payment.PaymentReciverDataView;

import org.json.JSONObject;

/**
 * Lint's HandlerLeak warning is suppressed for the anonymous Handler subclass dialogHandler, which
 * holds an implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PaymentStep2_Activity extends MyFone_Base_Activity
{
	CheckBox					checkBoxSecond;
	/**
	 * checkBoxSecond and checkBoxThird share secondCheckListener, so both run the same branch when
	 * checked.
	 */
	CheckBox					checkBoxThird;
	private RadioButton			radioSave;
	private RadioButton			radioNoSave;

	/**
	 * These defaults stay in place when the intent carries no extras bundle.
	 */
	private int					productId				= 0;
	private int					category				= 0;
	private String				ecProId					= "";
	private int					purchaseQty				= 0;
	private int					amount					= 0;
	private int					ecoupon					= 0;
	private int					ecouponGift				= 0;
	private String				orderType				= "";
	/**
	 * A value of 1 hides the receiver section at start, skips receiver validation and lets the
	 * invoice type decide receiver visibility.
	 */
	private int					productProperty			= 0;

	MyScrollView				scrollView				= null;
	PaymentCreditCardPersonalView creditCardPersonalView= null;
	PaymentCreditCardView		creditCardView			= null;
	PaymentInvoiceView			invoiceView				= null;
	PaymentReciverDataView		receiverDataView		= null;
	private RelativeLayout		receiverLayout			= null;
	private CheckBox			checkBoxFirst			= null;
	private TextView			buyTextView				= null;

	/**
	 * Filled from the 6052 reply; on success it is handed to invoiceView.setData.
	 */
	private OrderPreviewResponse orderPreview			= null;
	
	/**
	 * Set just before the 6047 order request and cleared when its reply arrives, so repeated buy
	 * taps send only one order at a time.
	 */
	private boolean isSubmitting = false;
	
	/**
	 * Reads category and productProperty, so onCreate calls it only after the extras are copied
	 * into fields.
	 */
	private void initViews()
	{
		//Init Topbar
		initFrame(false);
		initTopBarButtons();

		//Init Layout
		setContentLayout(R.layout.activity_paymentstep2);
		// Every branch of the category check below replaces this title.
		setTitleText("購買頁");
		
		scrollView = (MyScrollView)contentView.findViewById(R.id.myScrollView1);

		if (category == 0) {
			setTitleText("搶購區");
			setTitleBackground(R.drawable.top_bg_promote);

		}
		else if (category == 1) {
			setTitleText("團購區");
			setTitleBackground(R.drawable.top_bg_group);
		}
		else if (category == 2) {
			setTitleText("特區");
			setTitleBackground(R.drawable.top_bg_special);
		}
		else{
			setTitleText("訂單預覽");
		}
		
		//Init CreditCard View
		creditCardPersonalView = (PaymentCreditCardPersonalView) contentView.findViewById(R.id.paymentCreditCardPersonalView1);
		// The personal view also receives productProperty, unlike the invoice and receiver views.
		creditCardPersonalView.loadAddressList(addressData, productProperty);
		
		creditCardView = (PaymentCreditCardView) contentView.findViewById(R.id.paymentCreditCardView1);
		creditCardView.init();
		
		invoiceView = (PaymentInvoiceView) contentView.findViewById(R.id.paymentInvoiceView1);
		invoiceView.loadAddressList(addressData);
		invoiceView.setOnCheckedChangeListener(invoiceCheckListener);
		
		receiverLayout = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_reciver);
		receiverDataView = (PaymentReciverDataView) contentView.findViewById(R.id.paymentReciverDataView1);
		receiverDataView.loadAddressList(addressData);
		
		checkBoxFirst = (CheckBox) contentView.findViewById(R.id.checkBox1);
		checkBoxFirst.setOnCheckedChangeListener(firstCheckListener);
		
		checkBoxSecond = (CheckBox) contentView.findViewById(R.id.checkBox2);
		checkBoxSecond.setOnCheckedChangeListener(secondCheckListener);

		checkBoxThird = (CheckBox) contentView.findViewById(R.id.checkBox3);
		// Within secondCheckListener, requiredOrderFirst only checks the purchase rules when the
		// button is checkBox3; checkBox2 always passes.
		checkBoxThird.setOnCheckedChangeListener(secondCheckListener);

		radioSave = (RadioButton) contentView.findViewById(R.id.radioButton_save);
		radioSave.setOnClickListener(this);
		// Save is selected by default, so commitInputs persists the entered data unless the user
		// picks the other radio button.
		radioSave.setChecked(true);
		
		radioNoSave = (RadioButton) contentView.findViewById(R.id.radioButton_nosave);
		radioNoSave.setOnClickListener(this);
		radioNoSave.setChecked(false);
		
		buyTextView = (TextView) contentView.findViewById(R.id.textView_buy);
		buyTextView.setOnClickListener(this);

		// Only the initial state; invoiceCheckListener and secondCheckListener change this
		// visibility later.
		if(productProperty == 1){
			receiverLayout.setVisibility(View.GONE);
			receiverDataView.setVisibility(View.GONE);
		}
		else{
			receiverLayout.setVisibility(View.VISIBLE);
			receiverDataView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the personal, card and receiver views are saved, and nothing is saved when the no-save
	 * option is chosen.
	 */
	private void commitInputs(){
		if (radioSave.isChecked()) {
			creditCardPersonalView.saveData();
			creditCardView.saveData();
			receiverDataView.saveData();
		}
	}

	/**
	 * Concatenates each sub-view's message, so an empty result means every check passed. Receiver
	 * input is validated only when productProperty is not 1.
	 */
	private String getValidationErrors()
	{
		StringBuilder errors = new StringBuilder("");
		
		//Validate Personal ID & Credit Card Info
		errors.append(creditCardPersonalView.getErrorMessage());
		errors.append(creditCardView.getErrorMessage());
		errors.append(invoiceView.getErrorMessage());

		if(productProperty != 1){
			errors.append(receiverDataView.validateInput(true));
		}
		return errors.toString();
	}

	/**
	 * Builds the request body with four nested objects: order_data, credit_data, invoice_data and
	 * delivery_data. Each nested object has its own try, so an exception from one getter leaves
	 * that object partly filled but still attached. The request is still sent after the outer
	 * catch.
	 */
	private void submitOrder(){
		JSONObject parms = new JSONObject();
		try{
			PrefsHelper.getInstance();
			parms.put("twmf_uid", PrefsHelper.getString("user_uid",""));
			PrefsHelper.getInstance();
			parms.put("token", PrefsHelper.getString("token",""));

			parms.put("category", category);
			parms.put("product_id", productId);
			parms.put("ec_prod_uid", ecProId);
			parms.put("purchase_qty", purchaseQty);
			parms.put("amount", amount);
			parms.put("ecoupon", ecoupon);
			parms.put("gifts_ecoupon", ecouponGift);

			JSONObject order = new JSONObject();
			try {
				order.put("name", creditCardPersonalView.getName());
				order.put("email",creditCardPersonalView.getEmail());
				order.put("cellphone", creditCardPersonalView.getPhoneMobile());
				order.put("telephone", creditCardPersonalView.getPhoneTel());
				order.put("city", creditCardPersonalView.getCity());
				order.put("zip", creditCardPersonalView.getZip());
				order.put("county", creditCardPersonalView.getConty());
				order.put("address", creditCardPersonalView.getAddress());
				order.put("payment", orderType);
	        } catch (Exception e) {
	        }
			parms.put("order_data", order);

			JSONObject creditCard = new JSONObject();
			try {
				creditCard.put("name", creditCardPersonalView.getName());
				creditCard.put("idcard",creditCardPersonalView.getPersionalID());
				// Month and day are zero-padded to two digits, so year "1990", month "5" and day
				// "7" become "19900507". A non-numeric month or day throws inside Integer.valueOf,
				// and the inner catch then leaves birthday and the remaining card fields unset.
				String birthString = creditCardPersonalView.getBirthdayYear() + String.format("%1$02d",Integer.valueOf(creditCardPersonalView.getBirthdayMonth())) + String.format("%1$02d",Integer.valueOf(creditCardPersonalView.getBirthdayDay()));
				creditCard.put("birthday",birthString);
				// The four card-number parts are joined with no separator, so "1234", "5678",
				// "9012" and "3456" become "1234567890123456".
				creditCard.put("card_no", creditCardView.getCredit1()+""+creditCardView.getCredit2()+""+creditCardView.getCredit3()+""+creditCardView.getCredit4());
				creditCard.put("ccv2", creditCardView.getCreditCheck());
				creditCard.put("type", creditCardView.getCreditTypeCode(creditCardView.getCreditType()));
				creditCard.put("expire_m", creditCardView.getCreditMonth());
				creditCard.put("expire_y", creditCardView.getCreditYear());

	        } catch (Exception e) {
	        }
			parms.put("credit_data", creditCard);

			JSONObject invoice = new JSONObject();
			try {
				int invoiceType = invoiceView.getType();
				invoice.put("type", invoiceType);

				// Type 0 sends carrier fields, 1 sends an address, 2 sends a company title and
				// code plus an address, and 3 sends gift code and name. Any other type sends only
				// "type".
				if(invoiceType == 0){
					invoice.put("carrier_type", invoiceView.getCarrierType());
					invoice.put("carrier_id", invoiceView.getCarrieID());
				}
				else if(invoiceType == 1){
					invoice.put("city", invoiceView.getCity());
					invoice.put("zip", invoiceView.getZip());
					invoice.put("county", invoiceView.getConty());
					invoice.put("address", invoiceView.getAddress());
				}
				else if(invoiceType == 2){
					invoice.put("title", invoiceView.getCompanyTitle());
					invoice.put("utcode", invoiceView.getCompanyID());
					invoice.put("city", invoiceView.getCity());
					invoice.put("zip", invoiceView.getZip());
					invoice.put("county", invoiceView.getConty());
					invoice.put("address", invoiceView.getAddress());
				}
				else if(invoiceType == 3){
					invoice.put("gift_code", invoiceView.getGIVECode());
					invoice.put("gift_name", invoiceView.getGIVEName());
				}

	        } catch (Exception e) {
	        }
			parms.put("invoice_data", invoice);

			JSONObject recive = new JSONObject();
			try {
				// Delivery data is filled regardless of productProperty or whether the receiver
				// section is visible.
				recive.put("name", receiverDataView.getName());
				recive.put("cellphone", receiverDataView.getPhoneMobile());
				recive.put("telephone",receiverDataView.getPhoneTel());
				recive.put("city", receiverDataView.getCity());
				recive.put("zip", receiverDataView.getZip());
				recive.put("county", receiverDataView.getConty());
				recive.put("address", receiverDataView.getAddress());
	        } catch (Exception e) {
	        }
			parms.put("delivery_data", recive);

		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Skips sending while an earlier order request has had no reply; the parameters built
		// above are then discarded.
		if(!isSubmitting){
			isSubmitting = true;
			HttpClient.request(
					6047, 
					PaymentStep2_Activity.this.handler, 
					true, 
					false,
					ApiUrls.getOrderSubmitUrl(),
					"POST",
					parms,
					null);
		}
	}
	
	/**
	 * Posts the fixed confirmation text with the device id as request 6056. Its success branch in
	 * onMessage sets isSendLog and then calls submitOrder, so the order follows the clause. This
	 * request is not guarded by isSubmitting.
	 */
	private void submitClause(){
		JSONObject parms = new JSONObject();
        try{
			PrefsHelper.getInstance();
			parms.put("twmf_uid", PrefsHelper.getString("user_uid",""));
			PrefsHelper.getInstance();
			parms.put("token", PrefsHelper.getString("token",""));
			parms.put("store_type", 0);
			parms.put("device_id", ScreenUtil.getDeviceId());
			parms.put("clause", "本人確認所填資訊之正確性並同步存於APP，亦會妥善保管手機等APP存取裝置，以維護資料安全。");
        }catch (Exception e) {
        }
		
		HttpClient.request(
				6056, 
				PaymentStep2_Activity.this.handler, 
				true, 
				false,
				ApiUrls.getClauseUrl(),
				"POST",
				parms,
				null);
	}
	
	@Override
	protected void onMessage(int responseCode, String responseJSON)
	{
		super.onMessage(responseCode, responseJSON);
		
		if(responseCode == 6052){
			orderPreview = new OrderPreviewResponse();
			orderPreview.parse(responseJSON);
			// Only result code "000" counts as success; any other code shows the server's title
			// and message.
			if (orderPreview.resultCode.equals("000")) {
				invoiceView.setData(orderPreview);
			}
			else{
				try {
					// handler closes this screen when the dialog reports item 20. The
					// other dialogs here pass no handler.
					new MessageDialog(PaymentStep2_Activity.this, dialogHandler, orderPreview.title,orderPreview.message).show();
				} catch (Exception e) {
				}
			}
			
		}
		else if(responseCode == 6047){
			// Cleared before the result is checked, so a later buy tap can submit again after
			// either a success or an error reply.
			isSubmitting = false;
			OrderSubmitResponse response = new OrderSubmitResponse();
			response.parse(responseJSON);
			// On success the result screen opens with the server's product id and order serial
			// number; this activity is not finished here.
			if (response.resultCode.equals("000")) {
				Intent intent = new Intent();
				intent.setClass(this, PaymentResult_Activity.class);
				Bundle bundle = new Bundle();
	    		bundle.putString("ec_pro_id", response.ecProId);
	    		bundle.putString("order_sn", response.orderSn);
	    		intent.putExtras(bundle);
				startActivity(intent);
			}
			else{
				try {
					new MessageDialog(PaymentStep2_Activity.this, null, response.title,response.message).show();
				} catch (Exception e) {
				}
			}
		}
		else if(responseCode == 6056){
			ClauseSubmitResponse response = new ClauseSubmitResponse();
			response.parse(responseJSON);
			if (response.resultCode.equals("000")) {
				PrefsHelper.getInstance();
				// Once stored, later purchases with save chosen skip the clause request and go
				// straight to submitOrder.
				PrefsHelper.putBoolean("isSendLog", true);
				submitOrder();
			}
			else{
				try {
					new MessageDialog(PaymentStep2_Activity.this, null, response.title,response.message).show();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * onClick calls this after commitInputs and before getValidationErrors, so the values are
	 * stored before clearFields runs on each view.
	 */
	public void resetSubViews(){
		creditCardPersonalView.clearFields();
		creditCardView.clearFields();
		invoiceView.clearFields();
		receiverDataView.clearFields();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		int submitID = v.getId();
		
		// The two radio buttons are kept exclusive by hand: clicking one unchecks the other.
		if(radioSave.getId() == submitID){
			radioNoSave.setChecked(false);
        }
        else if(radioNoSave.getId() == submitID){
        	radioSave.setChecked(false);
        }
		else if (buyTextView.getId() == submitID){
			// Moves focus off whichever view held it and onto the buy button before the inputs are
			// committed and read.
			if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
			buyTextView.requestFocus();
			
			commitInputs();
			resetSubViews();
			
			String validationErrors = getValidationErrors();			
			
			// A non-empty string holds every sub-view's messages joined together and is shown in
			// one dialog; nothing is sent in that case.
			if(!validationErrors.equals("")) {
				new MessageDialog(PaymentStep2_Activity.this, null, "資料錯誤", validationErrors).show();
	        }
			else{
				// The early return is needed because the 6056 reply handler calls submitOrder
				// itself; without it the order would be posted twice.
				if (radioSave.isChecked()) {
					PrefsHelper.getInstance();
					if (!PrefsHelper.getBoolean("isSendLog", false)) {
						submitClause();
						return;
					}
				}
				submitOrder();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 and getString returns null for absent keys, so missing ec_pro_id
		// or ordertype leaves those fields null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			category = bundle.getInt("category");
			productId = bundle.getInt("product_id");
			ecProId = bundle.getString("ec_pro_id");
			purchaseQty = bundle.getInt("purchase_qty");
			amount = bundle.getInt("amount");
			ecoupon = bundle.getInt("ecoupon");
			ecouponGift = bundle.getInt("ecoupongift");
			orderType = bundle.getString("ordertype");
			productProperty = bundle.getInt("product_property");
		}

		// Category and product id are converted to strings by concatenating them with "".
		Analytics.getInstance().trackPageView("OrderPaymentlView", category+"", productId+"", null, null, orderType,null,null,null);

		//Init View
		initViews();
		
		creditCardPersonalView.refresh();
		
		// Posted with a 300 ms delay so the scroll to the top runs after the scroll view has been
		// laid out.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 300);
		
        // The preview request carries only the stored user uid and token, not the product fields.
        JSONObject parms = new JSONObject();
        try{
			PrefsHelper.getInstance();
			parms.put("twmf_uid", PrefsHelper.getString("user_uid",""));
			PrefsHelper.getInstance();
			parms.put("token", PrefsHelper.getString("token",""));
        }catch (Exception e) {

        }
		// Order preview (6052). Its success response fills the invoice view; an error shows a
		// dialog wired to handler.
		HttpClient.request(
				6052, 
				PaymentStep2_Activity.this.handler, 
				true, 
				false,
				ApiUrls.getOrderPreviewUrl(),
				"POST",
				parms,
				null);

	}

	/**
	 * When checked, this box shows the cancel drawable and unchecks checkBoxSecond, whose listener
	 * then runs with isChecked false. It also puts checkBoxThird back on the choose drawable. When
	 * unchecked, it only resets its own drawable.
	 */
	CompoundButton.OnCheckedChangeListener	firstCheckListener	= new CompoundButton.OnCheckedChangeListener() {
																	@Override
																	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
																	{
																		if (isChecked) {
																			checkBoxFirst.setButtonDrawable(R.drawable.a01_btn_cancel);
																			checkBoxSecond.setChecked(false);
																			checkBoxThird.setButtonDrawable(R.drawable.a01_btn_choose);
																		}
																		else {
																			checkBoxFirst.setButtonDrawable(R.drawable.a01_btn_choose);
																		}

																	}
																};

	/**
	 * The checked branch always changes checkBoxThird's drawable, even when checkBox2 fired it. It
	 * also unchecks checkBoxFirst and hides the receiver section. Any unchecked or blocked change
	 * puts checkBoxThird back on the choose drawable.
	 */
	CompoundButton.OnCheckedChangeListener	secondCheckListener	= new CompoundButton.OnCheckedChangeListener() {
																		@Override
																		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
																		{

																			if (requiredOrderFirst(buttonView,buttonView.getId()) && isChecked) {
																				checkBoxThird.setButtonDrawable(R.drawable.a01_btn_cancel);
																				checkBoxFirst.setChecked(false);
																				checkBoxFirst.setButtonDrawable(R.drawable.a01_btn_choose);
																				receiverLayout.setVisibility(View.GONE);
																				receiverDataView.setVisibility(View.GONE);
																			}
																			else {
																				checkBoxThird.setButtonDrawable(R.drawable.a01_btn_choose);
																			}

																		}

																		// Blocks only checkBox3 and only when all three
																		// hold: category is 2, productProperty is 1, and the
																		// invoice type is neither 0 nor 3. For example, with
																		// category 2, property 1 and invoice type 1, it
																		// unchecks both boxes, shows a toast and returns
																		// false. With category 0, it returns true.
																		boolean requiredOrderFirst(CompoundButton buttonView,int id){
																			if (buttonView.getId() == R.id.checkBox3) {
																				boolean isNeedPop = false;
																				if(category == 2){
																					isNeedPop = true;

																					// invoice type 0 = mobile carrier, 3 = gift
																					if(productProperty == 1){
																						if (invoiceView.getType() != 0 && invoiceView.getType() != 3) {
																							isNeedPop = true;
																						}
																						else{
																							isNeedPop = false;
																						}
																					}
																					else{
																						isNeedPop = false;
																					}
																				}
																				// Unchecking both boxes here re-enters this listener
																				// with isChecked false, which resets checkBoxThird's
																				// drawable.
																				if (isNeedPop) {
																					checkBoxSecond.setChecked(false);
																					checkBoxThird.setChecked(false);
																					Toast.makeText(PaymentStep2_Activity.this, "購買其他類型商品才能選取此項", 3000).show();
																				}
																				return !isNeedPop;
																			}
																			return true;
																		}
																	};
	
	/**
	 * Runs on each invoice selection change and recomputes receiver visibility from the current
	 * invoice type, so it can undo the hiding done by the check-box listeners.
	 */
	CompoundButton.OnCheckedChangeListener	invoiceCheckListener	= new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// invoice type 0 = mobile carrier, 3 = gift
			if(productProperty == 1 && (invoiceView.getType() == 0 || invoiceView.getType() == 3)){
				receiverLayout.setVisibility(View.GONE);
				receiverDataView.setVisibility(View.GONE);
			}
			else{
				receiverLayout.setVisibility(View.VISIBLE);
				receiverDataView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Reads the "ITEM" int from the message's data bundle. A missing key reads as 0, and any value
	 * other than 20 is ignored.
	 */
	private Handler	dialogHandler	= new Handler() {
										@Override
										public void handleMessage(Message msg)
										{
											super.handleMessage(msg);
											int type = msg.getData().getInt("ITEM");

											switch (type) {

												case 20:
													PaymentStep2_Activity.this.finish();
													break;
											}
										}
									};
}
