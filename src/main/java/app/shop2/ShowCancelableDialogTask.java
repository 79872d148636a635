/*
 * Shows the first pending popup image as a PopupMessageDialog when the popup config's context is a
 * running Activity. On cancel, it filters the holder's shown ids, records firstNewId as shown,
 * saves them and calls PopupFilter.showPopupDialog with the same holder. The click action comes
 * from the first entry of con.popups.
 */
package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.PopupMessageDialog;

public final class ShowCancelableDialogTask implements Runnable {
	public final PopupConfig.PopupFilter holder;

	public ShowCancelableDialogTask(PopupConfig.PopupFilter holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Generate dialog
		PopupConfig con = holder.popupConfig;
		Context context = con.context;
		// The instanceof test also guards the cast. A non-Activity context shows nothing.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			PopupMessageDialog d = new PopupMessageDialog(con.context, 1, con.popupImage);
			d.show();
			// Set OnCancelListener
			d.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					holder.filterShownIds();
					holder.popupConfig.shownIds.add(holder.firstNewId);
					// Saving and re-showing share one try block, so if saving throws,
					// showPopupDialog is skipped.
					try {
						PopupConfig.saveShownPopups(holder.popupConfig);
						PopupConfig.PopupFilter.showPopupDialog(holder);
					} catch (Exception e) {
					}
				}
			});
			// Set click action listener
			d.setClickAction(con.popups.get(0).mode, con.popups.get(0).type, con.popups.get(0).value,
					con.popups.get(0).linkedLogin, con.messageHandler);
		}
	}
}
