/*
 * Builds a two-button, non-cancelable AlertDialog and listens to both of its buttons, recording in
 * cancelled which one was tapped. Title, message and button labels are set on the builder in the
 * constructor or in setButtonTexts. showDialog then creates and shows the dialog, colours both
 * buttons, centres the message and keeps the result in dialog.
 */
package app.dialog;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.activity.Base_Activity;
import com.solnonia.pt.eccart.R;

public class CancelableAlertDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public String cancelText;
    /**
     * False until a button is tapped; only onClick changes it.
     */
    public boolean cancelled;
    public AlertDialog dialog;
    public Context context = null;
    public Handler handler = null;

    public CancelableAlertDialog(Context context, Base_Activity.ActivityHandler handler, String message, String message2) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // Default negative label; setButtonTexts can replace both labels before showDialog.
        this.cancelText = "取消";
        this.context = context;
        this.handler = handler;
        setCancelable(false);
        setTitle(message);
        setMessage(message2);
        setPositiveButton("確定", this);
        setNegativeButton(this.cancelText, this);
    }

    /**
     * The first argument labels the negative button and the second labels the positive one. It
     * must run before showDialog, because create reads the builder's current buttons.
     */
    public final void setButtonTexts(String message, String message2) {
        this.cancelText = message;
        setPositiveButton(message2, this);
        setNegativeButton(this.cancelText, this);
    }

    public final AlertDialog showDialog() {
        AlertDialog alertDialog = null;
        Context context = this.context;
        // The context is cast to Activity to check isFinishing, so it must be an Activity. A null
        // or finishing context yields null with nothing shown.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                alertDialog = create();
                alertDialog.show();
                // Styling sits in its own try, so a failure there leaves the already shown dialog
                // in place and still returned.
                try {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.v4_dialog_cancel_text));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.v4_dialog_done_text));
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                // If create or show throws, dialog and the return value are both null.
                alertDialog = null;
                e2.printStackTrace();
            }
        }
        this.dialog = alertDialog;
        return alertDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // BUTTON_POSITIVE clears cancelled, BUTTON_NEGATIVE sets it, and any other value leaves it
        // unchanged.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            this.cancelled = false;
        } else if (i == DialogInterface.BUTTON_NEGATIVE) {
            this.cancelled = true;
        }
    }
}
