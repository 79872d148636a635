/*
 * Finishes the context, which must be an Activity, when the dialog it listens to is dismissed.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;

    public FinishOnDismissListener(Context context) {
        this.context = context;
    }

    public final void onDismiss(DialogInterface arg0) {
        ((Activity) this.context).finish();
    }
}
