/*
 * Opens a list dialog of the style view's quantity options when clicked. The builder is created
 * once and reused, and the chosen item goes to NumberSelectListener.
 */
package com.solnonia.view.StyleView;

import android.app.AlertDialog;
import android.view.View;

public final class NumberClickListener
implements View.OnClickListener
{
	public final V3_StyleView styleView;

	public NumberClickListener(V3_StyleView styleView)
	{
		this.styleView = styleView;
	}

	@Override
	public final void onClick(View v)
	{
		if(styleView.numberDialog == null)
            styleView.numberDialog = new AlertDialog.Builder(styleView.context);

        // Items are set again on every click, so the dialog always lists the current quantities
        // array.
        styleView.numberDialog.setItems( styleView.quantities, new NumberSelectListener(this));
        styleView.numberDialog.show();
	}
}
