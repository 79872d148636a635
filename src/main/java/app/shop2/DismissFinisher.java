/*
 * Finishes the given activity when a dialog is dismissed and the VipProductsRequest's paging state
 * requires login.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class DismissFinisher implements DialogInterface.OnDismissListener {

	public final VipProductsRequest fragment;
	public final Context context;

	public DismissFinisher(VipProductsRequest paramDialogFragment, Context paramActivity) {
		this.fragment = paramDialogFragment;
		this.context = paramActivity;
	}

	@Override
	public final void onDismiss(DialogInterface paramDialogInterface) {
		// context must be an Activity or the cast throws; otherwise dismissal does nothing.
		if (fragment.pagingState.isLoginRequired()) {
			((Activity) context).finish();
		}
	}
}
