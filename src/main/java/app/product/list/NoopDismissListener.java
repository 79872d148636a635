/*
 * Dialog dismiss listener that does nothing, for message dialogs that need no follow-up action.
 */
package app.product.list;

import android.content.DialogInterface;

public final class NoopDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
