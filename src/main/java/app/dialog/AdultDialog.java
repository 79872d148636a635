/*
 * Shows a non-cancelable confirmation dialog whose buttons and text depend on an integer type. The
 * text is read from messageDao under "buyable_adult", and the modify link is read from urlDao. The
 * constructor builds and configures everything, so the dialog only needs showing afterwards.
 * onClick routes each of the four buttons. Yes stores isAdult in PrefsHelper and sets en_Confirm.
 * Modify opens MBuyWebView_Activity with the stored url. No, modify and cancel each finish the
 * host when it is an ACT_detail, then dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.activity.detail.ACT_detail;

public final class AdultDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    /**
     * Starts false and becomes true only in the yes branch of onClick, after dismiss has been
     * called.
     */
    public boolean en_Confirm;
    public Button en_btn_cancel;
    public Button en_btn_no;
    public Button en_btn_modify;
    public Button en_btn_yes;
    /**
     * Read once in the constructor from urlDao under "modify_url" and sent as the "url" extra when
     * modify is tapped.
     */
    public String url;

    public AdultDialog(Context context, int type) {
        super(context, R.style.dialogbackground);
        this.context = null;
        this.en_btn_no = null;
        this.en_btn_yes = null;
        this.en_btn_modify = null;
        this.en_btn_cancel = null;
        this.url = "";
        this.en_Confirm = false;
        this.context = context;
        // The back key leaves the dialog open, so in the shown code it closes only through a
        // button or the dismiss for an unknown type.
        setCancelable(false);
        this.url = AppDatabase.getInstance(getContext().getApplicationContext()).urlDao().getUrl("modify_url");
        // Inflated without a parent and attached by setContentView. All views are looked up in
        // this layout, so dialog_adult must contain btn_no, btn_yes, btn_modify, btn_cancel and
        // tv_explian.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_adult, null);
        setContentView(relativeLayout);
        this.en_btn_no = (Button) relativeLayout.findViewById(R.id.btn_no);
        this.en_btn_no.setOnClickListener(this);
        this.en_btn_yes = (Button) relativeLayout.findViewById(R.id.btn_yes);
        this.en_btn_yes.setOnClickListener(this);
        this.en_btn_modify = (Button) relativeLayout.findViewById(R.id.btn_modify);
        this.en_btn_modify.setOnClickListener(this);
        this.en_btn_cancel = (Button) relativeLayout.findViewById(R.id.btn_cancel);
        this.en_btn_cancel.setOnClickListener(this);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.tv_explian);
        // Type 0 shows modify and cancel. Type 1 shows yes and no. Types 2 and 3 show cancel only,
        // and type 3 has empty text. Any other value dismisses at once. Texts come from messageDao
        // keyed by the same number.
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        dismiss();
                    } else {
                        this.en_btn_no.setVisibility(View.GONE);
                        this.en_btn_yes.setVisibility(View.GONE);
                        this.en_btn_modify.setVisibility(View.GONE);
                        this.en_btn_cancel.setVisibility(View.VISIBLE);
                        textView.setText("");
                    }
                } else {
                    this.en_btn_no.setVisibility(View.GONE);
                    this.en_btn_yes.setVisibility(View.GONE);
                    this.en_btn_modify.setVisibility(View.GONE);
                    this.en_btn_cancel.setVisibility(View.VISIBLE);
                    textView.setText(AppDatabase.getInstance(getContext().getApplicationContext()).messageDao().getMessage(2, "buyable_adult"));
                }
            } else {
                this.en_btn_no.setVisibility(View.VISIBLE);
                this.en_btn_yes.setVisibility(View.VISIBLE);
                this.en_btn_modify.setVisibility(View.GONE);
                this.en_btn_cancel.setVisibility(View.GONE);
                textView.setText(AppDatabase.getInstance(getContext().getApplicationContext()).messageDao().getMessage(1, "buyable_adult"));
            }
        } else {
            this.en_btn_no.setVisibility(View.GONE);
            this.en_btn_yes.setVisibility(View.GONE);
            this.en_btn_modify.setVisibility(View.VISIBLE);
            this.en_btn_cancel.setVisibility(View.VISIBLE);
            textView.setText(AppDatabase.getInstance(getContext().getApplicationContext()).messageDao().getMessage(0, "buyable_adult"));
        }
        // The window is placed at offset 0,0, and width and height are taken from the static
        // fields WebDataCleaner.count and WebDataCleaner.limit.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        onWindowAttributesChanged(attributes);
        attributes.width = WebDataCleaner.count;
        attributes.height = WebDataCleaner.limit;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Buttons are matched by view id, so each branch relies on the four buttons having
        // distinct ids.
        if (id == this.en_btn_no.getId()) {
            Context context = this.context;
            // The host is finished only when it is an ACT_detail; any other context stays open and
            // only the dialog goes away.
            if (context instanceof ACT_detail) {
                ((Activity) context).finish();
            }
            dismiss();
        } else if (view.getId() == this.en_btn_yes.getId()) {
            // Stores the answer under "isAdult" so it outlives this dialog; unlike the other three
            // branches, this one never finishes the host.
            PrefsHelper.putBoolean("isAdult", true);
            dismiss();
            this.en_Confirm = true;
        } else if (view.getId() == this.en_btn_modify.getId()) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The extras carry the url loaded in the constructor and an empty title for
            // MBuyWebView_Activity, which is started before the host is finished.
            intent.setClass(this.context, MBuyWebView_Activity.class);
            bundle.putString("url", this.url);
            bundle.putString("title", "");
            intent.putExtras(bundle);
            this.context.startActivity(intent);
            Context context2 = this.context;
            if (context2 instanceof ACT_detail) {
                ((Activity) context2).finish();
            }
            dismiss();
        } else if (view.getId() == this.en_btn_cancel.getId()) {
            // Same exit as the no button: finish an ACT_detail host, then dismiss.
            Context context3 = this.context;
            if (context3 instanceof ACT_detail) {
                ((Activity) context3).finish();
            }
            dismiss();
        }
    }
}
