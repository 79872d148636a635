/*
 * When the dialog it is attached to is dismissed, finishes the page if host.result reports that
 * login is required, and otherwise does nothing. The context must be an Activity for that finish.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 依 host 結果決定是否在 dialog 關閉時結束頁面。
 */
public final class ConditionalFinishListener implements DialogInterface.OnDismissListener {

    public final Context context;

    public final SubjectProducts host;

    public ConditionalFinishListener(SubjectProducts host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        if (host.result.isLoginRequired()) {
            ((Activity) context).finish();
        }
    }
}
