/*
 * Moves the products list's layout manager to position 0; posted by onStatus 305 after the list is
 * reset and reloaded.
 */
package app.product.list;

import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;

public final class ScrollListToTopLater implements Runnable {
    @Override
    public final void run() {
        ACT_ProductsListView.instance.presenter.recyclerView.getLayoutManager().scrollToPosition(0);
    }
}
