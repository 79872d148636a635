/*
 * Collects the recipient's name, phones and address and checks them before an order is placed.
 * init loads the city and district list into the AddressView and then fills the fields from values
 * saved under the current user's id. saveData writes the same six values back, with keys prefixed
 * by that id. validateInput returns an empty string when every check passes, and setEditable
 * enables or disables all inputs together.
 */
package com.solnonia.view.Payment;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.data.AddressLoader;
import com.solnonia.data.AddressSource;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AddressView.AddressView;
import com.solnonia.view.EditTextHidden.EditTextHidden;

import java.util.ArrayList;

/**
 * Recipient form holding name, mobile, phone and delivery address, with per-user save and restore
 * through PrefsHelper.
 */
public class PaymentReciverDataView extends LinearLayout {
	private EditTextHidden editName        	 		 = null;		// 收件人姓名
	private EditTextHidden editPhoneMobile 	  		 = null;		// 手機號碼
	private EditTextHidden editPhoneTel     		 = null;		// 電話號碼
	private AddressView addressView 				 = null;		// 郵遞區號
	private EditTextHidden editAddress	 	  		 = null;		// 寄送地址
	
	public PaymentReciverDataView(Context context) {
		super(context);
		initViews();
	}

	public PaymentReciverDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/** 初始化畫面 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_payment_reciverdata, this, true);
		
		TextView textName = (TextView)findViewById(R.id.textView2);
		textName.setText(Html.fromHtml("<font color=\"red\">*</font>收件人姓名"));
		
		TextView textMobile = (TextView)findViewById(R.id.textView5);
		textMobile.setText(Html.fromHtml("<font color=\"red\">*</font>手機或電話"));
		
		TextView textAddress = (TextView)findViewById(R.id.textView3);
		textAddress.setText(Html.fromHtml("<font color=\"red\">*</font>地址"));
		
		editName = (EditTextHidden)findViewById(R.id.editTextHidden1);
		editName.setHiddenType(2);
		
		editPhoneMobile = (EditTextHidden)findViewById(R.id.editTextHidden2);
		editPhoneMobile.setHiddenType(3);
		
		editPhoneTel = (EditTextHidden)findViewById(R.id.editTextHidden4);
		editPhoneTel.setHiddenType(3);
		
		addressView = (AddressView)findViewById(R.id.addressView1);
		editAddress = (EditTextHidden)findViewById(R.id.editTextHidden3);
		editAddress.setHiddenType(5);
		
		// Every input starts enabled; callers can lock the form later through setEditable.
		setEditable(true);
	}
	
	/** 確認是否輸入有誤, 回傳錯誤訊息(沒錯為空值) */
	public  String validateInput(boolean isNumber) {
		// Collects one newline-terminated message per failed check. The name format is checked
		// only when isNumber is true, and a bad format reuses the missing-name message.
		StringBuilder builder  = new StringBuilder();
		
		String rcvAddr = editAddress.getText().toString();	// 收件地址
		
		// 檢查收件人名字
		if (editName.getText().toString().equals("")) {
			builder.append("請輸入收件人名字\n");
			
		} else {
			// 檢查收件人姓名格式
            if (isNumber && !UrlUtils.isValidName(editName.getText().toString())) {
            	builder.append("請輸入收件人名字\n");
            }
		}
		
		// 檢查收件人手機是否為10碼
		if (!UrlUtils.isValidMobile(getPhoneMobile())) {
			// Only the mobile field is validated, through UrlUtils.isValidMobile; the landline
			// field is never checked, so a landline alone does not pass.
			builder.append("請輸入不含符號的10位數字手機號碼\n");
		}
		// 檢查縣市區域
		if (addressView.getZip().equals("---")) {
			// A zip of "---" is taken to mean that no city or district has been chosen;
			// restoreData also uses "---" as the default for values that were never saved.
			builder.append("請選擇縣市區域\n");
		}
		// 檢查地址是否包含號碼
		if(rcvAddr.contains("號") || rcvAddr.contains("号")) {
		} else {
			// The street text must contain 號 or 号, the same rule the invoice address follows.
			builder.append("地址資訊有誤，請輸入正確資訊\n");
		}
		
		return builder.toString();
	}
	
	/** 清除表單資料 */
	public void clearFields() {
		editName.clearHiddenText();
		editPhoneMobile.clearHiddenText();
		editPhoneTel.clearHiddenText();
		editAddress.clearHiddenText();
	}
	
