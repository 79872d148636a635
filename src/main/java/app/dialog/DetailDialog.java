/*
 * Builds a bottom-anchored sheet for choosing a product's quantity and delivery style. The
 * constructor hands the adapter, style view, product data and number picker to the
 * CLS_LinearLayout in the layout. It picks the preselected delivery style from property and
 * deliveryType and writes it to the shared V3_StyleView.selectedStyle. Later taps on the first two
 * style items rewrite that same field. A tap on the login item either opens OneIDLoginActivity for
 * result 888 or dismisses the dialog.
 */
package app.dialog;

import android.view.Gravity;
import android.view.Window;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.shop2.StyleGroup;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.view.StyleView.V3_StyleView;
import com.solnonia.view.counterAndSort.CLS_LinearLayout;
import com.solnonia.view.numberpicker.CustomNumberPicker;


import app.shop2.ProductDetail;
import picker.PickerValueChangeListener;

public final class DetailDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    public TextView en_btn_login;
    public CheckedTextView en_ctv_style1;
    public CheckedTextView en_ctv_style2;
    public CheckedTextView en_ctv_style3;
    /**
     * Starts true and becomes false only when a tap on the login item closes the dialog.
     */
    public boolean en_is_showylayout;
    public CustomNumberPicker en_numberPicker_1;
    public LinearLayout en_rootLayout;
    /**
     * Shared with the CLS_LinearLayout; its selectedStyle holds 0 for the first style item and 1
     * for the second.
     */
    public final V3_StyleView en_styleView;
    public LinearLayout en_styleYLayout;

    public DetailDialog(Context context, ProductDetail dataModel, StyleGroup adapter, V3_StyleView styleView) {
        super(context);
        this.context = null;
        this.en_rootLayout = null;
        this.en_is_showylayout = true;
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        // Both the back key and a touch outside the window close this dialog.
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.en_styleView = styleView;
        this.en_rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_detail, null);
        setContentView(this.en_rootLayout);
        this.en_btn_login = (TextView) this.en_rootLayout.findViewById(R.id.textView4);
        this.en_styleYLayout = (LinearLayout) this.en_rootLayout.findViewById(R.id.style_linearlayout);
        this.en_ctv_style1 = (CheckedTextView) this.en_rootLayout.findViewById(R.id.checkedTextView1);
        this.en_ctv_style2 = (CheckedTextView) this.en_rootLayout.findViewById(R.id.checkedTextView2);
        this.en_ctv_style3 = (CheckedTextView) this.en_rootLayout.findViewById(R.id.checkedTextView3);
        // Only the first two style items get listeners; the third is display-only and is shown for
        // a non-zero property.
        this.en_ctv_style1.setOnClickListener(this);
        this.en_ctv_style2.setOnClickListener(this);
        this.en_btn_login.setOnClickListener(this);
        this.en_numberPicker_1 = (CustomNumberPicker) this.en_rootLayout.findViewById(R.id.customNumberPicker1);
        // The layout's fields are assigned directly, so it works on the same picker, style view
        // and product data as this dialog.
        CLS_LinearLayout cLS_LinearLayout = (CLS_LinearLayout) this.en_rootLayout.findViewById(R.id.detail_dialogStyel);
        cLS_LinearLayout.adapter = adapter;
        cLS_LinearLayout.styleView = styleView;
        cLS_LinearLayout.dataModel = dataModel;
        cLS_LinearLayout.numberPicker = this.en_numberPicker_1;
        // With no styles, the quantity range comes straight from the product limits. For example,
        // limitMin 1 and limitMax 5 build options 1 to 5 and start the picker at 1.
        if (dataModel.styleMenu.styles.size() == 0) {
            cLS_LinearLayout.styleView.buildQuantityOptions(cLS_LinearLayout.dataModel.limitMin, cLS_LinearLayout.dataModel.limitMax);
            cLS_LinearLayout.numberPicker.setValue(cLS_LinearLayout.dataModel.limitMin);
            cLS_LinearLayout.numberPicker.maxValue = cLS_LinearLayout.dataModel.limitMax;
            cLS_LinearLayout.numberPicker.minValue = cLS_LinearLayout.dataModel.limitMin;
        }
        cLS_LinearLayout.numberPicker.setOnValueChangeListener(new PickerValueChangeListener(cLS_LinearLayout));
        // Property 0 offers delivery choices. deliveryType 1 shows only the second item and
        // selects it, 2 shows both items with the first selected, and any other value shows only
        // the first. Text colour -1 is opaque white and marks the checked item.
        if (dataModel.property == 0) {
            if (dataModel.deliveryType == 1) {
                styleView.selectedStyle = 1;
                this.en_ctv_style2.setTextColor(-1);
                this.en_ctv_style2.setChecked(true);
                this.en_ctv_style2.setVisibility(View.VISIBLE);
            } else if (dataModel.deliveryType == 2) {
                styleView.selectedStyle = 0;
                this.en_ctv_style1.setTextColor(-1);
                this.en_ctv_style1.setChecked(true);
                this.en_ctv_style1.setVisibility(View.VISIBLE);
                this.en_ctv_style2.setVisibility(View.VISIBLE);
            } else {
                styleView.selectedStyle = 0;
                this.en_ctv_style1.setTextColor(-1);
                this.en_ctv_style1.setChecked(true);
                this.en_ctv_style1.setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-zero property shows only the third item, and its text is replaced when
            // productTag is 2.
            this.en_ctv_style3.setVisibility(View.VISIBLE);
            if (dataModel.productTag == 2) {
                this.en_ctv_style3.setText(" 簡訊、Email、Wali ");
            }
            this.en_ctv_style1.setVisibility(View.GONE);
            this.en_ctv_style2.setVisibility(View.GONE);
        }
        // The style row is hidden when there are no styles, matching the quantity-only setup
        // above.
        if (dataModel.styleMenu.styles.size() == 0) {
            this.en_styleYLayout.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.width = WebDataCleaner.count;
        // Height is set only when styles exist, to 45% of WebDataCleaner.limit truncated to int;
        // for example, 2000 gives 900. Otherwise the window keeps its default height.
        if (dataModel.styleMenu.styles.size() > 0) {
            attributes.height = (int) (WebDataCleaner.limit * 0.45f);
        }
        // Applied last so all fields set above take effect together.
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        onWindowAttributesChanged(attributes);
    }

    @Override
    public final void onClick(View v) {
        boolean en_is_goalLogin = false;
        if (v.getId() == this.en_btn_login.getId()) {
            // When not logged in, the host must be a MyFone_Base_Activity. The login screen is
            // opened for request 888 and the dialog stays open.
            if (!PrefsHelper.getBoolean("islogin", false)) {
                en_is_goalLogin = true;
                Intent intent = new Intent();
                intent.setClass(this.context, OneIDLoginActivity.class);
                ((MyFone_Base_Activity) this.context).startActivityForResult(intent, 888);
            }
            // Only close the dialog when no login screen had to be opened
            if (!en_is_goalLogin) {
                this.en_is_showylayout = false;
                dismiss();
                return;
            }
            return;
        }
        // The two items act as a pair. Selecting one makes it white and checked, and turns the
        // other black (-16777216) and unchecked. Tapping the item that is already selected
        // reapplies the same state.
        if (v.getId() == this.en_ctv_style1.getId()) {
            this.en_styleView.selectedStyle = 0;
            this.en_ctv_style1.setTextColor(-1);
            this.en_ctv_style1.setChecked(true);
            this.en_ctv_style2.setTextColor(-16777216);
            this.en_ctv_style2.setChecked(false);
        } else if (v.getId() == this.en_ctv_style2.getId()) {
            this.en_styleView.selectedStyle = 1;
            this.en_ctv_style1.setTextColor(-16777216);
            this.en_ctv_style1.setChecked(false);
            this.en_ctv_style2.setTextColor(-1);
            this.en_ctv_style2.setChecked(true);
        }
    }
}
