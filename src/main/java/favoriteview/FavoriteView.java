/*
 * LinearLayout that inflates a product list screen and wires it to a ProductListController in one
 * of two modes chosen by the constructor's string: "FAVORITEPRODUCTSLIST" loads under request code
 * 6089 and "BROWSE" under 6105. The controller, the RefreshView's listener and a
 * LoadMoreScrollListener all work on the same recycler view and loading views. When onError gets
 * one of the two codes, it rebuilds the list from the matching loader's static cache.
 */
package favoriteview;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.listing.adapter.LoadMoreScrollListener;
import app.product.list.ProductListController;
import app.shop2.BrowseListLoader;
import app.shop2.FavoriteProductLoader;
import app.shop2.HomeTabLoader;
import app.shop2.RequestCallback;

import com.solnonia.activity.Favorite.Favorite_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.view.evan.ViewRecyclerView;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import org.json.JSONArray;

public final class FavoriteView extends LinearLayout implements RequestCallback {
    public FavoriteProductLoader adapter;
    public HomeTabLoader.TabItem favorites;
    public ProductListController listController;
    public View loadingBottom;
    public View loadingTop;
    public LoadMoreScrollListener pagingHelper;
    public View productView;
    public ViewRecyclerView recyclerView;
    public RefreshView refreshView;

    public FavoriteView(Context context, String str) {
        super(context);
        this.favorites = null;
        this.adapter = null;
        // Inflates with a null parent, then adds the result as this layout's child so that the
        // findViewById calls below can reach its ids.
        addView(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.view_favorite, null));
        this.listController = new ProductListController(context);
        LinearLayout container = (LinearLayout) findViewById(R.id.LinearLayout01);
        View findViewById = findViewById(R.id.view_production);
        this.productView = findViewById;
        this.loadingTop = findViewById.findViewById(R.id.loadingViewTop);
        this.loadingBottom = this.productView.findViewById(R.id.loadingViewbottom);
        this.recyclerView = (ViewRecyclerView) this.productView.findViewById(R.id.recyclerView_search);
        RefreshView refreshView = (RefreshView) this.productView.findViewById(R.id.refreshView);
        this.refreshView = refreshView;
        refreshView.setRecyclerView(this.recyclerView);
        ProductListController detailsController = this.listController;
        // The top loading view is shared: the controller holds it as loadingView, the refresh
        // listeners show it, and the pager holds it as footerView.
        detailsController.loadingView = this.loadingTop;
        detailsController.sortKeyword = "";
        // Any other mode string skips both branches, which leaves the adapter field null and sends
        // no first request; the pager below is still attached.
        if (str.equals("FAVORITEPRODUCTSLIST")) {
            this.favorites = new HomeTabLoader(context).findTabByType("favorite");
            String[] strArr = null;
            String[] strArr2 = null;
            // If findTabByType returns null or sortItems is null, the exception is swallowed
            // before allocation, so setupList gets two null arrays; a failure inside the loop
            // leaves the arrays partly filled.
            try {
                int size = this.favorites.sortItems.size();
                strArr = new String[size];
                strArr2 = new String[size];
                // Parallel arrays: index i holds the id and name of the i-th sort item, so three
                // sort items give two arrays of length 3.
                for (int i = 0; i < size; i++) {
                    strArr[i] = favorites.sortItems.get(i).id;
                    strArr2[i] = favorites.sortItems.get(i).name;
                }
            } catch (Exception ignored) {
            }
            // Kept in a field because the favorites branch of onError dereferences it.
            this.adapter = new FavoriteProductLoader(context, this);
            this.listController.recyclerView = this.recyclerView;
            this.listController.bindAdapter(this.adapter);
            this.listController.setupList(0, 0, strArr, strArr2, "FAVORITEPRODUCTSLIST");
            this.listController.requestData(0, 0, 6089);
            // Casts context to Favorite_Activity, so any other Context throws ClassCastException.
            this.refreshView.pullAnimator = ((Favorite_Activity) context).bottomMenu2;
            this.refreshView.refreshListener = new FavoriteRefreshListener(this);
        } else if (str.equals("BROWSE")) {
            this.listController.recyclerView = this.recyclerView;
            this.listController.bindAdapter(new BrowseListLoader(context, this));
            this.listController.setupList(0, 0, new String[0], new String[0], "BROWSE");
            this.listController.requestData(0, 0, 6105);
            this.refreshView.pullAnimator = ((Favorite_Activity) context).bottomMenu2;
            this.refreshView.refreshListener = new BrowseRefreshListener(this);
        }
        // In both modes the pager gets the same recycler, the controller as its loader,
        // loadingBottom as emptyView and loadingTop as footerView.
        this.pagingHelper = new LoadMoreScrollListener();
        this.pagingHelper.recyclerView = this.recyclerView;
        this.recyclerView.addOnScrollListener(this.pagingHelper);
        this.pagingHelper.loader = this.listController;
        this.pagingHelper.emptyView = this.loadingBottom;
        this.pagingHelper.footerView = this.loadingTop;
        // Runs for every mode string, so even an unrecognized one needs a Favorite_Activity
        // context.
        this.pagingHelper.loadingController = ((Favorite_Activity) context).bottomMenu2;
    }

    // Reloads the tab's list from its first page (6089 favorites, 6105 browse) once it has been
    // shown, e.g. back from the delete screen; the first load is the constructor's.
    public final void loadData(int requestCode) {
        if (this.recyclerView.getAdapter() != null)
            this.listController.requestData(0, this.listController.selectedIndex, requestCode);
    }

    @Override // app.shop2.RequestCallback
    public final void handleResponse(Message message) {
    }

    @Override // app.shop2.RequestCallback
    public final void onError(int i) {
        // Both branches clear the controller, hide both loading views and refill from a loader's
        // static cache, not from anything passed in.
        if (i == 6089) {
            this.listController.clearData();
            this.loadingTop.setVisibility(GONE);
            this.loadingBottom.setVisibility(GONE);
            this.listController.setProducts(FavoriteProductLoader.productCache.items);
            this.listController.refreshView();
            LoadMoreScrollListener loadMoreScrollListener = this.pagingHelper;
            // getClass() only null-checks the adapter, so this branch throws NullPointerException
            // unless the view was built in favorites mode.
            this.adapter.getClass();
            JSONArray jSONArray = (JSONArray) FavoriteProductLoader.productCache.data;
            // The pager gets the cached array's length, or 0 when the cache holds no array; for
            // example, 20 cached favorites pass 20.
            loadMoreScrollListener.updateScrollState(jSONArray == null ? 0 : jSONArray.length());
        } else if (i == 6105) {
            this.listController.clearData();
            this.loadingTop.setVisibility(GONE);
            this.loadingBottom.setVisibility(GONE);
            this.listController.setProducts(BrowseListLoader.browseData.items);
            this.listController.refreshView();
        }
    }

    @Override // app.shop2.RequestCallback
    public final void onStatus(int i) {
    }

    @Override // app.shop2.RequestCallback
    public final void reload() {
    }
}
