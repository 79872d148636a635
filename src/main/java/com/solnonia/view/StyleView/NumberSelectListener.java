/*
 * Receives a choice from the quantity dialog and writes it back into the style view's
 * quantityIndex and numberText label.
 */
package com.solnonia.view.StyleView;

import android.content.DialogInterface;

public final class NumberSelectListener implements DialogInterface.OnClickListener {
	public final NumberClickListener clickListener;

	public NumberSelectListener(NumberClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is a position in quantities, because the dialog items were set from that same
		// array.
		clickListener.styleView.quantityIndex = which;
		clickListener.styleView.numberText.setText("數量"
				+ clickListener.styleView.quantities[which]);

	}
}
