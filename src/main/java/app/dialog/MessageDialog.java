/*
 * Wraps AlertDialog.Builder as a titled, non-cancellable box with one button, whose behaviour
 * depends on the type of owner passed to the constructor. The Handler notice is sent from a
 * dismiss listener. Showing goes through the static show, which refuses any context that is not a
 * live Activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

import app.shop2.Callback;

/**
 * One-button message box. The owner is null, a Callback (the button retries through reload()) or a
 * Handler (told with ITEM 20 when the box closes). Callers set their own dismiss listener with
 * setOnDismissListener before showing it.
 */
public class MessageDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public Context context;
    public Callback callback;
    public Handler handler;
    public AlertDialog dialog;

    public MessageDialog(Context context, Object owner, String title, String message) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        // Any other owner type is treated like null: neither field is set, and the button only
        // closes the box.
        if (owner instanceof Callback) {
            this.callback = (Callback) owner;
        } else if (owner instanceof Handler) {
            this.handler = (Handler) owner;
            // The Builder keeps a single dismiss listener, so a later setOnDismissListener call
            // replaces this Handler notice.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Message msg = MessageDialog.this.handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putInt("ITEM", 20);
                    msg.setData(data);
                    MessageDialog.this.handler.sendMessage(msg);
                }
            });
        }
        setTitle(title == null ? "" : title);
        setMessage(message == null ? "" : message);
        setCancelable(false);
        // The label depends on callback, so it can only be chosen after the owner has been sorted
        // out above.
        setPositiveButton(this.callback != null ? "重試" : "確定", this);
    }

    /**
     * Shows the box when the context is an Activity that is not finishing; returns the shown
     * dialog or null.
     */
    public static AlertDialog show(Context context, MessageDialog messageDialog) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // Builder.show creates and shows a new AlertDialog on each call; the field keeps only the
        // latest one.
        messageDialog.dialog = messageDialog.show();
        return messageDialog.dialog;
    }

    public static AlertDialog showDialog(Context context, MessageDialog messageDialog) {
        return show(context, messageDialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The box is dismissed before reload runs, and dismissing also fires any dismiss listener.
        dialogInterface.dismiss();
        if (this.callback != null) {
            this.callback.reload();
        }
    }
}
