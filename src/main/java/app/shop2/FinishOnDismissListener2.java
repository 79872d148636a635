/*
 * Finishes the Activity held in c when a dialog is dismissed: always when there is no owner,
 * otherwise only when the owner's products report that login is required.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * dismiss 時依 owner 狀態關閉 Activity。
 */
public final class FinishOnDismissListener2 implements DialogInterface.OnDismissListener {
    public final MarketingProductsLoader owner;
    public final Context c;

    public FinishOnDismissListener2(MarketingProductsLoader owner, Context c) {
        this.owner = owner;
        this.c = c;
    }

    /** With no owner, every dismiss finishes the Activity. */
    public FinishOnDismissListener2(Context c) {
        this(null, c);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // c must be an Activity, because the cast throws otherwise.
        if (owner == null || owner.products.isLoginRequired()) {
            ((Activity) c).finish();
        }
    }
}
