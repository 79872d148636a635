/*
 * Pull-to-refresh handler for a FavoriteView in favorites mode. It shows the top loading view,
 * hides the bottom one and the list, then asks the list controller to reload from offset 0.
 */
package favoriteview;

import android.view.View;

import app.product.list.ProductListController;

import com.solnonia.view.RefreshForRecyclerView.RefreshView;

public final class FavoriteRefreshListener implements RefreshView.RefreshListener {
    public final FavoriteView view;

    public FavoriteRefreshListener(FavoriteView favoriteView) {
        this.view = favoriteView;
    }

    @Override // com.solnonia.view.RefreshForRecyclerView.RefreshView.RefreshListener
    public final void onRefresh() {
        System.gc();
        FavoriteView favoriteView = this.view;
        favoriteView.loadingTop.setVisibility(View.VISIBLE);
        favoriteView.loadingBottom.setVisibility(View.GONE);
        favoriteView.recyclerView.setVisibility(View.GONE);
        ProductListController listController = favoriteView.listController;
        // 6089 is the favorites code, the one whose FavoriteView.onError branch refills the list
        // from FavoriteProductLoader.productCache; the current selectedIndex is kept.
        listController.requestData(0, listController.selectedIndex, 6089);
    }
}
