package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

/**
 * Dismiss listener of ProductDetailLoader4's error dialog: a "301" finishes an ACT_detail and is
 * passed on as status 301 elsewhere.
 */
public final class DetailRedirectListener implements DialogInterface.OnDismissListener {
    public final ProductDetailLoader4 loader;
    public final Context context;

    public DetailRedirectListener(ProductDetailLoader4 loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        boolean is301 = "301".equals(loader.result.code);
        if (is301 && context instanceof ACT_detail) {
            ((Activity) context).finish();
        } else if (is301) {
            loader.listener.onStatus(301);
        }
    }
}
