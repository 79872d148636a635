/*
 * Runs the deletion after the confirmation dialog closes, unless the dialog reports it was
 * cancelled. For the favorites tab it sends the selected uids to the server through a
 * FavoriteDeleter kept on the activity. The rows are removed only when that request reports back
 * through the activity's onError(6042). For the browse tab it removes the stored footprints and
 * then the rows at once.
 */
package com.solnonia.activity.Favorite;

import android.content.DialogInterface;

import app.dialog.CancelableAlertDialog;
import app.shop2.FavoriteDeleter;

import com.solnonia.util.PrefsHelper;

public final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    public final CancelableAlertDialog dialog;
    public final DeleteClickListener deleteClickListener;

    public DeleteDialogDismissListener(DeleteClickListener deleteClickListener, CancelableAlertDialog dialog) {
        this.deleteClickListener = deleteClickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!this.dialog.cancelled) {
            if (deleteClickListener.activity.adapter.selectedIds != null && deleteClickListener.activity.adapter.selectedIds.length() > 0) {
                if (deleteClickListener.activity.tabName.equals("FAVORITEPRODUCTSLIST")) {
                    // The deleter is created once and reused on later confirmations, with the
                    // activity passed as both constructor arguments.
                    if (deleteClickListener.activity.request == null) {
                        deleteClickListener.activity.request = new FavoriteDeleter(deleteClickListener.activity, deleteClickListener.activity);
                    }
                    deleteClickListener.activity.request.requestId = 6042;
                    deleteClickListener.activity.request.favoriteUids = deleteClickListener.activity.adapter.selectedIds;
                    deleteClickListener.activity.request.request();
                } else if (deleteClickListener.activity.tabName.equals("BROWSE")) {
                    PrefsHelper.removeFootprints(deleteClickListener.activity.adapter.selectedIds);
                    deleteClickListener.activity.removeDeletedItems();
                }
            }
        }
    }
}
