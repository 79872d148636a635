/*
 * Lets the buyer choose one of three invoice kinds (an electronic carrier, a company invoice or a
 * donation) and checks the matching inputs before checkout. setData stores the order preview in
 * carrier, shows its decoded carrier code and donation unit, and preselects a radio. Radio clicks
 * pass through onClick to setRadioButton, which checks only the tapped radio and shows only that
 * kind's panel; the prize-mailing address rows appear only for company invoices. getErrorMessage
 * reads the radios, carrier, address widgets and agreement box, and the carrier getters need
 * setData to have run first.
 */
package com.solnonia.view.Payment;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.api.OrderPreviewResponse;
import com.solnonia.dialog.InvoiceAgreementDialog;
import com.solnonia.data.AddressLoader;
import com.solnonia.data.AddressSource;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AddressView.AddressView;
import com.solnonia.view.EditTextHidden.EditTextHidden;

import java.util.ArrayList;

public class PaymentInvoiceView extends LinearLayout implements View.OnClickListener {
	private RadioButton radioElectronic 			 = null;		// 電子發票
	private RadioButton radioCompany 				 = null;		// 公司發票
	private RadioButton radioDonation 				 = null;		// 捐贈單位

	private LinearLayout layoutCompany 				 = null;		// 公司發票欄位
	private	LinearLayout layoutAddressFirst 	 	 = null;		// 發票地址第一欄
	private	LinearLayout layoutAddressSecond		 = null;		// 發票地址第二欄
	private	LinearLayout layoutAddressThird 	 	 = null;		// 發票地址第三欄

	private RelativeLayout layoutElectronic 		 = null;		// 電子發票欄位
	private RelativeLayout layoutDonation 			 = null;		// 捐贈單位欄位

	private TextView textCarrierCode 				 = null;		// 電子發票條碼
	private TextView textHelpElectronic 			 = null;		// 電子發票說明
	private TextView textCarrierName 				 = null;		// 捐贈單位名稱
	private TextView textHelpDonation 			     = null;		// 捐贈單位說明
		
	private EditTextHidden editCompanyTitle 		 = null;		// 公司發票抬頭
	private EditTextHidden editCompanyId 			 = null;		// 公司發票統一編號

	private CheckBox checkBoxInvoiceAddress 		 = null;        // 收件人地址是否同發票地址
	/**
	 * Kept only so it can be installed on checkBoxInvoiceAddress; this view never reads that box's
	 * checked state itself.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
	private AddressView addressView 				 = null;		// 發票地址 - 郵遞區號
	private EditTextHidden editInvoiceAddress 		 = null; 		// 發票地址 - 地址
	private CheckBox checkBoxAgreement		 		 = null;		// 是否同意授權

	/**
	 * Null until setData runs; the validity checks treat null as missing data, but the carrier
	 * getters dereference it directly.
	 */
	private OrderPreviewResponse carrier 			 = null;		// 載具資訊
	
	public PaymentInvoiceView(Context context) {
		super(context);
		initViews();
	}

	public PaymentInvoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/** 設定選項內容(0:電子發票，1公司發票，2捐贈單位) */
	private void setRadioButton(int type) {
		// The indices here are 0, 1 and 2, which differ from the codes getType returns (0, 2 and
		// 3); any other value changes nothing.
		if (type == 0) {
			radioElectronic.setChecked(true);
			radioCompany.setChecked  (false);
			radioDonation.setChecked (false);
			
			layoutElectronic.setVisibility(VISIBLE);
			layoutCompany.setVisibility   (GONE);
			layoutDonation.setVisibility  (GONE);
			
			// Electronic and donation invoices hide the address rows; only the company branch
			// shows them.
			setAddressFieldsVisible(false);
		} else if (type == 1) {
			radioElectronic.setChecked(false);
			radioCompany.setChecked   (true);
			radioDonation.setChecked  (false);
			
			layoutElectronic.setVisibility(GONE);
			layoutCompany.setVisibility   (VISIBLE);
			layoutDonation.setVisibility  (GONE);
			
			setAddressFieldsVisible(true);
		} else if (type == 2) {
			radioElectronic.setChecked(false);
			radioCompany.setChecked   (false);
			radioDonation.setChecked  (true);
			
			layoutElectronic.setVisibility(GONE);
			layoutCompany.setVisibility   (GONE);
			layoutDonation.setVisibility  (VISIBLE);
			
			setAddressFieldsVisible(false);
		}
	}
	
