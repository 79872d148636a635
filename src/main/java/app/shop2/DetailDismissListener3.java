/*
 * Closes the detail screen or reports status 301 when a detail dialog is dismissed, depending on
 * whether the loader's last return code was "301" and whether the context is an ACT_detail
 * activity.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.solnonia.v3.activity.detail.ACT_detail;

public final class DetailDismissListener3 implements DialogInterface.OnDismissListener
{
	public final ProductDetailLoader5 loader;
	public final Context context;
	
	public DetailDismissListener3(ProductDetailLoader5 callback, Context context)
	{
		loader =callback;
		this.context = context;
	}
	
	@Override
	public final void onDismiss(DialogInterface di) 
	{
		ProductDetailLoader5 loader = this.loader;
		String statusCode = loader.response.returnCode;
		// A "301" code with an ACT_detail context finishes that activity, and nothing else
		// happens.
		boolean has301Error = statusCode != null && statusCode.equals("301");
		if(has301Error && context instanceof ACT_detail)
			((Activity)context).finish();
		else
		{
			// This branch checks the same code again, so status 301 reaches loader.callback only
			// when the code is "301" and the context is not an ACT_detail.
			final boolean a_isInvalidClassifyId;
			statusCode = loader.response.returnCode;
			if(statusCode != null && statusCode.equals("301"))
				a_isInvalidClassifyId = true;
			else 
				a_isInvalidClassifyId = false;
			if(a_isInvalidClassifyId)
				loader.callback.onStatus(301);
		}
	}
}
