package app.shop2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.facebook.login.widget.LoginButton;
import com.solnonia.activity.Start_Activity;

import instrument.CrashShield;
import login.ApiClient;
import login.AuthClient;
import login.InfoDialogFragment;

/**
 * One listener class serves several dialogs. The target's runtime type must match the action, or
 * the cast in onClick throws ClassCastException.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    // Selects which of the actions below onClick performs.
    public final int action;

    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = this.action;
        Object obj = this.target;
        switch (i) {
            // Action 0: the target must be an Activity context.
            case 0:
                Context context = (Context) obj;
                dialog.dismiss();
                // Restart the app from the start screen in a fresh task.
                Intent intent = new Intent(context, Start_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                ((Activity) context).finishAffinity();
                return;
            // Action 1: the cancel path of the channel restart dialog. It reports status 6 to the
            // channel task's parent.
            case 1:
                ChannelProductsTask channelTask = (ChannelProductsTask) obj;
                dialog.dismiss();
                channelTask.attachedActivity.onStatus(6);
                return;
            // Action 2: rebuilds the fragment's view, then replays the pending info if there is
            // any.
            case 2:
                InfoDialogFragment infoDialogFragment = (InfoDialogFragment) obj;
                int dialogId = InfoDialogFragment.dialogId;
                boolean isEmbedded = false;
                View view = infoDialogFragment.createView(isEmbedded);
                Dialog dialog2 = infoDialogFragment.getDialog();
                if (dialog2 != null) {
                    dialog2.setContentView(view);
                }
                AuthClient.InfoData infoData = infoDialogFragment.pendingData;
                if (infoData != null) {
                    infoDialogFragment.showInfo(infoData);
                    return;
                }
                return;
            // Any other action: the target must be an ApiClient.
            default:
                ApiClient apiClient = (ApiClient) obj;
                // Refresh is skipped while CrashShield marks the class as crashing. Any Throwable
                // is reported instead of propagated.
                if (!CrashShield.isCrashing(LoginButton.b_2.class)) {
                    try {
                        apiClient.refresh();
                    } catch (Throwable th) {
                        CrashShield.reportCrash(LoginButton.b_2.class, th);
                    }
                }
                return;
        }
    }
}
