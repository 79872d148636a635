/*
 * Builds a credit card form with four card number parts, a check code, expiry month and year
 * spinners, a card type spinner and a type radio group. The constructors only bind views. init
 * must then be called to fill the spinners, apply the card parts and type saved under the user uid
 * in PrefsHelper, and attach the text watchers last. getErrorMessage returns an empty string when
 * all checks pass, and saveData writes back the number parts and the type.
 */
package com.solnonia.view.Payment;

import android.content.Context;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnonia.util.PrefsHelper;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.EditTextHidden.EditTextHidden;

import java.util.Calendar;

public class PaymentCreditCardView extends LinearLayout {
	
	private TextView reminderText = null;
	private Spinner typeSpinner = null;
	/**
	 * Holds a single combined entry, so getCreditType can only return this string, and
	 * setCredittype can only select position 0.
	 */
	private final String[] cardTypes = new String[] { "VISA、MasterCard、JCB" };
	/**
	 * Position 0 is the unselected marker and positions 1 to 12 are months, so a spinner position
	 * equals its month number.
	 */
	private final String[] monthNames = new String[] { "---", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
	/**
	 * One marker slot plus 20 years, filled by loadSpinnerData.
	 */
	private String[] yearNames = new String[21];
	private ArrayAdapter typeAdapter, monthAdapter, yearAdapter;
	TextView cardCheckHint;
	EditTextHidden card1Field, card2Field, card3Field, card4Field, checkCodeField, extraField, extraField2;
	/**
	 * Shared watcher instances: one serves all four number parts and one serves the check code,
	 * and both are created with this view.
	 */
	TextWatcher cardNumberWatcher = new CardNumberTextWatcher(this);
	TextWatcher cardCheckWatcher = new CardCheckTextWatcher(this);
	private Spinner monthSpinner, yearSpinner;
	private RadioGroup typeRadioGroup;
	private RadioGroup.OnCheckedChangeListener creditTypeListener = new CreditTypeCheckListener(this);

	public PaymentCreditCardView(Context context) {
		super(context);
		this.initViews();
	}
	
	public PaymentCreditCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}
	
	/**
	 * Maps a single brand name to a code; unknown names, including the combined entry in
	 * cardTypes, fall back to 0 like VISA, and a null type throws.
	 */
	public int getCreditTypeCode(String type) {
		if(type.equals("VISA")) {
			return 0;
		} else if(type.equals("MasterCard")) {
			return 1;
		} else if(type.equals("JCB")) {
			return 2;
		} else {
			return 0;
		}
	}
	
	/**
	 * Only binds views and the radio group listener; the spinners have no adapters until
	 * loadSpinnerData runs.
	 */
	public void initViews() {
		LayoutInflater.from(this.getContext()).inflate(R.layout.view_payment_creditcard, this, true);
		((TextView)this.findViewById(R.id.textView8)).setText(Html.fromHtml("<font color=\"red\">*</font>信用卡卡號"));
		((TextView)this.findViewById(R.id.textView4)).setText(Html.fromHtml("<font color=\"red\">*</font>有效期限"));
		this.cardCheckHint = (TextView)this.findViewById(R.id.textView5);
		this.cardCheckHint.setText(Html.fromHtml("<font color=\"red\">*</font>卡片後3碼"));
		this.reminderText = (TextView)this.findViewById(R.id.textView1);
		this.reminderText.setText(Html.fromHtml("<font color=\"red\">提醒您:進行付款交易時，請使用訂購人本人所持有之信用卡付款消費！本APP使用SSL 128bits最高安全等級加密。</font>"));
		this.typeSpinner = (Spinner)this.findViewById(R.id.spinner1);
		
		this.card1Field = (EditTextHidden)this.findViewById(R.id.editTextHidden1);
		this.card1Field.setHiddenType(0);
		this.card2Field = (EditTextHidden)this.findViewById(R.id.editTextHidden2);
		this.card2Field.setHiddenType(1);
		this.card3Field = (EditTextHidden)this.findViewById(R.id.editTextHidden3);
		this.card3Field.setHiddenType(1);
		this.card4Field = (EditTextHidden)this.findViewById(R.id.editTextHidden4);
		this.card4Field.setHiddenType(1);
		this.checkCodeField = (EditTextHidden)this.findViewById(R.id.editTextHidden5);
		this.checkCodeField.setHiddenType(1);
		this.extraField = (EditTextHidden)this.findViewById(R.id.editTextHidden6);
		this.extraField.setHiddenType(1);
		this.extraField2 = (EditTextHidden)this.findViewById(R.id.editTextHidden7);
		this.extraField.setHiddenType(1);
		
		this.monthSpinner = (Spinner)this.findViewById(R.id.spinner2);
		this.yearSpinner = (Spinner)this.findViewById(R.id.spinner3);
		
		this.typeRadioGroup = (RadioGroup)this.findViewById(R.id.radioGroup01);
		this.typeRadioGroup.setOnCheckedChangeListener(this.creditTypeListener);
	}
	