	/** 載入地址清單 */
	public void loadAddressList(AddressSource source) {
		AddressLoader load = new AddressLoader(source);
		
		ArrayList list = load.getAddressList();
		
		addressView.setAddressData(list);
		// The loader is closed once its list has been handed to the AddressView.
		load.close();
	}
	
	/** Loads the address list and restores the saved recipient. */
	public void init(AddressSource source) {
		loadAddressList(source);
		restoreData();
	}

	public String validate(boolean isNumber) {
		return validateInput(isNumber);
	}

	public void prepareInput() {
		clearFields();
	}

	/** 設置縣市區鄉鎮 */
	public void setCityArea(String city, String area) {
		addressView.selectCityArea(city, area);
	}
	
	/** 儲存個資 */
	public void saveData() {
		PrefsHelper.init();
		// Keys are prefixed with the stored user_uid, so each account on the device keeps its own
		// recipient; if no uid is saved, the prefix is empty.
		String uid = PrefsHelper.getString("user_uid", "");
		
		PrefsHelper.init();
		// Six values are written: the name, both phones, the city, the district and the street
		// address, each as it currently reads.
		PrefsHelper.putString(uid + "ReciverName", 		  getName());
		PrefsHelper.init();
		PrefsHelper.putString(uid + "ReciverPhoneMobile",   getPhoneMobile());
		PrefsHelper.init();
		PrefsHelper.putString(uid + "ReciverPhoneTel", 	  getPhoneTel());
		PrefsHelper.init();
		PrefsHelper.putString(uid + "ReciverCity", 		  getCity());
		PrefsHelper.init();
		PrefsHelper.putString(uid + "ReciverConty", 		  getConty());
		PrefsHelper.init();
		PrefsHelper.putString(uid + "ReciverAddress", 	  getAddress());
	}
	
	/** 還原個資 */
	public void restoreData() {
		PrefsHelper.init();
		// Reads with the same uid prefix as saveData; missing text keys fall back to empty, and
		// city and district fall back to "---".
		String uid = PrefsHelper.getString("user_uid", "");
		
		PrefsHelper.init();
		setName		   	   (PrefsHelper.getString(uid + "ReciverName",   	  ""));
		PrefsHelper.init();
		setPhoneMobile     (PrefsHelper.getString(uid + "ReciverPhoneMobile",   ""));
		PrefsHelper.init();
		setPhoneTel		   (PrefsHelper.getString(uid + "ReciverPhoneTel", 	   ""));
		PrefsHelper.init();
		String city 	 = PrefsHelper.getString(uid + "ReciverCity", "---");
		PrefsHelper.init();
		String area 	 = PrefsHelper.getString(uid + "ReciverConty", "---");
		// City and district are applied together through selectCityArea before the street text is
		// set.
		setCityArea(city, area);
		PrefsHelper.init();
		setAddress	   	   (PrefsHelper.getString(uid + "ReciverAddress", 	   ""));
	}
	
	/** 取得收件人地址 */
	public String getAddress() {
		return editAddress.getText().toString();
	}
	
	/** 取得收件人縣市 */
	public String getCity() {
		return addressView.getCity();
	}
	
	/** 取得收件人區域 */
	public String getConty() {
		return addressView.getConty();
	}
	
	/** 取得收件人姓名 */
	public String getName() {
		return editName.getText().toString();
	}
	
	/** 取得收件人手機號碼 */
	public String getPhoneMobile() {
		return editPhoneMobile.getText().toString();
	}
	
	/** 取得收件人電話號碼 */
	public String getPhoneTel() {
		return editPhoneTel.getText().toString();
	}
	
	/** 取得收件人郵遞區號 */
	public String getZip() {
		return addressView.getZip();
	}
	
	/** 設定收件人地址 */
	public void setAddress(String address) {
		editAddress.setHiddenText(address);
	}
	
	/** 設定是否可編輯內容 */
	public void setEditable(boolean enable) {
		// The AddressView is toggled through its own setAddressEnable, while the text fields use
		// setEnabled.
		editName.setEnabled		  (enable);
		editPhoneMobile.setEnabled(enable);
		editPhoneTel.setEnabled   (enable);
		editAddress.setEnabled    (enable);
		
		addressView.setAddressEnable(enable);
	}
	
	/** 設定收件人名稱 */
	public void setName(String name) {
		editName.setHiddenText(name);
	}
	
	/** 設定收件人手機 */
	public void setPhoneMobile(String mobile) {
		editPhoneMobile.setHiddenText(mobile);
	}
	
	/** 設定收件人電話 */
	public void setPhoneTel(String tel) {
		editPhoneTel.setHiddenText(tel);
	}
}
