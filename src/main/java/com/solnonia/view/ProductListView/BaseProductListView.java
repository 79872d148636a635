/*
 * A pull-to-refresh list that inflates its ListView, registers itself as RefreshView's listener
 * and forwards pull and end-of-list events to a ProductListListener. The owner sets an adapter,
 * shows or hides the loading footer around page loads, and calls stopRefresh when data arrives.
 * refresh and notifyDataChanged redraw through the kept adapter.
 */
package com.solnonia.view.ProductListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solnonia.pt.eccart.R;
import com.solnonia.view.LoadingView.LoadingView;
import com.solnonia.view.refreshForListView.RefreshView;

/**
 * A product list with pull-to-refresh and a loading footer: pulling down asks the listener to
 * start again, reaching the end asks it for the next page. Subclasses pick the adapter for the
 * display mode.
 */
public class BaseProductListView extends RefreshView implements RefreshView.RefreshListener {
	public int mode = 0;
	public BaseAdapter adapter = null;
	public Context context = null;
	public ListView listView = null;
	public LoadingView loadingView = null;
	public ProductListListener listener = null;

	public BaseProductListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// attachToRoot true puts the layout inside this view, so listView1 can be found on the
		// next line.
		LayoutInflater.from(context).inflate(R.layout.view_productlist, this, true);
		listView = (ListView) findViewById(R.id.listView1);
		// A single footer view is made here and then added or removed as loading starts and stops.
		loadingView = new LoadingView(context);
		setListView(listView);
		// Registering itself lets the view turn RefreshView's callbacks into ProductListListener
		// calls.
		setRefreshListener(this);
	}

	public BaseProductListView(Context context) {
		this(context, null);
	}

	public void setBaseProductListListener(ProductListListener listener) {
		this.listener = listener;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void refresh() {
		// Before setAdapter is called, refresh does nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void notifyDataChanged() {
		refresh();
	}

	public void showLoadMore() {
		// The footer count check makes repeated calls add the footer once; it counts any footer,
		// not just loadingView.
		if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(loadingView);
		}
	}

	public void stopLoadMore() {
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
	}

	public void stopRefresh() {
		onRefreshComplete();
	}

	public int getListViewLastPosition() {
		return listView.getLastVisiblePosition();
	}

	public int getListViewTotalCount() {
		// Counts product rows only: 20 rows with 1 header and the loading footer give 18.
		return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onRefresh(RefreshView refreshView) {
		// With no listener set, pulls are ignored.
		if (listener != null) {
			listener.onListRefresh();
		}
	}

	@Override
	public void onLoadMore(RefreshView refreshView) {
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
