/*
 * Finishes the host activity when a dialog closes, but only if the search result code is "301" at
 * that moment.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class FinishOnDismissListener3 implements DialogInterface.OnDismissListener {

    public final ProductSearch productSearch;

    public final Context context;

    public FinishOnDismissListener3(ProductSearch productSearch, Context context) {
        this.productSearch = productSearch;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The code is read at dismiss time, not when the listener is made; a null code leaves the
        // activity open.
        String str = this.productSearch.result.code;
        boolean finish = true;
        if (str == null || !str.equals("301")) {
            finish = false;
        }
        if (finish) {
            ((Activity) this.context).finish();
        }
    }
}
