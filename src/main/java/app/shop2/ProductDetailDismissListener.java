/*
 * When a dialog is dismissed, checks whether the owner's result code is 301. If it is and c is an
 * ACT_detail, the Activity is finished; if it is and c is anything else, the owner's listener gets
 * onStatus(301); any other code does nothing. The code is read at dismiss time, so a response
 * parsed after the dialog opened decides the outcome.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

/**
 * 產品詳細 dismiss 處理：301 時若在 ACT_detail 則關閉 Activity
 */
public final class ProductDetailDismissListener implements DialogInterface.OnDismissListener {
    public final ProductDetailTask owner;
    public final Context c;

    public ProductDetailDismissListener(ProductDetailTask owner, Context c) {
        this.owner = owner;
        this.c = c;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        boolean f = owner.result.code != null && owner.result.code.equals("301");
        if (f && c instanceof ACT_detail) {
            ((Activity) c).finish();
            return;
        }
        if ((owner.result.code != null && owner.result.code.equals("301"))) {
            owner.listener.onStatus(301);
        }
    }
}
