/*
 * Renders a discount value in one text view beside a companion symbol view, styling the characters
 * with size and bold spans that depend on how the value string looks. Strings that are not
 * integers show as plain text and hide the symbol. Integer strings show the symbol and enlarge the
 * digits. applyDefaultSizes sets the base sizes that those relative spans scale.
 */
package com.solnonia.view.DiscoutView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

public class DiscoutView extends LinearLayout {
	private Context context = null;
	private TextView valueText = null;
	private TextView symbolText = null;

	public DiscoutView(Context context) {
		super(context);

		this.context = context;
		this.initView();
	}

	public DiscoutView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.initView();
	}

	//
	// method
	//
	private void initView() {
		this.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.view_discout, this, true);
		valueText = (TextView) this.findViewById(R.id.textView1);
		symbolText = (TextView) this.findViewById(R.id.textView2);
	}

	public void applyDefaultSizes() {
		// The RelativeSizeSpan factors in setDiscount multiply these sizes; at 14sp a 2.0 span
		// draws at 28sp.
		symbolText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	public void setDiscount(String discount) {
		boolean isnum = true;

		try {
			// Only whether the parse succeeds matters, and the parsed value is discarded. Text
			// with spaces, decimals or a value outside int range counts as not a number.
			Integer.parseInt(discount);
		} catch (Exception e) {
			isnum = false;
		}

		Spannable spStr = new SpannableString(discount);

		if (!isnum) {
			symbolText.setVisibility(View.GONE);
			spStr.setSpan(new RelativeSizeSpan(1f), 0, discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (discount.startsWith("0")) {
			symbolText.setVisibility(View.VISIBLE);

			// Inserts a point after the leading zero, so "05" becomes "0.5" and "075" becomes
			// "0.75". Both parts are then drawn at 1.2x in bold.
			String str = discount.substring(0, 1) + "." + discount.substring(1, discount.length());
			spStr = new SpannableString(str);
			spStr.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new RelativeSizeSpan(1.2f), 1, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (discount.length() >= 2) {
			symbolText.setVisibility(View.VISIBLE);
			spStr.setSpan(new RelativeSizeSpan(2.0f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spStr.setSpan(new RelativeSizeSpan(1.3f), 1, discount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), 1, discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (discount.length() == 1) {
			symbolText.setVisibility(View.VISIBLE);
			spStr.setSpan(new RelativeSizeSpan(2.0f), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spStr.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		valueText.setText(spStr);
	}
}
