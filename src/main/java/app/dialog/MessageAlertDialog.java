/*
 * Builds non-cancelable single-button alerts. Each constructor fills title, message and
 * positiveText, then calls configure to copy them into the builder. showDialog creates and shows
 * the dialog and keeps it in dialog. The button dismisses the dialog and, when a handler was
 * given, sends message 7000 in retry mode or 7003 otherwise. Only the Start_Activity constructor
 * turns on retry mode, which also swaps the button label for R.string.button_retry.
 */
package app.dialog;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.activity.Start_Activity;
import com.solnonia.pt.eccart.R;

import java.util.ArrayList;

import app.util.BundleUtil;

public final class MessageAlertDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public AlertDialog dialog;
    public Context context = null;
    public Handler handler = null;
    /**
     * Set true only by the Start_Activity constructor; it picks both the button label and the
     * message that onClick sends.
     */
    public boolean retryMode = false;
    public String message = "";
    public String positiveText = "確定";
    public final String title;

    public MessageAlertDialog(Context context, Start_Activity.ActivityHandler handler, String message, ArrayList messages) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        this.handler = handler;
        this.title = message;
        this.retryMode = true;
        // Each entry is joined onto the message with "\n" through BundleUtil.concat; a null list
        // leaves the message empty. Entries must be Strings, or the cast throws.
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                this.message = BundleUtil.concat(new StringBuilder().append(this.message), (String) messages.get(i), "\n");
            }
        } else {
            this.message = "";
        }
        setCancelable(false);
        // retryMode was set just above, so this constructor always uses the retry label.
        if (this.retryMode) {
            this.positiveText = context.getString(R.string.button_retry);
        }
        // configure reads title, message and positiveText, so it has to come after all three are
        // set.
        configure();
    }

    /**
     * Without retry mode, a tap sends 7003 to the login screen's handler.
     */
    public MessageAlertDialog(Context context, OneIDLoginActivity.FinishHandler handler, String message, ArrayList messages) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.handler = null;
        this.retryMode = false;
        this.message = "";
        this.positiveText = "確定";
        this.context = context;
        this.handler = handler;
        this.title = message;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                this.message = BundleUtil.concat(new StringBuilder().append(this.message), (String) messages.get(i), "\n");
            }
        } else {
            this.message = "";
        }
        setCancelable(false);
        configure();
    }

    public MessageAlertDialog(Context context, Handler handler, String message, String message2) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.handler = null;
        this.retryMode = false;
        this.message = "";
        this.positiveText = "確定";
        this.context = context;
        this.handler = handler;
        this.title = message;
        // A null body becomes the empty string before it reaches setMessage.
        if (message2 == null) {
            this.message = "";
        } else {
            this.message = message2;
        }
        setCancelable(false);
        configure();
    }

    /**
     * No handler is set here, so a tap only dismisses.
     */
    public MessageAlertDialog(Context context, String message, String message2) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.handler = null;
        this.retryMode = false;
        this.message = "";
        this.positiveText = "確定";
        this.context = context;
        this.title = message;
        if (message2 == null) {
            this.message = "";
        } else {
            this.message = message2;
        }
        setCancelable(false);
        configure();
    }

    /**
     * Copies the current fields into the builder. Calling it again after changing fields replaces
     * the title, message and button on the next create.
     */
    public final void configure() {
        String str = this.title;
        setTitle(str);
        setMessage(this.message);
        setPositiveButton(this.positiveText, this);
    }

    /**
     * The first string becomes the body and the second the button label. The title is empty and no
     * handler is set.
     */
    public MessageAlertDialog(Context context, String message, String message2, int type) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.handler = null;
        this.retryMode = false;
        this.message = "";
        this.positiveText = "確定";
        this.context = context;
        this.title = "";
        if (message == null) {
            this.message = "";
        } else {
            this.message = message;
        }
        this.positiveText = message2;
        setCancelable(false);
        configure();
    }

    public final AlertDialog showDialog() {
        AlertDialog alertDialog = null;
        Context context = this.context;
        // The context must be an Activity for this cast. A null or finishing context returns null
        // without showing anything.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                alertDialog = create();
                alertDialog.show();
                try {
                    // Only the positive button exists, so only it is coloured. A failure while
                    // styling keeps the shown dialog.
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.v4_dialog_done_text));
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                alertDialog = null;
                e2.printStackTrace();
            }
        }
        this.dialog = alertDialog;
        return alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Dismisses first, whatever button index arrives, then notifies the handler if one exists.
        dialogInterface.dismiss();
        Handler handler = this.handler;
        if (handler != null) {
            if (this.retryMode) {
                handler.sendEmptyMessage(7000);
            } else {
                handler.sendEmptyMessage(7003);
            }
        }
    }
}
