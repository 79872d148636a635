/*
 * A text watcher for the card check-code field that clears the field's focus once it holds three
 * or more characters; only afterTextChanged does any work.
 */
package com.solnonia.view.Payment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * On the check-code field: once its 3 digits are in, the field lets go of the focus (the expiry
 * spinners come next).
 */
public class CardCheckTextWatcher implements TextWatcher {
	public final PaymentCreditCardView view;

	public CardCheckTextWatcher(PaymentCreditCardView view) {
		this.view = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The focus test keeps the watcher from acting unless this field is focused; at 2 digits
		// nothing happens, and at 3 the focus is cleared.
		if (s.length() >= 3 && view.checkCodeField.hasFocus()) {
			view.checkCodeField.clearFocus();
		}
	}
}
