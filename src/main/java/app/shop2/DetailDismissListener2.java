/*
 * Attached by ProductDetailHandler to its error dialog. Trace: for code "301" inside ACT_detail,
 * the handler has already sent onStatus(301) and dismissal finishes the page. Outside ACT_detail,
 * the handler sent status 6 and dismissal adds onStatus(301). Other codes do nothing here.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

/**
 * 回應碼為 301 時：在詳情頁關閉頁面，否則通知 callback。
 */
public final class DetailDismissListener2 implements DialogInterface.OnDismissListener {

    public final ProductDetailRequest owner;
    public final Context context;

    public DetailDismissListener2(ProductDetailRequest owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        if ("301".equals(owner.response.code)) {
            if (context instanceof ACT_detail) {
                ((Activity) context).finish();
                return;
            }
        }

        if ("301".equals(owner.response.code)) {
            owner.callback.onStatus(301);
        }
    }
}
