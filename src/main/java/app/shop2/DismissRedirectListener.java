/*
 * Decides what happens when a product detail error dialog closes, using the reply code held by
 * ProductDetailLoader2.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

public final class DismissRedirectListener implements DialogInterface.OnDismissListener {
    public final Context context;
    public final ProductDetailLoader2 detail;

    public DismissRedirectListener(ProductDetailLoader2 detail, Context context) {
        this.detail = detail;
        this.context = context;
    }

    public final void onDismiss(DialogInterface arg0) {
        boolean REDIRECT_TO_LOGIN = false;
        if (this.detail.results.code != null) {
            REDIRECT_TO_LOGIN = this.detail.results.code.equals("301");
        }
        // Code "301" with an ACT_detail context finishes that activity and stops here.
        if (REDIRECT_TO_LOGIN && (this.context instanceof ACT_detail)) {
            ((Activity) this.context).finish();
            return;
        }
        REDIRECT_TO_LOGIN = false;
        if (this.detail.results.code != null) {
            REDIRECT_TO_LOGIN = this.detail.results.code.equals("301");
        }
        // This is reached with "301" only when the context is not an ACT_detail; the loader's
        // callback then gets status 301. Any other code does nothing.
        if (REDIRECT_TO_LOGIN) {
            this.detail.callback.onStatus(301);
        }
    }
}
