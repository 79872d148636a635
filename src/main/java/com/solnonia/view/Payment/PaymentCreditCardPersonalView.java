/*
 * Builds a cardholder form with name, ID number, birthday, mobile and telephone, e-mail, city and
 * district, and street address, and marks each label with a red asterisk. Callers fill the city
 * list with loadAddressList and read problems with getErrorMessage. saveData and refresh move most
 * fields to and from PrefsHelper under keys prefixed by the stored user uid. getErrorMessage
 * returns an empty string when every check passes.
 */
package com.solnonia.view.Payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.data.AddressLoader;
import com.solnonia.data.AddressSource;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.AddressView.AddressView;
import com.solnonia.view.DateSelectView.DateSelectView;
import com.solnonia.view.EditTextHidden.EditTextHidden;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Silences the lint warning about case conversion without a locale, which the ID getter and setter
 * do through toUpperCase().
 */
@SuppressLint("DefaultLocale")
public class PaymentCreditCardPersonalView extends LinearLayout{
	
	private EditTextHidden nameField, idField, mobileField, telField, emailField, addressField;
	private DateSelectView birthdayView = null;
	private AddressView addressView = null;
	
	public PaymentCreditCardPersonalView(Context context) {
		super(context);
		this.initView();
	}
	
	public PaymentCreditCardPersonalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}
	
	/**
	 * Both constructors run this; it inflates the layout into this view, so every later
	 * findViewById call depends on that layout's IDs.
	 */
	public void initView() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.view_payment_creditcardpersonal, this, true);
		((TextView)this.findViewById(R.id.textView2)).setText(Html.fromHtml("<font color=\"red\">*</font>持卡人姓名"));
		((TextView)this.findViewById(R.id.textView3)).setText(Html.fromHtml("<font color=\"red\">*</font>身分證字號"));
		((TextView)this.findViewById(R.id.textView4)).setText(Html.fromHtml("<font color=\"red\">*</font>生日"));
		((TextView)this.findViewById(R.id.textView5)).setText(Html.fromHtml("<font color=\"red\">*</font>手機或電話"));
		((TextView)this.findViewById(R.id.textView6)).setText(Html.fromHtml("<font color=\"red\">*</font>E-mail"));
		((TextView)this.findViewById(R.id.textView7)).setText(Html.fromHtml("<font color=\"red\">*</font>地址"));
		
		nameField = (EditTextHidden)this.findViewById(R.id.editTextHidden1);
		// Each field gets a hidden type given as a bare number; the mobile and telephone fields
		// share type 3.
		nameField.setHiddenType(2);
		idField = (EditTextHidden)this.findViewById(R.id.editTextHidden2);
		idField.setHiddenType(1);
		mobileField = (EditTextHidden)this.findViewById(R.id.editTextHidden3);
		mobileField.setHiddenType(3);
		telField = (EditTextHidden)this.findViewById(R.id.editTextHidden6);
		telField.setHiddenType(3);
		emailField = (EditTextHidden)this.findViewById(R.id.editTextHidden4);
		emailField.setHiddenType(4);
		addressField = (EditTextHidden)this.findViewById(R.id.editTextHidden_address);
		addressField.setHiddenType(5);
		
		birthdayView = (DateSelectView)this.findViewById(R.id.dateSelectView1);
		// The birthday year list runs from 90 years to 12 years before the current year: with
		// current year Y, the first year is Y-90 and the last is Y-12.
		int nowyear = Calendar.getInstance().get(Calendar.YEAR);
		birthdayView.setYearRange(nowyear - 90, nowyear - 12, 1980);
		birthdayView.setPlaceholders("---", "---", "---");
		addressView = (AddressView)this.findViewById(R.id.addressView1);
	}
	
	/**
	 * Reads the city list once through a new AddressLoader and closes the loader after handing the
	 * list to the address view. Profile type 1 adds a red note to the mobile and e-mail labels and
	 * hides the telephone row; any other type keeps the labels set in initView.
	 */
	public void loadAddressList(AddressSource addrSource, int profileType) {
		AddressLoader aloader = new AddressLoader(addrSource);
		ArrayList citys = aloader.getAddressData();
		this.addressView.setAddressData(citys);
		aloader.close();
		if(profileType == 1) {
			((TextView)this.findViewById(R.id.textView5)).
				setText(Html.fromHtml("<font color=\"red\">*</font>手機<br><font color=\"red\">(傳送憑證)</font>"));
			((TextView)this.findViewById(R.id.textView6)).
				setText(Html.fromHtml("<font color=\"red\">*</font>E-mail<br><font color=\"red\">(傳送憑證)</font>"));
			((LinearLayout)this.findViewById(R.id.ll_telephone)).setVisibility(View.GONE);
		}
	}
	
	public void setCityAndConty(String city, String conty) {
		this.addressView.selectCityAndConty(city, conty);
	}
	
	/**
	 * Checks run in a fixed order, and each failure appends one line ending in a newline, so the
	 * result can hold several messages. Only the mobile number is checked, never the telephone,
	 * and the ID is checked only for being empty.
	 */
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder("");
		String address = this.addressField.getText().toString();
		// The name must be non-empty and pass UrlUtils.isValidName.
		if(this.nameField.getText().toString().equals("") ||
				!UrlUtils.isValidName(this.nameField.getText().toString())) {
			sb.append("請輸入您信用卡持卡的中文名字\n");
		}
		
		if(this.idField.getText().toString().equals("") ) {
			sb.append("請重新輸入正確身份證字號或居留證號\n");
		}
		
		if(this.birthdayView.getDateYear().equals("---") ||
			this.birthdayView.getDateMonth().equals("---") ||
			this.birthdayView.getDateDay().equals("---")) {
			sb.append("請選擇出生年月日\n");
		}
		
		if(!UrlUtils.isValidMobile(this.getPhoneMobile())) {
			sb.append("請輸入不含符號的10位數字手機號碼\n");
		}
		
		if(!UrlUtils.isValidEmail(this.emailField.getText().toString())) {
			sb.append("E-mail格式錯誤\n");
		}
		
		// "---" is the unselected marker; refresh also uses it as the default city and district.
		if(this.addressView.getZip().equals("---")) {
			sb.append("請選擇縣市區域\n");
		}
		// The address passes only if it contains the house-number character in either its
		// traditional or its simplified form.
		if(address.contains("號") || address.contains("号")) {
			
		} else {
			sb.append("地址資訊有誤，請輸入正確資訊\n");
		}
		return sb.toString();
	}
	
	/**
	 * Clears only the six text fields; the birthday and city selections keep their values.
	 */
	public void clearFields() {
		this.nameField.clear();
		this.idField.clear();
		this.mobileField.clear();
		this.telField.clear();
		this.emailField.clear();
		this.addressField.clear();
	}
	
	// 以使用者 uid 為 key 儲存此頁的購買人資料
	public void saveData() {
		// The ID number and birthday are not among the saved keys, so refresh leaves those inputs
		// as they are.
		String uid = PrefsHelper.getInstance().getString("user_uid", "");
		PrefsHelper.getInstance().putString(uid + "BuyerName", this.getName());
		PrefsHelper.getInstance().putString(uid + "BuyerPhoneMobile", this.getPhoneMobile());
		PrefsHelper.getInstance().putString(uid + "BuyerPhoneTel", this.getPhoneTel());
		PrefsHelper.getInstance().putString(uid + "BuyerEmail", this.getEmail());
		PrefsHelper.getInstance().putString(uid + "BuyerCity", this.getCity());
		PrefsHelper.getInstance().putString(uid + "BuyerConty", this.getConty());
		PrefsHelper.getInstance().putString(uid + "BuyerAddress", this.getAddress());
	}
	
	// 讀回此頁已儲存的購買人資料
	public void refresh() {
		String uid = PrefsHelper.getInstance().getString("user_uid", "");

		this.setName(PrefsHelper.getInstance().getString(uid + "BuyerName", ""));
		this.setPhoneMobile(PrefsHelper.getInstance().getString(uid + "BuyerPhoneMobile", ""));
		this.setPhoneTel(PrefsHelper.getInstance().getString(uid + "BuyerPhoneTel", ""));
		this.setEmail(PrefsHelper.getInstance().getString(uid + "BuyerEmail", ""));
		// A missing city or district defaults to "---", the same marker getErrorMessage treats as
		// unselected.
		String city = PrefsHelper.getInstance().getString(uid + "BuyerCity", "---");
		String conty = PrefsHelper.getInstance().getString(uid + "BuyerConty", "---");
		this.setCityAndConty(city, conty);
		this.setAddress(PrefsHelper.getInstance().getString(uid + "BuyerAddress", ""));
	}
	
	//getter
	public String getAddress() { return this.addressField.getText().toString(); }
	/**
	 * The birthday parts come back as ints from the date selector, while validation reads the
	 * string forms.
	 */
	public int getBirthdayDay() { return this.birthdayView.getDateDayint(); }
	public int getBirthdayMonth() { return this.birthdayView.getDateMonthint(); }
	public int getBirthdayYear() { return this.birthdayView.getDateYearint(); }
	public String getCity() { return this.addressView.getCity(); }
	public String getConty() { return this.addressView.getConty(); }
	public String getZip() { return this.addressView.getZip(); }
	public String getEmail() { return this.emailField.getText().toString(); }
	public String getName() { return this.nameField.getText().toString(); }
	/**
	 * Upper-cased on read as well as on write, so an ID typed in lower case comes back
	 * upper-cased.
	 */
	public String getPersionalID() { return this.idField.getText().toString().toUpperCase(); }
	public String getPhoneMobile() { return this.mobileField.getText().toString(); }
	public String getPhoneTel() { return this.telField.getText().toString(); }
	
	//setter
	public void setAddress(String addr) { this.addressField.setHiddenText(addr); }
	public void setEmail(String email) { this.emailField.setHiddenText(email); }
	public void setName(String name) { this.nameField.setHiddenText(name); }
	public void setPersionalID(String persionalid) { this.idField.setHiddenText(persionalid.toUpperCase()); }
	public void setPhoneMobile(String phonemobile) { this.mobileField.setHiddenText(phonemobile); }
	public void setPhoneTel(String phonetel) { this.telField.setHiddenText(phonetel); }
	
}
