/*
 * A radio-group listener that passes the checked button's label text to the credit-card view as
 * the card type.
 */
package com.solnonia.view.Payment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * On the card-type radio group: the checked button's text selects the card type.
 */
public class CreditTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final PaymentCreditCardView view;

	public CreditTypeCheckListener(PaymentCreditCardView view) {
		this.view = view;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// clearCheck reports -1, and findViewById gives null for a negative id, so clearing the
		// group leaves the card type unchanged.
		if (button != null) {
			view.setCredittype(button.getText().toString());
		}
	}
}
