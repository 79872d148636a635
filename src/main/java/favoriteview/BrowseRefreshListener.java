/*
 * Pull-to-refresh handler for a FavoriteView in browse mode. It shows the top loading view, hides
 * the bottom one and the list, then asks the list controller to reload from offset 0.
 */
package favoriteview;

import android.view.View;

import app.product.list.ProductListController;

import com.solnonia.view.RefreshForRecyclerView.RefreshView;

public final class BrowseRefreshListener implements RefreshView.RefreshListener {
    public final FavoriteView view;

    public BrowseRefreshListener(FavoriteView favoriteView) {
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
        // 6105 is the browse code, the one whose FavoriteView.onError branch refills the list from
        // BrowseListLoader.browseData; the controller's current selectedIndex is kept.
        listController.requestData(0, listController.selectedIndex, 6105);
    }
}
