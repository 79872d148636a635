/*
 * A text watcher shared by the four card-number fields that moves focus forward when the focused
 * field reaches four characters, from field 1 to 2, 3, 4 and then to the check code.
 */
package com.solnonia.view.Payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * On the four card-number fields: a field filled with its 4 digits hands the focus on to the
 * next field (the last one to the check code).
 */
public class CardNumberTextWatcher implements TextWatcher {
	public final PaymentCreditCardView view;

	public CardNumberTextWatcher(PaymentCreditCardView view) {
		this.view = view;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// The check-code field sits at index 4 so that the last card field has a target to hand
		// focus to.
		EditText[] fields = { view.card1Field, view.card2Field, view.card3Field, view.card4Field, view.checkCodeField };
		// i runs from 0 to 3, so fields[i + 1] stays within the five-element array.
		for (int i = 0; i < 4; i++) {
			// Comparing the Editable by identity finds which field changed, because one watcher
			// can serve all four; for example, 4 digits in card2Field move focus to card3Field.
			if (fields[i].hasFocus() && fields[i].getText() == s && s.length() >= 4) {
				fields[i + 1].requestFocus();
				return;
			}
		}
	}
}
