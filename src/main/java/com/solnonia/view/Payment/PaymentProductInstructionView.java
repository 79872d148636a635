/*
 * Shows one product line at checkout and works out what the buyer pays after shipping and two
 * kinds of coupon. setData stores the product and fills the labels. Every amount is then
 * recomputed on demand from that product, the quantity held by StyleView and the text of the two
 * coupon fields. Typing in a coupon field runs onTextChanged, which clamps an entry that is too
 * large and refreshes the payable text, and a quantity change clears both coupons and reprices.
 * getErrorMessage repeats the limits as a final check.
 */
package com.solnonia.view.Payment;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.a.ProductInstruction;
import com.solnonia.util.UrlUtils;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.StyleView.OnStyleNumberChangeListener;
import com.solnonia.view.StyleView.StyleView;

public class PaymentProductInstructionView extends LinearLayout implements TextWatcher, OnStyleNumberChangeListener {
	private TextView textProductName 			= null;	// 商品名稱
	private TextView textSubtotal				= null;	// 小計
	private TextView textTotal					= null;	// 總計
	private TextView textFee					= null;	// 運費
	private StyleView styleView					= null;	// 商品規格
	private LinearLayout layoutEcoupon			= null;	// 電子禮券
	private LinearLayout layoutEcouponGift		= null;	// 贈品禮券
	private TextView textEcouponCount			= null;	// 電子禮券金額說明
	private TextView textGiftCount				= null;	// 贈品禮券金額說明
	private EditText editCoupon					= null;	// 使用電子禮券的金額
	private EditText editCouponGift				= null;	// 使用贈品禮券的金額
	private TextView textPayAmount				= null;	// 實際付款金額
	
	/**
	 * Null until setData runs; while it is null, getTotal and getFee return 0 because they swallow
	 * the exception.
	 */
	private ProductInstruction product 				= null;
	
	public PaymentProductInstructionView(Context context) {
		super(context);
		
		initViews();
	}

