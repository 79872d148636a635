/*
 * Handles a tap on the delete text. When the adapter has at least one selected id, it shows a
 * cancelable confirmation dialog. The deletion itself runs later in DeleteDialogDismissListener,
 * once the dialog closes.
 */
package com.solnonia.activity.Favorite;

import android.view.View;

import com.solnonia.pt.eccart.R;

import app.dialog.CancelableAlertDialog;

public final class DeleteClickListener implements View.OnClickListener {
    public final FavoriteDelActivity activity;

    public DeleteClickListener(FavoriteDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With nothing selected the tap does nothing, so no empty confirmation ever appears.
        if (this.activity.adapter.selectedIds.length() > 0) {
            final CancelableAlertDialog cd = new CancelableAlertDialog(this.activity, null, null, this.activity.getString(R.string
                    .dialog_delete_confirm_content));
            cd.setButtonTexts(this.activity.getString(R.string.button_cancel), this.activity.getString(R.string.button_ok));
            DeleteDialogDismissListener deleteDialogDismissListener = new DeleteDialogDismissListener(this, cd);
            cd.setOnDismissListener(deleteDialogDismissListener);
            cd.showDialog();
        }
    }
}
