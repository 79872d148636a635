/*
 * Finishes the activity held in context when a dialog is dismissed, but only if the
 * subject-products reply it was built for required login. The context must be an Activity, which
 * SubjectProductsRequest checks before attaching this listener.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {

    public final SubjectProductsRequest states;
    public final Context context;

    public DismissFinishListener(SubjectProductsRequest request, Context context) {
        states = request;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (states.pagingState.isLoginRequired())
            ((Activity) context).finish();
    }
}