	/** Fills the spinners, restores the saved card and attaches the card watchers. */
	public void init() {
		// The spinners are filled before the saved values are applied, since setCredittype picks a
		// spinner position; the watchers are attached only after the restored text is set.
		loadSpinnerData();
		loadCreditInfo();
		card1Field.addTextChangedListener(cardNumberWatcher);
		card2Field.addTextChangedListener(cardNumberWatcher);
		card3Field.addTextChangedListener(cardNumberWatcher);
		card4Field.addTextChangedListener(cardNumberWatcher);
		checkCodeField.addTextChangedListener(cardCheckWatcher);
	}

	public void loadSpinnerData() {
		Calendar now = Calendar.getInstance();
		int nowyear = now.get(Calendar.YEAR);
		int nowmonth = now.get(Calendar.MONTH) + 1;
		this.typeAdapter = new ArrayAdapter(this.getContext(), R.layout.spinner_address, this.cardTypes);
		this.typeAdapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		this.typeSpinner.setAdapter(this.typeAdapter);
		
		this.monthAdapter = new ArrayAdapter(this.getContext(), R.layout.spinner_address, this.monthNames);
		this.monthAdapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		this.monthSpinner.setAdapter(this.monthAdapter);
		
		this.yearNames[0] = "---";
		// With current year Y, positions 1 to 20 hold Y to Y+19, so an expiry can be picked up to
		// 19 years ahead.
		for(int i = 0; i < 20; i++) {
			this.yearNames[i + 1] = String.valueOf(nowyear + i);
		}
		this.yearAdapter = new ArrayAdapter(this.getContext(), R.layout.spinner_address, this.yearNames);
		this.yearAdapter.setDropDownViewResource(R.layout.spinner_classification_dropdown);
		this.yearSpinner.setAdapter(this.yearAdapter);
	}
	
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder("");
		// The card parts and check code are tested only for being empty, not for length or digits;
		// month and year must both be off the "---" marker.
		if(this.card1Field.getText().toString().equals("") ||
				this.card2Field.getText().toString().equals("") ||
				this.card3Field.getText().toString().equals("") ||
				this.card4Field.getText().toString().equals("")) {
			sb.append("請輸入信用卡卡號\n");
		}
		if(this.checkCodeField.getText().toString().equals("")) {
			sb.append("請輸入卡片背後簽名欄上最後3碼數字\n");
		}
		if(this.getCreditYear().equals("---")||
				this.getCreditMonth().equals("---")) {
			sb.append("請選擇信用卡有效日期\n");
		}
		return sb.toString();
	}
	
	/**
	 * Leaves the spinners and the two extra fields untouched.
	 */
	public void clearFields() {
		this.card1Field.clear();
		this.card2Field.clear();
		this.card3Field.clear();
		this.card4Field.clear();
		this.checkCodeField.clear();
	}
	
	// 以使用者 uid 為 key 儲存此頁的信用卡資料
	public void saveData() {
		// The check code and expiry are not saved, so loadCreditInfo restores only the number
		// parts and the type.
		String uid = PrefsHelper.getInstance().getString("user_uid", "");
		PrefsHelper.getInstance().putString(uid + "Credit1", this.getCredit1());
		PrefsHelper.getInstance().putString(uid + "Credit2", this.getCredit2());
		PrefsHelper.getInstance().putString(uid + "Credit3", this.getCredit3());
		PrefsHelper.getInstance().putString(uid + "Credit4", this.getCredit4());
		PrefsHelper.getInstance().putString(uid + "PayCreditType", this.getCreditType());
	}
	
	// 讀回此頁已儲存的信用卡資料
	public void loadCreditInfo() {
		String uid = PrefsHelper.getInstance().getString("user_uid", "");
		this.setCredit1(PrefsHelper.getInstance().getString(uid + "Credit1", ""));
		this.setCredit2(PrefsHelper.getInstance().getString(uid + "Credit2", ""));
		this.setCredit3(PrefsHelper.getInstance().getString(uid + "Credit3", ""));
		this.setCredit4(PrefsHelper.getInstance().getString(uid + "Credit4", ""));
		// The "VISA" default matches no entry in cardTypes, so setCredittype falls back to
		// position 0.
		this.setCredittype(PrefsHelper.getInstance().getString(uid + "PayCreditType", "VISA"));
	}
	
	public String getCredit1() { return this.card1Field.getText().toString(); }
	public String getCredit2() { return this.card2Field.getText().toString(); }
	public String getCredit3() { return this.card3Field.getText().toString(); }
	public String getCredit4() { return this.card4Field.getText().toString(); }
	public int getCreditCheck() {
		int rtn = 0;
		try {
			// Empty or non-numeric input leaves 0; leading zeros are lost, so "012" yields 12.
			rtn = Integer.valueOf(this.checkCodeField.getText().toString());
		} catch(Exception ex) { }
		return rtn;
	}
	/**
	 * Maps the spinner position straight back into the array the adapter was built from, so
	 * position 0 gives "---".
	 */
	public String getCreditMonth() { return this.monthNames[this.monthSpinner.getSelectedItemPosition()]; }
	public String getCreditType() { return this.cardTypes[this.typeSpinner.getSelectedItemPosition()]; }
	public String getCreditYear() { return this.yearNames[this.yearSpinner.getSelectedItemPosition()]; }
	
	public void setCredit1(String field) { this.card1Field.setHiddenText(field); }
	public void setCredit2(String field) { this.card2Field.setHiddenText(field); }
	public void setCredit3(String field) { this.card3Field.setHiddenText(field); }
	public void setCredit4(String field) { this.card4Field.setHiddenText(field); }
	public void setCreditMonth(String monthName) {
		// Selects the matching month name or falls back to position 0, the marker: "7" selects 7,
		// and "13" selects "---".
		int selection = 0;
		for(int i = 0; i < this.monthNames.length; i++) {
			if(monthName.equals(this.monthNames[i])) {
				selection = i;
				break;
			}
		}
		this.monthSpinner.setSelection(selection);
	}
	
	public void setCreditYear(String yearName) {
		// Years outside the 20 loaded ones select the marker at position 0.
		int selection = 0;
		for(int i = 0; i < this.yearNames.length; i++) {
			if(yearName.equals(this.yearNames[i])) {
				selection = i;
				break;
			}
		}
		this.yearSpinner.setSelection(selection);
	}
	
	public void setCredittype(String typeString) {
		int selection = 0;
		for(int i = 0; i < this.cardTypes.length; i++) {
			if(this.cardTypes[i].equals(typeString)) {
				selection = i;
				break;
			}
		}
		this.typeSpinner.setSelection(selection);
	}
	
	public void setEditable(boolean et) {
		// Toggles only the four card number parts; the check code and the spinners are not
		// touched.
		this.card1Field.setEnabled(et);
		this.card2Field.setEnabled(et);
		this.card3Field.setEnabled(et);
		this.card4Field.setEnabled(et);
	}
}
