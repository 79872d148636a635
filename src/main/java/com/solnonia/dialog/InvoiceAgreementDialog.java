/*
 * Builds an alert showing the invoice_agreement string resource; its one button only closes it,
 * and nothing is reported back to the caller.
 */
package com.solnonia.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

/**
 * Shows the electronic-invoice terms (the string invoice_agreement) with one OK button.
 */
public class InvoiceAgreementDialog extends AlertDialog.Builder {
    public InvoiceAgreementDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        setMessage(R.string.invoice_agreement);
        setPositiveButton("確定", null);
    }
}
