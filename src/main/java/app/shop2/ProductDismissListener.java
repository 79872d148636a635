/*
 * Handles the closing of a product-detail error dialog: a "301" code finishes the screen when the
 * context is ACT_detail and otherwise reports status 301 to the loader's listener; other codes do
 * nothing.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

public final class ProductDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;
    public final ProductDetailLoader6 owner;

    public ProductDismissListener(ProductDetailLoader6 owner2, Context context2) {
        this.owner = owner2;
        this.context = context2;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        boolean isLogin = this.owner.response.code != null && this.owner.response.code.equals("301");
        // Inside ACT_detail the handler has already sent 301, so only the finish remains.
        if (isLogin && (this.context instanceof ACT_detail)) {
            ((Activity) this.context).finish();
        } else if (this.owner.response.code != null && this.owner.response.code.equals("301")) {
            this.owner.listener.onStatus(301);
        }
    }
}
