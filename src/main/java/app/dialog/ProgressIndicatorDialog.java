/*
 * Holds a static table of five progress drawable ids in order; the protected constructor passes
 * null to Dialog.
 */
package app.dialog;

import android.app.Dialog;

import com.solnonia.pt.eccart.R;

public final class ProgressIndicatorDialog extends Dialog {
    public static final int[] progressDrawables = {
        R.drawable.progress1, R.drawable.progress2, R.drawable.progress3,
        R.drawable.progress4, R.drawable.progress5
    };

    protected ProgressIndicatorDialog() {
        super(null);
    }
}
