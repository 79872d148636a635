package app.shop2;

import android.content.DialogInterface;

/**
 * Releases the popup data of the popup config when the dialog is cancelled.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final PopupConfig.PopupFilter holder;

	public DialogCancelListener(PopupConfig.PopupFilter holder) {
		this.holder = holder;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Any exception from dismiss is swallowed, including one caused by null popupData.
		try {
			holder.popupConfig.popupData.saveGameList();
		} catch (Exception e) {
		}
	}
}
