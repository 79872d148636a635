package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {

    public final Context context;

    public FinishOnDismissListener2(Context context) {
        this.context = context;
    }

    /**
     * Finishes on every dismiss. The context must be an Activity, or the cast fails.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((Activity) this.context).finish();
    }
}
