/*
 * A clickable text span that builds and shows a new InvoiceAgreementDialog on every tap, using the
 * invoice view's context.
 */
package com.solnonia.view.Payment;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solnonia.dialog.InvoiceAgreementDialog;

/**
 * The link in the invoice view's consent line: a tap shows the invoice terms.
 */
public class AgreementSpan extends ClickableSpan {
	/**
	 * In the shown code the view is used only for its context, which the dialog needs.
	 */
	public final PaymentInvoiceView invoiceView;

	public AgreementSpan(PaymentInvoiceView invoiceView) {
		this.invoiceView = invoiceView;
	}

	@Override
	public void onClick(View widget) {
		new InvoiceAgreementDialog(invoiceView.getContext()).show();
	}
}