	/** 初始化畫面元件 */
	public void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
		// calls below search the inflated children.
		inflater.inflate(R.layout.view_payment_invoice, this, true);
		
		// 發票類型
		TextView textType = (TextView)findViewById(R.id.textView4);
		textType.setText(Html.fromHtml("<font color=\"red\">*</font>發票類型"));
		
		// 電子發票
		radioElectronic = (RadioButton)findViewById(R.id.radioButton1);
		radioElectronic.setOnClickListener(this);
		// Electronic is the default selection, which matches the company and donation panels being
		// hidden just below.
		radioElectronic.setChecked(true);
		
		layoutElectronic = (RelativeLayout)findViewById(R.id.relativeLayout1);
		
		textCarrierCode = (TextView)findViewById(R.id.textView9);
		
		textHelpElectronic = (TextView)findViewById(R.id.textView6);
		textHelpElectronic.setOnClickListener(this);
		
		// 公司發票
		radioCompany = (RadioButton)findViewById(R.id.radioButton2);
		radioCompany.setOnClickListener(this);
		
		layoutCompany = (LinearLayout)findViewById(R.id.linearLayout2);
		layoutCompany.setVisibility(GONE);
		
		editCompanyTitle = (EditTextHidden)findViewById(R.id.editTextHidden1);
		
		editCompanyId = (EditTextHidden)findViewById(R.id.editTextHidden2);
		
		// 捐贈單位
		radioDonation = (RadioButton)findViewById(R.id.radioButton3);
		radioDonation.setOnClickListener(this);
		
		layoutDonation = (RelativeLayout)findViewById(R.id.relativeLayout2);
		layoutDonation.setVisibility(GONE);
		
		textCarrierName = (TextView)findViewById(R.id.textView5);
		
		textHelpDonation = (TextView)findViewById(R.id.textView11);
		textHelpDonation.setOnClickListener(this);
		//=====================================================================================
		// 發票地址資訊
		layoutAddressFirst = (LinearLayout)findViewById(R.id.linearLayout4);
		layoutAddressSecond = (LinearLayout)findViewById(R.id.linearLayout5);
		layoutAddressThird = (LinearLayout)findViewById(R.id.linearLayout6);
				
		// 收件人地址是否同發票地址
		checkBoxInvoiceAddress = (CheckBox)findViewById(R.id.checkBox_invoiceaddress);		

		addressView = (AddressView)findViewById(R.id.addressView1);
		
		editInvoiceAddress = (EditTextHidden)findViewById(R.id.editTextHidden3);
		editInvoiceAddress.setHiddenType(5);
		
		// 預設隱藏所有欄位
		setAddressFieldsVisible(false);
		
		// 同意授權
		checkBoxAgreement = (CheckBox)findViewById(R.id.checkBox1);
		// 附加連結文字.
		SpannableString spannableString = new SpannableString("本人已確實詳細閱讀並同意所有授權折讓內容");
		// Indices 14 to 18, end exclusive, cover the four characters 授權折讓, so only that phrase
		// becomes the tappable AgreementSpan.
		spannableString.setSpan(new AgreementSpan(this), 14, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 設定內容
		checkBoxAgreement.setText(spannableString);
		// LinkMovementMethod is what passes taps inside the text on to the clickable span.
		checkBoxAgreement.setMovementMethod(LinkMovementMethod.getInstance());
		// 設定預設同意
		checkBoxAgreement.setChecked(true);
	}
	
	/** 載入地址清單 */
	public void loadAddressList(AddressSource source) {
		// The loader is closed right after its list is handed to the AddressView, so it is not
		// kept between calls.
		AddressLoader address = new AddressLoader(source);
		
		ArrayList list = address.getAddressList();
		addressView.setAddressData(list);
		address.close();
	}
	
	/**
	 * Only loads the address list; unlike the recipient form, nothing saved is restored here.
	 */
	public void init(AddressSource source) {
		loadAddressList(source);
	}

