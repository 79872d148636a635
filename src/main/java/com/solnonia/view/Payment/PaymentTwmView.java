/*
 * The cardholder form under the method names another screen calls: init, validate and
 * loadMemberData map one-to-one onto the inherited loadAddressList, getErrorMessage and refresh.
 * updateViews locks two inherited fields and redraws.
 */
package com.solnonia.view.Payment;

import android.content.Context;
import android.util.AttributeSet;

import com.solnonia.data.AddressSource;
import com.solnonia.pt.eccart.R;

/**
 * The orderer's form of the e-coupon and TWM checkout: the cardholder form under the names those
 * screens call, tagged "paymenttwm" for the screen's first scroll. The name and mobile the member
 * profile gives are locked.
 */
public class PaymentTwmView extends PaymentCreditCardPersonalView {

	public PaymentTwmView(Context context) {
		super(context);
		// Both constructors set the same tag, so the form can be found by tag however it was
		// built.
		setTag("paymenttwm");
	}

	public PaymentTwmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTag("paymenttwm");
	}

	public void init(AddressSource source, int productProperty) {
		loadAddressList(source, productProperty);
	}

	public String validate() {
		// The result is whatever getErrorMessage gives, with no extra checks added here.
		return getErrorMessage();
	}

	public void loadMemberData() {
		refresh();
	}

	/** The member's name and mobile stay as the profile gave them. */
	public void lockFields() {
		findViewById(R.id.editTextHidden1).setEnabled(false);
		findViewById(R.id.editTextHidden3).setEnabled(false);
	}

	/** Shows the profile values just set and locks them. */
	public void updateViews() {
		lockFields();
		// A redraw request follows the lock, so the disabled look shows straight away.
		invalidate();
	}
}
