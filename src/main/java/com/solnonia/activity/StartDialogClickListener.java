/*
 * Click handler for the start screen's dialog buttons, with its behavior fixed by the choice given
 * at construction.
 */
package com.solnonia.activity;

import android.content.DialogInterface;

import com.solnonia.util.UrlUtils;

public final class StartDialogClickListener implements DialogInterface.OnClickListener {

    public final Start_Activity activity;
    public final int choice;

    public StartDialogClickListener(Start_Activity activity, int choice) {
        this.choice = choice;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        // Choices 0 and 1 both open the update url from versionResponse and close every activity
        // through Base_Activity.finishAll. Any other choice dismisses the dialog and, if handler2
        // exists, sends it message 7003.
        switch (this.choice) {

            case 0:
                UrlUtils.openUrl(this.activity, this.activity.versionResponse.updateUrl);
                Base_Activity.finishAll();
                break;

            case 1:
                UrlUtils.openUrl(this.activity, this.activity.versionResponse.updateUrl);
                Base_Activity.finishAll();
                break;

            default:
                boolean appRunning = Start_Activity.appRunning;
                dialog.dismiss();

                if (this.activity.handler2 != null)
                    this.activity.handler2.sendEmptyMessage(7003);
                break;
        }
    }
}