	public PaymentProductInstructionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_payment_productinstruction, this, true);
		
		// 商品名稱
		textProductName = (TextView)findViewById(R.id.textView2);
		// 小計
		textSubtotal = (TextView)findViewById(R.id.textView3);
		// 總計
		textTotal = (TextView)findViewById(R.id.textView7);
		// 運費
		textFee = (TextView)findViewById(R.id.textView9);
		// 商品規格
		styleView = (StyleView)findViewById(R.id.styleView1);
		// This view listens for quantity changes so that it can reprice and reset the coupons.
		styleView.setOnStyleNumberChangerListener(this);
		
		// 電子禮券
		layoutEcoupon = (LinearLayout)findViewById(R.id.linearLayout_ecoupon);
		// 贈品禮券
		layoutEcouponGift = (LinearLayout)findViewById(R.id.linearLayout_ecoupongift);
		// 電子禮券金額說明
		textEcouponCount = (TextView)findViewById(R.id.textView10);
		// 贈品禮券金額說明
		textGiftCount = (TextView)findViewById(R.id.textView13);
		// 輸入電子禮券使用金額
		editCoupon = (EditText)findViewById(R.id.editText1);
		// 輸入贈品禮券使用金額
		editCouponGift = (EditText)findViewById(R.id.editText2);
		// Both coupon fields share this view as their watcher, so onTextChanged cannot tell from
		// its arguments which field changed and uses focus instead.
		editCoupon.addTextChangedListener(this);
		editCouponGift.addTextChangedListener(this);
		
		// 實際付款金額
		textPayAmount = (TextView)findViewById(R.id.textView11);
	}
	
	/** 更新實際付款金額 */
	private void updateAmountText() {
		// 個數
		int quantity = getQuantity();
		// 實際付款金額
		int amount   = getAmount();
		
		// The amount is shown exactly as computed, so it can be negative if the coupons exceed
		// total plus fee.
		textPayAmount.setText(
				Html.fromHtml(
						"共" + quantity + 
						"件商品，實際付款金額:<font color=\"red\">" + 
						UrlUtils.formatPrice("" + amount) + "</font>"));
	}
	
	/** 設定價格 */
	private void setPrice (int quantity) {
		// 小計
		int subtotal = product.price;
		
		// 總計
		int total = getTotal();
		
		// 運費
		int fee = getFee();
		
		// The subtotal shows the unit price, while total and fee come from getTotal and getFee
		// using StyleView's current quantity rather than the parameter.
		textSubtotal.setText("小計:" + UrlUtils.formatPrice("" + subtotal));
		textTotal.setText(Html.fromHtml("總計:<<font color=\"red\">" + UrlUtils.formatPrice("" + total) + "</font>"));
		textFee.setText("運費:+" + UrlUtils.formatPrice("" + fee));
	}
	
	/**
	 * Collects one newline-terminated message per broken rule, or returns an empty string; with no
	 * product, only the product error is reported.
	 */
	public String getErrorMessage() {
		StringBuilder builder = new StringBuilder("");
		
		// 商品資訊錯誤
		if (product == null) {
			builder.append("商品資訊錯誤!\n");
		} else {
			// 電子禮券金額
			if (getKeyinCoupon() > product.ecouponAmount) {
				builder.append("請確認禮券金額, 不可超過總金額!\n");
			}
			// 贈品禮券金額
			if (getKeyinCouponGift() > product.giftCouponAmount) {
				builder.append("請確認獎品禮券金額, 不可超過總金額!\n");
			}
			// 總金額小於零
			if (getAmount() < 0) {
				builder.append("總金額錯誤!\n");
			}
			// 數量小於等於零
			if (getQuantity() <= 0) {
				builder.append("商品數量錯誤!\n");
			}
		}
		
		return builder.toString();
	}
	
	@Override
	public void onStyleNumberChanged(int number) {
		setPrice(number);
		
		// 移除監聽事件
		editCoupon.removeTextChangedListener(this);
		// Both watchers are removed before clearing, because setText would otherwise run
		// onTextChanged for each field; they are reattached once both fields are empty.
		editCouponGift.removeTextChangedListener(this);
		// 清除資料
		editCoupon.setText("");
		editCouponGift.setText("");
		// 重新設定監聽事件
		editCoupon.addTextChangedListener(this);
		editCouponGift.addTextChangedListener(this);
		
		// 更新實際付款金額
		updateAmountText();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/** 取得付款金額 */
	public int getAmount() {
		// getTotal, getFee and the coupon parsers catch their own exceptions, so this normally
		// returns total + fee − both coupons; for example, price 300, quantity 2, fee 80 and
		// coupons of 100 and 50 give 600 + 80 − 100 − 50 = 530.
		int amount = -1;
		
		try {
			amount  = getTotal();		 // 總計
			amount += getFee();	 		 // 運費
			amount -= getKeyinCoupon();	 // 電子禮券金額
			amount -= getKeyinCouponGift();	// 贈品禮券金額
		} catch(Exception e) {
			
		}
		
		return amount;
	}
	
	/** 取得運費 */
	public int getFee() {
		int totalFee = 0;
		
		try {
			
			// Shipping is charged only when freeShippingFlag is not 1 and the goods total is below
			// freeShippingThreshold; for example, with a threshold of 1000, a total of 600 pays
			// shippingFee and a total of 1000 pays nothing.
			if (product.freeShippingFlag != 1) {	// 非免運費
				// 實際商品總金額 小於 免運費金額
				if (getTotal() < product.freeShippingThreshold) {
					totalFee = product.shippingFee;
				}
			}
		} catch(Exception e) {
			
		}
		
		return totalFee;
	}
	
	/** 取得使用電子禮券金額 */
	public int getKeyinCoupon() {
		int keyinCoupon = 0;
			
		try {
			// Blank or non-numeric text makes valueOf throw, and the amount then reads as 0;
			// getKeyinCouponGift works the same way.
			keyinCoupon = Integer.valueOf(editCoupon.getText().toString());
		} catch(Exception e) {
				
		}
		
		return keyinCoupon;
	}
	
	/** 取得使用贈品禮券金額 */
	public int getKeyinCouponGift() {
		int keyinCoupongGift = 0;
				
		try {
			keyinCoupongGift = Integer.valueOf(editCouponGift.getText().toString());
		} catch(Exception e) {
					
		}
			
		return keyinCoupongGift;
	}
	
	/** 取得目前設定商品數量 */
	public int getQuantity() {
		// The quantity lives only in StyleView, and every price method reads it from there.
		return styleView.getNumber();
	}
	
	/** 取得商品總金額. */
	public int getTotal() {
		int amount = 0;
		
		try {
			// Quantity times unit price; a null product throws here and the total stays 0.
			amount  = getQuantity() * product.price;
		} catch(Exception e) {
			
		}
		
		return amount;
	}
	
	/** 取得商品選項ID */
	public String getecProID() {
		return styleView.getEcProId();
	}
	
	/**
	 * The e-coupon field is clamped when it has focus and either the payable amount has gone
	 * negative or the entry exceeds ecouponAmount; otherwise the gift field is clamped by the same
	 * rule against giftCouponAmount. The clamp is the smaller of the coupon balance and what is
	 * left after the other coupon; for example, with total 600, fee 80, no gift coupon and an
	 * e-coupon balance of 500, typing 900 gives min(680, 500) = 500.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 取得實際付款金額
		int amount = getAmount();
		// 檢查是否超過該有的金額
		if ((amount >= 0 && getKeyinCoupon() <= product.ecouponAmount) || (!editCoupon.hasFocus())) {
			// 檢查是否超過贈品禮券金額
			if ((amount < 0 || getKeyinCouponGift() > product.giftCouponAmount) && editCouponGift.hasFocus()) {
				// 取贈品禮券的最大金額
				int max = Math.min((getTotal() + getFee() - getKeyinCoupon()), product.giftCouponAmount);

				// setText runs onTextChanged again while the watcher is attached; that pass sees
				// the clamped value within its limits, so it only refreshes the payable text.
				editCouponGift.setText("" + max);
			}
			
		} else {
			// 取電子禮券的最大金額
			int max = Math.min((getTotal() + getFee() - getKeyinCouponGift()), product.ecouponAmount);
			// 自動設定最大金額
			editCoupon.setText("" + max);
		}
		
		// 更新實際付款金額
		updateAmountText();
	}

	/** 設定購買商品資訊 */
	public void setData(ProductInstruction data) {
		product = data;
		
		// 商品名稱
		textProductName.setText(product.productName);
		styleView.setStyleData(product.styleList, product.styleCode, "", product.styleName, product.styleCount);
		// 電子禮券
		textEcouponCount.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
											 "電子禮券共有<font color=\"red\">" + 
											 UrlUtils.formatPrice("" + product.ecouponAmount) + "</font>" + 
											 ",您使用"));
		// Each coupon row is shown only when that coupon's balance is positive.
		if (product.ecouponAmount > 0) {
			layoutEcoupon.setVisibility(VISIBLE);
		} else {
			layoutEcoupon.setVisibility(GONE);
		}
		// 贈品禮券
		textGiftCount.setText(Html.fromHtml("贈品禮券共有<font color=\"red\">" + 
											UrlUtils.formatPrice("" + product.giftCouponAmount) + "</font>" + 
											",您使用"));
		if (product.giftCouponAmount > 0) {
			layoutEcouponGift.setVisibility(VISIBLE);
		} else {
			layoutEcouponGift.setVisibility(GONE);
		}
		
		// Prices are filled last because getTotal and getFee need the product and the style data
		// set above.
		setPrice(getQuantity());
		// 更新實際付款金額
		updateAmountText();
	}
}
