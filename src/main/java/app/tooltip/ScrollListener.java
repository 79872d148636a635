/*
 * Checks the ErrorGuard switch first, then does nothing while the anchor is gone or the popup is
 * hidden; any throwable is passed to ErrorGuard.handleError rather than thrown.
 */
package app.tooltip;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.crash.ErrorGuard;

/**
 * On scroll changes, updates which arrow is being shown for the popup based on whether or not it
 * is above the anchor.
 */
public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	public final TooltipPopup owner;

	public ScrollListener(TooltipPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollChanged() {
		TooltipPopup owner = this.owner;
		if (ErrorGuard.isDisabled(TooltipPopup.class)) {
			return;
		}
		try {
			if (owner.anchorRef.get() == null) {
				return;
			}
			PopupWindow popupWindow = owner.popupWindow;
			if (popupWindow == null || !popupWindow.isShowing()) {
				return;
			}
			// Above the anchor the down arrow is shown and the up one hidden, and the reverse
			// below; INVISIBLE keeps both arrows' space in the layout.
			if (popupWindow.isAboveAnchor()) {
				TooltipPopup.ArrowViews viewgroup = owner.arrows;
				if (viewgroup != null) {
					viewgroup.up.setVisibility(View.INVISIBLE);
					viewgroup.down.setVisibility(View.VISIBLE);
				}
			} else {
				TooltipPopup.ArrowViews viewgroup1 = owner.arrows;
				if (viewgroup1 != null) {
					viewgroup1.up.setVisibility(View.VISIBLE);
					viewgroup1.down.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Throwable t) {
			ErrorGuard.handleError(TooltipPopup.class, t);
		}
	}
}
