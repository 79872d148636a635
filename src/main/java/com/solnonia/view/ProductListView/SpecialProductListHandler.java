/*
 * Runs on the Looper's thread and redraws the special-zone list view when message 999 arrives; all
 * other messages are ignored.
 */
package com.solnonia.view.ProductListView;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The special list view's handler: 999 redraws the rows (the view drops pending ones when its list
 * changes or the screen stops).
 */
public class SpecialProductListHandler extends Handler {
	/**
	 * A weak reference means queued messages do not keep the view alive; once it is collected,
	 * messages do nothing.
	 */
	public final WeakReference<SpecialProductListView> viewRef;

	public SpecialProductListHandler(SpecialProductListView view) {
		viewRef = new WeakReference<SpecialProductListView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		SpecialProductListView view = viewRef.get();
		if (view != null && msg.what == 999) {
			view.refresh();
		}
	}
}
