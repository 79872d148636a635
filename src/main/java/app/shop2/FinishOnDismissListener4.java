/*
 * Finishes the page whenever the dialog it is attached to is dismissed, with no condition; the
 * stored context must be an Activity.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnDismissListener4 implements DialogInterface.OnDismissListener {

    public final Context context;

    public FinishOnDismissListener4(Context context) {
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((Activity) context).finish();
    }
}
