/*
 * Builds a non-cancellable AlertDialog with one positive button and no click listener, so the
 * button only closes it. showDialog builds the dialog through prepare on first use and reuses that
 * same dialog afterwards.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.pt.eccart.R;

/**
 * The base screen's error box: the message with one OK button. The built dialog is kept in
 * `dialog`, so the screen shows only one at a time.
 */
public final class ErrorDialog extends AlertDialog.Builder {
    public final Context context;
    public final Handler handler;
    public AlertDialog dialog;

    public ErrorDialog(Context context, Handler handler, String message) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = context;
        this.handler = handler;
        setMessage(message == null ? "" : message);
        setCancelable(false);
        setPositiveButton("確定", null);
    }

    /** Builds the dialog without showing it. */
    public final AlertDialog prepare() {
        this.dialog = create();
        return this.dialog;
    }

    /** Shows the dialog while the host Activity is not finishing. */
    public final AlertDialog showDialog() {
        // Repeated calls show the stored dialog rather than building a new one.
        if (this.dialog == null) {
            prepare();
        }
        // A context that is not an Activity is shown without the finishing check; only a finishing
        // Activity skips show.
        if (!(this.context instanceof Activity) || !((Activity) this.context).isFinishing()) {
            this.dialog.show();
        }
        return this.dialog;
    }
}