	public String validate() {
		return getErrorMessage();
	}

	/**
	 * Clears the company title, company ID and invoice address; the radio choice and the agreement
	 * box keep their state.
	 */
	public void prepareInput() {
		clearFields();
	}

	/** 設定縣市區鄉鎮 */
	public void setCityArea(String city, String area) {
		addressView.selectCityArea(city, area);
	}
	
	/** 設定地址欄位顯示或隱藏 */
	public void setAddressFieldsVisible(boolean visible) {
		if (visible) {
			layoutAddressFirst.setVisibility (VISIBLE);
			layoutAddressSecond.setVisibility(VISIBLE);
			layoutAddressThird.setVisibility (VISIBLE);
		} else {
			layoutAddressFirst.setVisibility (GONE);
			layoutAddressSecond.setVisibility(GONE);
			layoutAddressThird.setVisibility (GONE);
		}
	}
	
	/**
	 * Returns an empty string when every check passes, otherwise one newline-terminated message
	 * per problem, so several errors can be shown together.
	 */
	public  String getErrorMessage() {
		StringBuilder builder = new StringBuilder();
		String invoiceAddr = editInvoiceAddress.getText().toString();
		
		if (radioElectronic.isChecked()) {	// 檢查電子發票
			// Both electronic and donation invoices need a carrier whose carrierStatus is exactly
			// "000"; a null carrier also counts as missing.
			if (carrier == null || !carrier.carrierStatus.equals("000")) {
				builder.append("查無電子發票資訊\n");
			}
		}
		
		if (radioCompany.isChecked()) {		// 檢查公司發票
			// A title made only of spaces counts as empty because of the trim.
			if (editCompanyTitle.getText().toString().trim().equals("")) {
				builder.append("未輸入發票抬頭\n");
			}
			
			if (editCompanyId	.getText().toString().trim().equals("")) {
				builder.append("未輸入統一編號\n");
			}
		}
		
		if (radioDonation.isChecked()) {		// 檢查捐贈發票
			if (carrier == null || !carrier.carrierStatus.equals("000")) {
				builder.append("查無捐贈單位\n");
			}
		}
		
		// getType returns 2 for a company invoice and 1 only when no radio is checked, so these
		// address checks run in those two cases; for a company invoice this matches setRadioButton
		// showing the address rows.
		if (getType() == 1 || getType() == 2) {
			/** 檢查發票相關地址 */
			if (addressView.getZip().equals("---")) {
				// A zip of "---" is taken to mean that no district has been chosen.
				builder.append("請選擇中獎寄送地址\n");
			}
			/** 檢查發票地址詳細內容是否包含號碼 */
			if(invoiceAddr.contains("號") || invoiceAddr.contains("号")) {
			} else {
				// The detail text must contain 號 or its simplified form 号; for example "中山路" fails
				// and "中山路10號" passes.
				builder.append("發票中獎寄送地址格式錯誤\n");
			}
		}
		
		// 是否同意授權, 必須同意
		if (!checkBoxAgreement.isChecked()) {
			// The agreement box starts checked in initViews, so this message appears only after
			// the user unticks it.
			builder.append("未同意授權\n");
		}
		
		return builder.toString();
	}

	/** 清除相關欄位內容 */
	public void clearFields() {
		editCompanyTitle.clearHiddenText();
		editCompanyId.clearHiddenText();
		editInvoiceAddress.clearHiddenText();
	}
	
	/** 取得發票地址 */
	public String getAddress() {
		return editInvoiceAddress.getText().toString();
	}
	
	/** 取得載具ID */
	public String getCarrieID() {
		// carrier is dereferenced without a null check, so setData must have run first; the same
		// holds for getCarrierType, getGIVECode and getGIVEName.
		return carrier.carrierCode;
	}
	
	/** 取得載具類型 */
	public int getCarrierType () {
		return carrier.carrierType;
	}
	
	/** 取得縣市名稱 */
	public String getCity() {
		return addressView.getCity();
	}
	
	/** 取得公司統一編號 */
	public String getCompanyID() {
		// Trimmed just as in getErrorMessage, so the value that was checked and the value returned
		// agree.
		return editCompanyId.getText().toString().trim();
	}
	
