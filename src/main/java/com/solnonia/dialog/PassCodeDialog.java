/*
 * An alert with a masked text field for a pass code. Both buttons route to onClick, which reads
 * the field, passes a non-empty code to the listener on OK, and on cancel may finish the host
 * activity.
 */
package com.solnonia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

/**
 * Asks for a zone's or product's pass code. OK hands a non-empty code to the listener; cancel
 * finishes the host when finishOnCancel is set.
 */
public class PassCodeDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public final Context context;
    public final boolean finishOnCancel;
    public final OnPassCodeListener listener;
    public final EditText passCodeInput;

    public PassCodeDialog(Context context, String title, String message, boolean finishOnCancel, OnPassCodeListener listener) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        this.finishOnCancel = finishOnCancel;
        this.listener = listener;
        this.passCodeInput = new EditText(context);
        this.passCodeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTitle(title);
        setMessage(message);
        setView(this.passCodeInput);
        // Back and outside touches are ignored, so the two buttons are the only way out and the
        // finish-on-cancel rule always applies.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "確定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String passCode = this.passCodeInput.getText().toString();
        if (which == BUTTON_POSITIVE) {
            // An empty code on OK still closes the dialog, but the listener is not called, so the
            // caller hears nothing.
            if (passCode.length() > 0 && this.listener != null) {
                this.listener.onPassCodeConfirmed(passCode);
            }
        } else if (this.finishOnCancel && this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
