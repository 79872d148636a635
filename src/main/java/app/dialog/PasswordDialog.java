/*
 * Builds a non-cancelable alert that asks for a password, using a custom layout with a tip line
 * and an EditText. Both constructors store the tip, set the title from
 * R.string.dialog_password_title and call buildView, which attaches the layout and both buttons.
 * showDialog creates, shows and colours the dialog. onClick hides the keyboard for every button.
 * It stops early on the positive button when the input is empty, and on the negative button it
 * finishes the host Base_Activity if isFinishActivity is true.
 */
package app.dialog;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solnonia.activity.Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;

import app.shop2.ProductData;

public final class PasswordDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public Context context;
    public EditText et_pwd;
    /**
     * Both constructors leave this false; it can only be changed from outside, and it decides
     * whether the negative button finishes the host.
     */
    public boolean isFinishActivity;
    public LinearLayout layout_passwordDialog;
    public final String mProductCodeTip;

    public PasswordDialog(Context context, String message) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.layout_passwordDialog = null;
        this.et_pwd = null;
        this.isFinishActivity = false;
        this.context = context;
        this.mProductCodeTip = message;
        this.isFinishActivity = false;
        String message2 = context.getString(R.string.dialog_password_title);
        setTitle(message2);
        setCancelable(false);
        // buildView reads mProductCodeTip, so it must run after the tip is stored.
        buildView();
    }

    public final void buildView() {
        Context context = this.context;
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_password, null);
        this.layout_passwordDialog = linearLayout;
        // The inflated layout is handed to the builder and both views are looked up in it, so
        // dialog_password must contain textView_password_title and etPasswordDialog.
        setView(linearLayout);
        ((TextView) linearLayout.findViewById(R.id.textView_password_title)).setText(this.mProductCodeTip);
        this.et_pwd = (EditText) this.layout_passwordDialog.findViewById(R.id.etPasswordDialog);
        setPositiveButton(context.getString(R.string.button_ok), this);
        setNegativeButton(context.getString(R.string.button_cancel), this);
    }

    /**
     * Same guards and styling as the other builders, but the created dialog is only returned, not
     * kept in a field.
     */
    public final AlertDialog showDialog() {
        AlertDialog alertDialog = null;
        Context context = this.context;
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                alertDialog = create();
                alertDialog.show();
                try {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.v4_dialog_cancel_text));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.v4_dialog_done_text));
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                alertDialog = null;
                e2.printStackTrace();
            }
        }
        return alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The keyboard is hidden before any branch runs, using the layout's window token.
        UrlUtils.hideKeyboard(this.context, this.layout_passwordDialog.getWindowToken());
        if (i == DialogInterface.BUTTON_POSITIVE) {
            // Empty input returns early. Buttons set on the builder still close the AlertDialog
            // after the listener runs, so the dialog closes anyway.
            if (this.et_pwd.getText().toString().equals("")) {
                return;
            }
        } else if (i == DialogInterface.BUTTON_NEGATIVE && this.isFinishActivity) {
            ((Base_Activity) this.context).finish();
        }
    }

    /**
     * Same as the string constructor, but the tip comes from productData.codeTip, so productData
     * must not be null.
     */
    public PasswordDialog(Context context, ProductData productData) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
        this.context = null;
        this.layout_passwordDialog = null;
        this.et_pwd = null;
        this.isFinishActivity = false;
        this.context = context;
        this.mProductCodeTip = productData.codeTip;
        this.isFinishActivity = false;
        String message = context.getString(R.string.dialog_password_title);
        setTitle(message);
        setCancelable(false);
        buildView();
    }
}
