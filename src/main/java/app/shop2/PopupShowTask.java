/*
 * Shows the first popup of the loader's popupList in a dialog while the owning Activity is still
 * active, logs a show event, and wires the dialog so that cancelling or clicking it saves the
 * seen-popup ids through saveGameList.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.PopupMessageDialog;

import com.solnonia.util.GAManager;

public final class PopupShowTask implements Runnable {
    public final PopupLoader.PopupResponse response;

    public PopupShowTask(PopupLoader.PopupResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        Context context = this.response.owner.context;
        // A context that is not an Activity, or one that is finishing, shows nothing.
        boolean isActive = context instanceof Activity && !((Activity) context).isFinishing();
        if (isActive) {
            PopupMessageDialog dialog = new PopupMessageDialog(this.response.owner.context, 2, this.response.owner.popupList.get(0).imageUrl);
            dialog.show();
            GAManager.peekInstance().sendGameShow();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialogInterface) {
                    try {
                        PopupShowTask.this.response.owner.saveGameList();
                    } catch (Exception e) {
                    }
                }
            });
            // The click action gets the first popup's link fields and popupHandler, whose every
            // message triggers saveGameList.
            dialog.setClickAction(this.response.owner.popupList.get(0).linkMode, this.response.owner.popupList.get(0).linkType, this.response.owner.popupList.get(0).linkValue, this.response.owner.popupList.get(0).linkedLogin, this.response.owner.popupHandler);
        }
    }
}
