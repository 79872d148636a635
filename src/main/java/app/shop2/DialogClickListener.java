package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.solnonia.activity.Start_Activity;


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
            // Other actions belonged to the login SDK's own dialogs, which the stand-in does not have.
            default:
                return;
        }
    }
}
