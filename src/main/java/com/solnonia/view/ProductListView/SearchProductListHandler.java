/*
 * Runs on the thread whose Looper the Handler binds to and redraws the search result view when
 * message 999 arrives; all other messages are ignored.
 */
package com.solnonia.view.ProductListView;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The result view's handler: 999 redraws the rows (the view drops pending ones when its list
 * changes or the screen stops).
 */
public class SearchProductListHandler extends Handler {
	/**
	 * A weak reference means queued messages do not keep the view alive; once it is collected,
	 * messages do nothing.
	 */
	public final WeakReference<SearchProductListView> viewRef;

	public SearchProductListHandler(SearchProductListView view) {
		viewRef = new WeakReference<SearchProductListView>(view);
	}

	@Override
	public void handleMessage(Message msg) {
		SearchProductListView view = viewRef.get();
		if (view != null && msg.what == 999) {
			view.refresh();
		}
	}
}
