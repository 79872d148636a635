/*
 * Handles the product detail error dialog closing. Code 301 finishes an ACT_detail context, and
 * otherwise sends status 301 to the presenter's callback; other codes do nothing.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

public final class DetailDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;
    public final ProductDetailPresenter presenter;

    public DetailDismissListener(ProductDetailPresenter productDetailPresenter, Context context) {
        this.presenter = productDetailPresenter;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ProductDetailPresenter p = this.presenter;
        String str = p.data.code;
        if (str != null && str.equals("301")) {
            Context context = this.context;
            // The early return means an ACT_detail context gets no 301 from this listener. The
            // handler already sent that status before the dialog showed.
            if (context instanceof ACT_detail) {
                ((Activity) context).finish();
                return;
            }
        }
        String str2 = p.data.code;
        if (str2 != null && str2.equals("301")) {
            p.callback.onStatus(301);
        }
    }
}
