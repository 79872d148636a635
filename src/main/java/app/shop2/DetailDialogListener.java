/*
 * Reads host.result.code when the dialog closes, and codes other than "301" do nothing. The early
 * return keeps ACT_detail from both finishing and notifying. The cast to Activity happens only in
 * that branch.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

/**
 * 回應碼為 301 時：在詳情頁關閉頁面，否則通知 listener。
 */
public final class DetailDialogListener implements DialogInterface.OnDismissListener {

    public final Context context;

    public final ProductDetailLoader4 host;

    public DetailDialogListener(ProductDetailLoader4 host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        if ("301".equals(host.result.code)) {
            if (context instanceof ACT_detail) {
                ((Activity) context).finish();
                return;
            }
        }

        if ("301".equals(host.result.code)) {
            host.listener.onStatus(301);
        }
    }
}
