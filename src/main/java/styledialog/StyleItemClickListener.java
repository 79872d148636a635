/*
 * Applies a tap on a row of the style dialog. The row index becomes the view's selected index, the
 * name at that index is shown, and selectStyle rebuilds from the same index.
 */
package styledialog;

import android.content.DialogInterface;

import com.solnonia.view.StyleView.V3_StyleView;

/**
 * The style list dialog's tap: selects that style, shows its name and rebuilds the quantities.
 */
public final class StyleItemClickListener implements DialogInterface.OnClickListener {
	public final V3_StyleView styleView;

	public StyleItemClickListener(V3_StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		styleView.selectedIndex = which;
		styleView.styleText.setText(styleView.itemNames[which]);
		styleView.selectStyle(which);
	}
}
