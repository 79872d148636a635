/*
 * Finishes the Activity it was built with when a dialog closes while the cached favourite-product
 * reply has code "301"; any other code leaves it open, and the context must be an Activity.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;

    public FinishDismissListener(Context context2) {
        this.context = context2;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        if (FavoriteProductLoader.productCache.code != null && FavoriteProductLoader.productCache.code.equals("301")) {
            ((Activity) this.context).finish();
        }
    }
}
