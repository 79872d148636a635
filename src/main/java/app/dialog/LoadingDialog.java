/*
 * Shows a centred progress dialog that can be cancelled by back or an outside touch only when
 * isCancel is true. The spinner is the message TextView's top compound drawable, started as an
 * AnimationDrawable whenever window focus changes.
 */
package app.dialog;

import android.view.Gravity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

public final class LoadingDialog extends Dialog {
    public TextView en_tv_myprogress_msg;
    public LinearLayout mainLayout;

    public LoadingDialog(Context context, boolean isCancel) {
        super(context, R.style.dialogMyprogress);
        this.mainLayout = null;
        this.en_tv_myprogress_msg = null;
        this.mainLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_myprogress, null);
        setCancelable(isCancel);
        setCanceledOnTouchOutside(isCancel);
        this.en_tv_myprogress_msg = (TextView) this.mainLayout.findViewById(R.id.textView1);
        setContentView(this.mainLayout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    /**
     * Runs on both focus gain and focus loss. Index 1 of getCompoundDrawables is the top drawable,
     * and the cast requires it to be an AnimationDrawable.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        ((AnimationDrawable) this.en_tv_myprogress_msg.getCompoundDrawables()[1]).start();
    }
}
