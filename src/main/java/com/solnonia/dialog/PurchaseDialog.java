/*
 * Builds the payment-method list of checkout step 1. The constructor copies the order's category,
 * product, quantity, amount and e-coupon figures into one Intent and lists the options by name.
 * onClick picks the step-2 screen from the chosen option's orderType, adds that option's type and
 * product property to the same Intent, and starts it.
 */
package com.solnonia.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.a.PurchasePreviewResponse.PurchaseOption;
import com.solnonia.activity.payment.PaymentStep2Ecoupon_Activity;
import com.solnonia.activity.payment.PaymentStep2Twm_Activity;
import com.solnonia.activity.payment.PaymentStep2_Activity;
import com.solnonia.pt.eccart.R;

import java.util.List;

/**
 * Checkout step 1's choice of payment: one row per way the purchase preview offers (with the
 * purchase limit as the title's second line). A row opens the step-2 screen of its order type
 * ("1" credit card, "2" e-coupon, "3" TWM bill) with the order as step 1 left it.
 */
public class PurchaseDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public final List orderItems;
    /**
     * Built once and reused; putExtra replaces by key, so a later pick overwrites ordertype and
     * product_property but keeps the step-1 extras.
     */
    public final Intent order = new Intent();

    public PurchaseDialog(Context context, List orderItems, int category, int productId, String ecProId, int qty,
            int amount, int ecoupon, int giftEcoupon, String limitText) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.orderItems = orderItems;
        order.putExtra("category", category);
        order.putExtra("product_id", productId);
        order.putExtra("ec_pro_id", ecProId);
        order.putExtra("purchase_qty", qty);
        order.putExtra("amount", amount);
        order.putExtra("ecoupon", ecoupon);
        order.putExtra("ecoupongift", giftEcoupon);
        String[] names = new String[orderItems.size()];
        for (int i = 0; i < names.length; i++) {
            // Every entry must be a PurchaseOption, or the cast throws ClassCastException here.
            names[i] = ((PurchaseOption) orderItems.get(i)).name;
        }
        setTitle(limitText == null || limitText.equals("") ? "選擇付款方式" : "選擇付款方式\n" + limitText);
        setItems(names, this);
        setNegativeButton("取消", null);
    }

    public void onClick(DialogInterface dialog, int which) {
        PurchaseOption option = (PurchaseOption) orderItems.get(which);
        Class screen = PaymentStep2_Activity.class;
        // Any orderType other than "2" or "3", including "1", falls through to
        // PaymentStep2_Activity; a null orderType throws here.
        if (option.orderType.equals("2")) {
            screen = PaymentStep2Ecoupon_Activity.class;
        } else if (option.orderType.equals("3")) {
            screen = PaymentStep2Twm_Activity.class;
        }
        order.setClass(getContext(), screen);
        order.putExtra("ordertype", option.orderType);
        order.putExtra("product_property", option.productProperty);
        getContext().startActivity(order);
        dialog.dismiss();
    }
}
