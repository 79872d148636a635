/*
 * Reacts to the add-to-cart error dialog closing by reporting the reply's code to the presenter's
 * callback. Code 301 is forwarded and also ends the activity, 305 is forwarded, and any other
 * code, null included, becomes status 6.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class AddCartDismissListener implements DialogInterface.OnDismissListener {
    public final Context context;
    public final AddToCartPresenter presenter;

    public AddCartDismissListener(AddToCartPresenter addToCartPresenter, Context context) {
        this.presenter = addToCartPresenter;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        String statusCode = this.presenter.data.code;
        if (statusCode != null && statusCode.equals("301")) {
            // The context must be an Activity, or the cast below throws after the status has
            // already been sent.
            this.presenter.callback.onStatus(301);
            ((Activity) this.context).finish();
        } else {
            String statusCode2 = this.presenter.data.code;
            if (statusCode2 != null && statusCode2.equals("305")) {
                this.presenter.callback.onStatus(305);
            } else {
                this.presenter.callback.onStatus(6);
            }
        }
    }
}