	/** 取得公司發票抬頭 */
	public String getCompanyTitle() {
		return editCompanyTitle.getText().toString().trim();
	}
	
	/** 取得區鄉名稱 */
	public String getConty() {
		return addressView.getConty();
	}
	
	/** 取得捐贈單位ID */
	public String getGIVECode() {
		return carrier.giveCode;
	}
	
	/** 取得捐贈單位名稱 */
	public String getGIVEName() {
		return carrier.giveName;
	}
	
	/** 取得目前發票類型(0:電子發票，1:其他，2:公司發票，3:捐贈發票) */
	public int getType() {
		// 電子發票
		if (radioElectronic.isChecked()) {
			// These codes differ from setRadioButton's indices: company is 2 and donation is 3
			// here, and 1 means that no radio is checked.
			return 0;
		// 其他發票
		} else {
			// 公司發票
			if (radioCompany.isChecked()) {
				return 2;
			// 捐贈發票
			} else if (radioDonation.isChecked()) {
				return 3;
			// 其他
			} else {
				return 1;
			}
		}
	}
	
	/** 取得郵遞區號 */
	public String getZip() {
		return addressView.getZip();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();	
		
		// Each radio goes through setRadioButton, so the other two are unchecked and their panels
		// hidden.
		if (id == radioElectronic.getId()) {	// 電子發票
			setRadioButton(0);
		} else if (id == radioCompany.getId()) {// 公司發票
			setRadioButton(1);
		} else if (id == radioDonation.getId()) {// 捐贈單位
			setRadioButton(2);
		} else if (id == textHelpElectronic.getId()) {	// 電子發票
			// Both help links open the same InvoiceAgreementDialog.
			InvoiceAgreementDialog dialog = new InvoiceAgreementDialog(getContext());
			dialog.show();
		} else if (id == textHelpDonation.getId()) {	// 捐贈單位
			InvoiceAgreementDialog dialog = new InvoiceAgreementDialog(getContext());
			dialog.show();
		}
	}
	
	/** 設定發票地址 */
	public void setAddress(String address) {
		editInvoiceAddress.setHiddenText(address);
	}
	
	/** 設定購買商品發票資訊 */
	public void setData(OrderPreviewResponse data) {
		// Stored first; the validity checks and carrier getters read this field.
		this.carrier = data;
		
		String strCode = "";
		
		// 發票條碼顯示BASE64解碼字串
		try {
			// The carrier code arrives Base64-encoded and is shown as UTF-8 text; if decoding
			// throws, the raw code is displayed instead.
			byte[] code = Base64.decode(carrier.carrierCode, Base64.DEFAULT);
			strCode		= new String(code, "UTF-8");
		} catch(Exception e) {
			strCode 	= carrier.carrierCode;
		}
		// 電子發票
		textCarrierCode.setText(strCode);
		// 捐贈單位
		textCarrierName.setText(carrier.giveCode + "/" + carrier.giveName);
		
		// 設定選項
		try {
			// The selection below runs after a 100 ms pause on the calling thread; if anything in
			// the block throws, the exception is discarded and the radios stay as they were.
			Thread.sleep(100);
			
			// Invoice types 0, 1 and 2 all select the electronic radio and 3 selects donation; any
			// other value leaves the current selection untouched.
			switch (carrier.invoiceType) {
				case 0:
				case 1:
				case 2:
					setRadioButton(0);
					break;
				case 3:		// 捐贈單位
					setRadioButton(2);
					break;
				default:
					break;
			}
		} catch(Exception e) {
			
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Only the address picker and the invoice address field follow the flag; the radios,
		// company fields and checkboxes keep their own enabled state.
		super.setEnabled(enabled);
		
		addressView.setAddressEnable(enabled);
		editInvoiceAddress.setEnabled(enabled);
	}
	
	/** 設置發票地址勾選事件 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		// The listener is kept in a field and handed straight to the checkbox; any reaction to the
		// tick is left to the caller's listener.
		this.checkedChangeListener = checkedChangeListener;
		checkBoxInvoiceAddress.setOnCheckedChangeListener(this.checkedChangeListener);
	}
}
