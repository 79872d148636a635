/*
 * Pull-to-refresh handler for a products list screen. It hides the recycler view, then calls
 * loadProducts with 0 and the presenter's current selectedIndex.
 */
package app.product.list;

import android.view.View;

import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

public final class ProductsRefreshListener implements RefreshView.RefreshListener {

    public final ACT_ProductsListView productsView;

    public ProductsRefreshListener(ACT_ProductsListView view) {
        this.productsView = view;
    }

    @Override
    public final void onRefresh() {
        productsView.recyclerView.setVisibility(View.GONE);
        productsView.loadProducts(0, productsView.presenter.selectedIndex);
    }
}
