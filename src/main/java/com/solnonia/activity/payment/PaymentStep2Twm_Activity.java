/*
 * Runs the second purchase step for orders posted to the Twm order URL. It reads product and order
 * values from the starting intent, builds the orderer, invoice and receiver form views, and
 * requests an order preview. A successful preview fills the invoice view and chains a member
 * profile request, whose name and mobile number are written into the orderer view. Tapping buy
 * saves, validates, and then posts either the agreement clause (6056) followed by the order, or
 * the order directly (6051). A preview or profile failure closes the screen, while an order or
 * agreement failure leaves the form open.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.activity.MyFone_Base_Activity;
import network.HttpClient;
import com.solnonia.api.ClauseSubmitResponse;
import com.solnonia.api.MemberProfileResponse;
import com.solnonia.api.OrderPreviewResponse;
import com.solnonia.api.OrderSubmitResponse;
import com.solnonia.config.ApiUrls;
import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.MyScrollView.MyScrollView;
import com.solnonia.view.Payment.PaymentInvoiceView;
import com.solnonia.view.Payment.PaymentReciverDataView;
import com.solnonia.view.Payment.PaymentTwmView;

import org.json.JSONObject;

/**
 * Silences the lint warning for the anonymous Handler subclass below, which as an inner class
 * holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PaymentStep2Twm_Activity extends MyFone_Base_Activity {
	
	/**
	 * Both boxes must be ticked for the buy button to be clickable; see agreeListener.
	 */
	CheckBox checkBox2, checkBox3;
	private RadioButton saveRadio, noSaveRadio;
	
	/**
	 * These values are overwritten from the intent extras in onCreate and sent unchanged in the
	 * order request.
	 */
	private int productId = 0;
	private int category = 0;// 搶購:0，團購:1，特區:2
	private String ecProId = "";
	private int purchaseQty = 0;
	private int amount = 0;
	private int ecoupon = 0;
	private int giftsEcoupon = 0;
	/**
	 * Sent as the orderer's "payment" value and also passed to analytics.
	 */
	private String orderType = "";
	/**
	 * Value 1 hides the receiver section and leaves it out of validation; any other value shows
	 * and validates it.
	 */
	private int productProperty = 0;
	
	MyScrollView scrollView = null;
	
	PaymentTwmView twmView = null;
	private RelativeLayout reciverLayout = null;
	PaymentReciverDataView reciverView = null; // 收件人View
	PaymentInvoiceView invoiceView = null;
	
	private TextView buyButton = null;
	
	private OrderPreviewResponse orderResponse = null;
	/**
	 * Holds the last member profile reply; it is set only after a successful preview.
	 */
	private MemberProfileResponse profileResponse = null;
	/**
	 * Set when an order request goes out and cleared when its 6051 reply is handled; submitOrder
	 * sends nothing while it is set.
	 */
	private boolean submitting = false;
	
	/** 全數checkbox勾選與否判斷 */
	CompoundButton.OnCheckedChangeListener agreeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			// Reads both boxes rather than the changed one, so initViews can call it directly for
			// the starting state. Alpha 0.5 marks the button as disabled.
			if (checkBox2.isChecked() == true && checkBox3.isChecked() == true) {
				buyButton.setClickable(true);
				buyButton.setAlpha(1.0f);
			}
			else {
				buyButton.setClickable(false);
				buyButton.setAlpha(0.5f);
			}
		}
	};
	
	/** 發票checkbox勾選變更 */
	CompoundButton.OnCheckedChangeListener invoiceListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	/** 錯誤訊息視窗關閉後的處理 */
	private Handler dialogHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Preview failures, profile failures and empty profile data use this handler, so
			// closing those dialogs ends the screen.
			finish();
		}
	};
	
	private void initViews() {
		
		// Every branch of the category check below sets the title again, so this one is always
		// replaced.
		this.initFrame(false);
		this.setBackEnabled(true);
		this.setContentLayout(R.layout.activity_paymentstep2_twm);
		this.setTitleText("購買頁");
		
		scrollView = (MyScrollView)contentView.findViewById(R.id.myScrollView1);
		
		// Categories 0, 1 and 2 each get a title and header background; any other value keeps the
		// default background with a preview title.
		if (category == 0) {
			this.setTitleText("搶購區");
			setTitleBackground(R.drawable.top_bg_promote);
		}
		else if (category == 1) {
			this.setTitleText("團購區");
			setTitleBackground(R.drawable.top_bg_group);
		}
		else if (category == 2) {
			this.setTitleText("特區");
			setTitleBackground(R.drawable.top_bg_special);
		}
		else {
			this.setTitleText("訂單預覽");
		}
		
		twmView = (PaymentTwmView)contentView.findViewById(R.id.paymentTwmView1);
		// twmView receives productProperty as well as the root layout.
		twmView.init(rootLayout, productProperty);
		
		reciverLayout = (RelativeLayout)contentView.findViewById(R.id.relativeLayout_reciver);
		reciverView = (PaymentReciverDataView)contentView.findViewById(R.id.paymentReciverDataView1);
		reciverView.init(rootLayout);
		
		invoiceView = (PaymentInvoiceView)contentView.findViewById(R.id.paymentInvoiceView1);
		invoiceView.init(rootLayout);
		invoiceView.setOnCheckedChangeListener(invoiceListener);
		
		// 勾選同意條款
		checkBox2 = (CheckBox) contentView.findViewById(R.id.checkBox2);
		checkBox2.setOnCheckedChangeListener(agreeListener);
		checkBox3 = (CheckBox)contentView.findViewById(R.id.checkBox3);
		checkBox3.setOnCheckedChangeListener(agreeListener);
		
		// Both radios send their clicks to onClick, which unchecks the other one.
		saveRadio = (RadioButton)contentView.findViewById(R.id.radioButton_save);
		saveRadio.setOnClickListener(this);
		saveRadio.setChecked(true);// 一開始預先勾選儲存個人資料
		
		noSaveRadio = (RadioButton)contentView.findViewById(R.id.radioButton_nosave);
		noSaveRadio.setOnClickListener(this);
		noSaveRadio.setChecked(false);// 一開始預先不勾選不儲存個人資料
		
		buyButton = (TextView)contentView.findViewById(R.id.textView_buy);
		buyButton.setOnClickListener(this);
		// the button starts as the agreement boxes allow (both unticked)
		agreeListener.onCheckedChanged(checkBox2, checkBox2.isChecked());
		
		// For productProperty 1, both the receiver header and its form view are hidden.
		if (productProperty == 1) {
			reciverLayout.setVisibility(View.GONE);
			reciverView.setVisibility(View.GONE);
		}
		else {
			reciverLayout.setVisibility(View.VISIBLE);
			reciverView.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Stores orderer and receiver data only when save is checked. It runs before validation, so
	 * data is stored even if validation then fails.
	 */
	private void commitInputs() {
		
		if (saveRadio.isChecked()) {
			
			twmView.saveData();
			reciverView.saveData();
		}
	}
	
	/**
	 * Appends orderer, invoice and, unless productProperty is 1, receiver validation text. An
	 * empty string means no section reported a problem.
	 */
	private String collectInputText() {
		
		StringBuilder builder = new StringBuilder("");
		
		builder.append(twmView.validate());
		builder.append(invoiceView.validate());
		
		if (productProperty != 1) {
			builder.append(reciverView.validate(false));
		}
		
		return builder.toString();
	}
	
	/**
	 * Builds the order JSON from the account fields, the intent values, and orderer, invoice and
	 * receiver objects. Each nested object has its own try block, so an exception from a getter
	 * skips only that object's remaining fields, and the partial object is still attached.
	 */
	private void submitOrder() {
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			
			jsonObject.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
			jsonObject.put("token", PrefsHelper.getInstance().getString("token", ""));
			
			jsonObject.put("category", category);
			jsonObject.put("product_id", productId);
			jsonObject.put("ec_prod_uid", ecProId);
			jsonObject.put("purchase_qty", purchaseQty);
			jsonObject.put("amount", amount);
			jsonObject.put("ecoupon", ecoupon);
			jsonObject.put("gifts_ecoupon", giftsEcoupon);
			
			// ---------------------------------------
			// 訂購人資料
			// ---------------------------------------
			JSONObject orderData = new JSONObject();
			
			try {
				
				orderData.put("name", twmView.getName());
				orderData.put("idcard", twmView.getPersionalID());
				// Year plus zero-padded two-digit month and day: year 1985, month 11, day 2 gives
				// "19851102".
				orderData.put("birthday", twmView.getBirthdayYear()
						 + String.format("%1$02d", twmView.getBirthdayMonth()) + String.format("%1$02d", twmView.getBirthdayDay()));
				orderData.put("email", twmView.getEmail());
				orderData.put("cellphone", twmView.getPhoneMobile());
				orderData.put("telephone", twmView.getPhoneTel());
				orderData.put("city", twmView.getCity());
				orderData.put("zip", twmView.getZip());
				orderData.put("county", twmView.getConty());
				orderData.put("address", twmView.getAddress());
				orderData.put("payment", orderType);
			}
			catch (Exception e) {
			}
			
			jsonObject.put("order_data", orderData);
			
			// ---------------------------------------
			// 發票資料
			// ---------------------------------------
			JSONObject invoiceData = new JSONObject();
			
			try {
				
				// Type 0 adds carrier fields, 1 an address, 2 company title and code plus address,
				// and 3 gift code and name; other values send only "type".
				int invoiceType = invoiceView.getType();
				invoiceData.put("type", invoiceType);
				
				if (invoiceType == 0) {
					
					invoiceData.put("carrier_type", invoiceView.getCarrierType());
					invoiceData.put("carrier_id", invoiceView.getCarrieID());
				}
				else if (invoiceType == 1) {
					
					invoiceData.put("city", invoiceView.getCity());
					invoiceData.put("zip", invoiceView.getZip());
					invoiceData.put("county", invoiceView.getConty());
					invoiceData.put("address", invoiceView.getAddress());
				}
				else if (invoiceType == 2) {
					
					invoiceData.put("title", invoiceView.getCompanyTitle());
					invoiceData.put("utcode", invoiceView.getCompanyID());
					invoiceData.put("city", invoiceView.getCity());
					invoiceData.put("zip", invoiceView.getZip());
					invoiceData.put("county", invoiceView.getConty());
					invoiceData.put("address", invoiceView.getAddress());
				}
				else if (invoiceType == 3) {
					
					invoiceData.put("gift_code", invoiceView.getGIVECode());
					invoiceData.put("gift_name", invoiceView.getGIVEName());
				}
			}
			catch (Exception e) {
			}
			
			jsonObject.put("invoice_data", invoiceData);
			
			// ---------------------------------------
			// 收件人資料
			// ---------------------------------------
			JSONObject deliveryData = new JSONObject();
			
			// Receiver fields are read even when the section is hidden for productProperty 1.
			try {
				
				deliveryData.put("name", reciverView.getName());
				deliveryData.put("cellphone", reciverView.getPhoneMobile());
				deliveryData.put("telephone", reciverView.getPhoneTel());
				deliveryData.put("city", reciverView.getCity());
				deliveryData.put("zip", reciverView.getZip());
				deliveryData.put("county", reciverView.getConty());
				deliveryData.put("address", reciverView.getAddress());
			}
			catch (Exception e) {
			}
			
			jsonObject.put("delivery_data", deliveryData);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The payload is always built but sent only when no order is pending, so a second tap
		// during a pending request does nothing.
		if (submitting == false) {
			
			submitting = true;
			HttpClient.request(6051, handler, true, false, ApiUrls.getTwmOrderUrl(), "POST", jsonObject, null);
		}
	}
	
	/**
	 * Posts the fixed clause text with the device id and store type 0. The order is sent only from
	 * its 6056 reply handler.
	 */
	private void submitAgreement() {
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
			jsonObject.put("token", PrefsHelper.getInstance().getString("token", ""));
			jsonObject.put("store_type", 0);
			jsonObject.put("device_id", ScreenUtil.getDeviceId());
			jsonObject.put("clause", "本人確認所填資訊之正確性並同步存於APP，亦會妥善保管手機等APP存取裝置，以維護資料安全。");
		}
		catch (Exception e) {
		}
		
		HttpClient.request(6056, handler, true, false, ApiUrls.getClauseUrl(), "POST", jsonObject, null);
	}
	
	/**
	 * Base Activity Response
	 * 
	 * @param reqCode int
	 * @param responseBody String
	 */
	@Override
	protected void onMessage(int reqCode, String responseBody) {
		super.onMessage(reqCode, responseBody);
		
		// A reply counts as successful only when its result code is "000".
		if (reqCode == 6052) {
			
			orderResponse = new OrderPreviewResponse();
			orderResponse.parse(responseBody);
			
			if (orderResponse.resultCode.equals("000")) {
				
				// The profile request is sent only after the invoice view has the preview data, so
				// the 6055 reply always follows a successful preview.
				invoiceView.setData(orderResponse);
				
				JSONObject jsonObject = new JSONObject();
				
				try {
					jsonObject.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
					jsonObject.put("token", PrefsHelper.getInstance().getString("token", ""));
				}
				catch (Exception e) {
				}
				
				HttpClient.request(6055, handler, true, false, ApiUrls.getMemberProfileUrl(), "POST", jsonObject, null);
				
			}
			else {
				
				try {
					new MessageDialog(PaymentStep2Twm_Activity.this, dialogHandler, orderResponse.errorTitle, orderResponse.errorMessage).show();
				}
				catch (Exception e) {
				}
			}
		}
		else if (reqCode == 6055) {
			
			profileResponse = new MemberProfileResponse();
			profileResponse.parse(responseBody);
			
			if (profileResponse.resultCode.equals("000")) {
				
				// Both the name and the mobile number must be non-empty; if either is empty, a
				// dialog is shown that closes the screen. Otherwise they overwrite the orderer
				// view's values before updateViews is called.
				if (profileResponse.name.equals("") == false && profileResponse.phoneMobile.equals("") == false) {
					
					twmView.setName(profileResponse.name);
					twmView.setPhoneMobile(profileResponse.phoneMobile);
					twmView.updateViews();
				}
				else {
					new MessageDialog(PaymentStep2Twm_Activity.this, dialogHandler, "資料異常", "會員資料異常").show();
				}
			}
			else {
				try {
					new MessageDialog(PaymentStep2Twm_Activity.this, dialogHandler, profileResponse.errorTitle, profileResponse.errorMessage).show();
				}
				catch (Exception e) {
				}
			}
		}
		else if (reqCode == 6051) {
			
			// Cleared before parsing, so a later tap can post again after a success or a failure.
			submitting = false;
			OrderSubmitResponse response = new OrderSubmitResponse();
			
			response.parse(responseBody);
			
			// On success the returned product id and order serial number are passed to the result
			// screen; finish is not called here.
			if (response.resultCode.equals("000")) {
				
				Intent intent = new Intent();
				intent.setClass(PaymentStep2Twm_Activity.this, PaymentResult_Activity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("ec_pro_id", response.ecProId);
				bundle.putString("order_sn", response.orderSn);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
			else {
				
				try {
					// A null handler keeps the form open after this dialog closes so the user can
					// retry.
					new MessageDialog(PaymentStep2Twm_Activity.this, null, response.errorTitle, response.errorMessage).show();
				}
				catch (Exception e) {
				}
			}
		}
		else if (reqCode == 6056) {
			
			ClauseSubmitResponse response = new ClauseSubmitResponse();
			response.parse(responseBody);
			
			if (response.resultCode.equals("000")) {
				
				// The flag lives in PrefsHelper and is also read by the e-coupon screen, so once
				// it is set neither screen sends the agreement again. The order is sent only after
				// the agreement succeeds.
				PrefsHelper.getInstance().putBoolean("isSendLog", true);
				submitOrder();
			}
			else {
				
				try {
					new MessageDialog(PaymentStep2Twm_Activity.this, null, response.errorTitle, response.errorMessage).show();
				}
				catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		final int id = v.getId();
		
		if (saveRadio.getId() == id) {// 儲存資料
			noSaveRadio.setChecked(false);
		}
		else if (noSaveRadio.getId() == id) {// 不儲存資料
			saveRadio.setChecked(false);
		}
		else if (buyButton.getId() == id) {// 確認購買
			
			// Moves focus off any field being edited and onto the buy button before values are
			// saved, read and validated.
			final View focusedView = getCurrentFocus();
			if (focusedView != null) {
				focusedView.clearFocus();
			}
			buyButton.requestFocus();
			
			// 事先儲存個資
			
			commitInputs();
			reciverView.prepareInput();
			twmView.lockFields();// 鎖死會員資料欄位
			invoiceView.prepareInput();
			
			String errorMessages = collectInputText();
			
			// Any validation text blocks sending and is shown in a single dialog.
			if (errorMessages.equals("") == false) {
				
				final MessageDialog dialogView = new MessageDialog(this, null, "資料錯誤", errorMessages);
				dialogView.show();
			}
			else {
				
				// The agreement is posted first only when saving is chosen and isSendLog has not
				// been set; otherwise the order is posted at once.
				if (saveRadio.isChecked() && !PrefsHelper.getInstance().getBoolean("isSendLog", false))// 儲存資料
					submitAgreement();
				else
					submitOrder();
			}
		}
	}
	
	// ------------------------------------------
	// Life Cycle
	// ------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When extras exist but a key is missing, getInt gives 0 and getString gives null,
		// replacing the field default; with no extras the defaults stay.
		final Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			
			category = extras.getInt("category");
			productId = extras.getInt("product_id");
			ecProId = extras.getString("ec_pro_id");
			purchaseQty = extras.getInt("purchase_qty");
			amount = extras.getInt("amount");
			ecoupon = extras.getInt("ecoupon");
			giftsEcoupon = extras.getInt("ecoupongift");
			orderType = extras.getString("ordertype");
			productProperty = extras.getInt("product_property");
		}
		
		// Category and product id are passed to analytics as strings.
		Analytics.getInstance().trackPageView("OrderPaymentlView", category + "", productId + "", null, null, orderType, null, null, null);
		
		initViews();
		
		// Member data is loaded before the preview request, and the later profile reply can
		// overwrite its name and mobile number.
		twmView.loadMemberData();// 載入會員資料
		
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 此方法須延遲，否則無法卷動到直行的位置。
				scrollView.scrollToTag((LinearLayout)scrollView.getChildAt(0), "paymenttwm");
			}
		}, 300);
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
			jsonObject.put("token", PrefsHelper.getInstance().getString("token", ""));
		}
		
		catch (Exception e) {
		}
		
		// The preview request carries only the account id and token, and its 6052 reply starts the
		// profile request.
		HttpClient.request(6052, handler, true, false, ApiUrls.getOrderPreviewUrl(), "POST", jsonObject, null);
	}
}
