/*
 * Shows a product list whose source depends on the "typeAPI" intent extra. onCreate copies the
 * extras into a ProductListController, builds the top menu, the sort and collection
 * LoopPagerController and the result views, then posts a message whose handler calls loadProducts.
 * loadProducts picks a page kind and a response code from apiType and calls
 * DetailPageManager.openPage. Responses return through onError with that code, which reads the
 * item count, refreshes the controller, takes the title from the first product when none was given
 * and updates the load-more listener. onStatus toggles the loading views, saving and restoring
 * their visibility in view tags.
 */
package com.solnonia.v3.activity.porducts.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import tracking.ActivityTracker;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.v3.view.evan.ViewRecyclerView;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.product.list.LoopPagerController;
import app.product.list.ProductListController;
import app.product.list.ProductsRefreshListener;
import app.listing.adapter.LoadMoreScrollListener;
import app.shop2.DetailPageManager;

import menu.BottomMenuHolder;

import java.lang.ref.WeakReference;

public class ACT_ProductsListView extends MyFone_Base_Activity {
    /**
     * Assigned the newest activity in onCreate; onDestroy does not reset it.
     */
    public static ACT_ProductsListView instance;
    /**
     * Comes from the "titleName" extra; when that is null or empty, the first response fills it
     * from the first product's name.
     */
    public String titleName;
    public String apiType;// SUBJECTSPROD 專區SEARCH 搜尋

    public ProductListController presenter;

    /**
     * Load-more scroll listener on the recycler; onError feeds it the item count or, for marketing
     * pages, sets its fields directly.
     */
    public LoadMoreScrollListener adapter;
    public DetailPageManager dataLoader;

    /**
     * Holds the sort and collection controls, which loadProducts disables and onError enables
     * again.
     */
    public LoopPagerController menuViews;
    public ViewRecyclerView recyclerView;
    public BottomMenuHolder bottomMenuHelper;
    public View_v3TopMenu topMenu;
    public ScrollView emptyScroll;
    public RefreshView refreshView;
    public TextView emptyText;
    public View loadingViewTop,
            loadingViewBottom;
    public final ProductsListHandler handler6;

    public ACT_ProductsListView() {
        handler6 = new ProductsListHandler(this);
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void handleResponse(Message msg) {
    }

    @Override
    public final void onError(int errorCode) {
        // Each response enables the controls loadProducts disabled and hides the empty-result view
        // unless the search branch shows it again.
        emptyScroll.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        menuViews.topContainer.setEnabled(true);
        menuViews.bottomContainer.setEnabled(true);

        int size = 0;
        ProductListController listController;
        // Each response code pairs with one apiType branch in loadProducts and the page kind it
        // gave openPage, and that kind goes to loadItemCount: 6066→1, 6073→2, 6070→6, 6079→3,
        // 6092→5. Any other code leaves size at 0.
        if (errorCode == 6066) {
            size = dataLoader.loadItemCount(1);
            listController = menuViews.loopFragment;
            if (listController != null) {
                listController.refreshView();
            }
        } else if (errorCode == 6073) {
            size = dataLoader.loadItemCount(2);
            listController = menuViews.loopFragment;
            if (listController != null) {
                listController.refreshView();
            }
            // Only search results show the empty-result text, and only when the controller holds
            // no products after the load.
            if (dataLoader.adapter.products.size() == 0) {
                emptyScroll.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } else if (errorCode == 6070) {
            size = dataLoader.loadItemCount(6);
            // Marketing pages take their top-menu title from the controller's card style.
            topMenu.setTitle(dataLoader.adapter.cardStyle.title);
            listController = menuViews.loopFragment;
            if (listController != null) {
                listController.refreshView();
            }
        } else if (errorCode == 6079) {
            size = dataLoader.loadItemCount(3);
            listController = menuViews.loopFragment;
            if (listController != null) {
                listController.refreshView();
            }
        } else if (errorCode == 6092) {
            size = dataLoader.loadItemCount(5);
            listController = menuViews.loopFragment;
            if (listController != null) {
                listController.refreshView();
            }
        }

        // trackScreen does nothing while titleName is empty, so onResume tracks nothing for pages
        // that arrive without a title. Once the first product's name is stored here, this call
        // reports the screen; if there is no product name either, nothing is tracked.
        if (titleName == null || titleName.isEmpty()) {
            if (presenter.getFirstProductName() != null) {
                ((TextView) topMenu.findViewById(R.id.TextView01_titleName)).setText(presenter.getFirstProductName());

                titleName = presenter.getFirstProductName();
                dataLoader.pageTitle = titleName;
            }
            trackScreen();
        }

        loadingViewTop.setVisibility(View.GONE);
        loadingViewBottom.setVisibility(View.GONE);

        // Marketing pages store size as scrollY and enable showOnScroll from 100 items up: 120
        // items gives true, 40 gives false. All other codes go through updateScrollState.
        if (errorCode == 6070) {
            adapter.scrollY = size;
            if (size >= 100) {
                adapter.showOnScroll = true;
            } else {
                adapter.showOnScroll = false;
            }

        } else {
            adapter.updateScrollState(size);
        }
    }

    @Override
    public final void onStatus(int status) {
        // Status 301 is passed on unchanged as the activity result code.
        if (status == 301) {
            setResult(status);
        } else if (status == 6) {
            loadingViewTop.setVisibility(View.GONE);
            loadingViewBottom.setVisibility(View.GONE);
        } else if (status == 7) {
            // remember the loading views' visibility in their tags
            recyclerView.setVisibility(View.VISIBLE);
            loadingViewTop.setTag(Integer.valueOf(loadingViewTop.getVisibility()));
            loadingViewBottom.setTag(Integer.valueOf(loadingViewBottom.getVisibility()));
            loadingViewTop.setVisibility(View.GONE);
            loadingViewBottom.setVisibility(View.GONE);
        } else if (status == 8) {
            // restore the visibility stored in the tags, GONE by default
            String topTag = "" + loadingViewTop.getTag();
            loadingViewTop.getId();
            loadingViewTop.setVisibility(UrlUtils.toInt(View.GONE, topTag));
            String bottomTag = "" + loadingViewBottom.getTag();
            loadingViewBottom.getId();
            loadingViewBottom.setVisibility(UrlUtils.toInt(View.GONE, bottomTag));
            // If the top loading view comes back visible, the list is hidden again so the two are
            // never shown together.
            if (loadingViewTop.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 123 with result 301 hides the list and reloads with limit 0 and offset 0,
            // while the first load passes limit -1.
            case 123:
                switch (resultCode) {
                    case 301:
                        recyclerView.setVisibility(View.GONE);
                        loadProducts(0, 0);
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every message, whatever its what value, starts the first load if the activity is still
     * reachable through the weak reference.
     */
    public static final class ProductsListHandler extends Handler {
        public final WeakReference<Context> activityRef;

        public ProductsListHandler(Context activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            ACT_ProductsListView activity = (ACT_ProductsListView) activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);

                // After the load is requested, loopFragment is pointed at the presenter; onError
                // refreshes it only while it is set.
                activity.loadProducts(-1, 0);
                activity.menuViews.loopFragment = activity.presenter;
                int type = activity.presenter.listMode;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent itn = getIntent();
        Bundle data = itn.getExtras();
        // presenter and apiType are assigned only inside this block, and the steps after it use
        // both, so the intent must carry extras.
        if (data != null) {
            // Must run before the presenter fields below are set, because it creates the
            // presenter.
            setupProductListControllersAndTypeAPI(data);
            presenter.searchKeyword = data.getString("keyword");
            presenter.extraKey = data.getString("password");
            presenter.extraValue = data.getString("codeTip");
            presenter.extraText = data.getString("failMsg");
            presenter.shareCode = data.getString("onlyType");
            int displayID = data.getInt("Display");
            int id = data.getInt("ID");
            String[] sortId = data.getStringArray("SortID");
            String[] name = data.getStringArray("Name");
            presenter.setupList(displayID, id, sortId, name, apiType);
            titleName = data.getString("titleName");
            presenter.sortKeyword = titleName;
        }


        // Built after the extras are read so pageTitle gets the title from the intent.
        dataLoader = new DetailPageManager();
        dataLoader.adapter = presenter;
        dataLoader.pageTitle = titleName;

        setContentView(R.layout.v3_activity_products_listview);

        topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        topMenu.hostActivity = this;
        // Marketing pages get a blank title and skip the title, sort and collection setup that
        // every other type gets.
        if (apiType.equalsIgnoreCase("MARKRTING")) {
            topMenu.setTitle("");
        } else {
            topMenu.findViewById(R.id.relativeLayout01_find).setVisibility(View.GONE);
            topMenu.findViewById(R.id.relativeLayout01_sort).setVisibility(View.VISIBLE);
            topMenu.findViewById(R.id.relativeLayout01_collection).setVisibility(View.VISIBLE);
            ((TextView) topMenu.findViewById(R.id.TextView01_titleName)).setText(titleName);
            topMenu.findViewById(R.id.TextView01_titleName).setVisibility(View.VISIBLE);
            topMenu.actionView.setVisibility(View.GONE);
            topMenu.refreshMenu();
        }

        topMenu.init((LinearLayout) findViewById(R.id.LinearLayout01_nonclean), null);

        // Looks up controls inside topMenu, so it must follow setContentView and come before any
        // loadProducts call, which disables those controls.
        initPageMenu();

        initSearchResultView();

        // The message is handled after onCreate returns, once menuViews, the loading views and the
        // recycler all exist.
        handler6.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public final void onDestroy() {
        // Loader callbacks are cancelled before the presenter lists and the refresh view bindings
        // are released.
        dataLoader.cancelPendingCallbacks();

        if (presenter != null) {
            presenter.clearLists();
        }
        if (refreshView != null) {
            View contentView = refreshView.recyclerView;
            if (contentView != null) {
                contentView.setOnTouchListener(null);
                refreshView.setRecyclerView(null);
                refreshView.refreshListener = null;
            }
        }

        View_broadcast viewbroadcast = (View_broadcast) recyclerView.headerView.findViewById(R.id.viewbroadcast1);
        for (int i = 0; i < viewbroadcast.broadcastItems.size(); i++) {
            viewbroadcast.scheduleAutoScroll(false);
        }
        super.onDestroy();
    }


    /**
     * Only creates the presenter and reads the API type; the other extras are read in onCreate.
     */
    private void setupProductListControllersAndTypeAPI(Bundle data) {
        presenter = new ProductListController(this);
        apiType = data.getString("typeAPI");

    }

    private void initPageMenu() {
        menuViews = new LoopPagerController();
        // The sort control is stored as bottomContainer and the collection control as
        // topContainer; only the sort control gets a click listener, refreshClick.
        menuViews.bottomContainer = (RelativeLayout) topMenu.findViewById(R.id.relativeLayout01_sort);
        menuViews.topContainer = (RelativeLayout) topMenu.findViewById(R.id.relativeLayout01_collection);
        menuViews.bottomContainer.setOnClickListener(menuViews.refreshClick);

    }


    private void initSearchResultView() {
        View postView = (View) findViewById(R.id.search_result_view);

        loadingViewTop = postView.findViewById(R.id.loadingViewTop);
        loadingViewBottom = postView.findViewById(R.id.loadingViewbottom);
        recyclerView = (ViewRecyclerView) postView.findViewById(R.id.recyclerView_search);
        emptyText = (TextView) postView.findViewById(R.id.textview_empty);
        emptyScroll = (ScrollView) postView.findViewById(R.id.scrollView_empty);
        // Shown through emptyScroll and emptyText when a search returns no products.
        SpannableString span = new SpannableString(
                "很抱歉，查無符合您所搜尋的商品，請試試其他關鍵字!"
                        + "\n" + "\n"
                        + " ● DemoMall購物-3C智慧家庭領導品牌，嚴選3C、手機、電腦、家電、智慧家庭等優質產品。" + "\n\n"
                        + "● 提供實用選購指南、手機評測、科技新聞、智慧家庭趨勢、開箱實測，打造3C智慧家庭生活!" + "\n" + "\n");

        // Characters 0 to 2 are red and the rest, from index 3 to the end, are black.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.BLACK), 3, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyText.setText(span);

        refreshView = (RefreshView) postView.findViewById(R.id.refreshView);
        refreshView.setRecyclerView(recyclerView);
        refreshView.refreshListener = new ProductsRefreshListener(ACT_ProductsListView.this);
        presenter.loadingView = loadingViewTop;
        presenter.recyclerView = recyclerView;
        bottomMenuHelper = new BottomMenuHolder();
        bottomMenuHelper.menuView = (View_v3BottomMenu) findViewById(R.id.view_v3BottomMenu);
        bottomMenuHelper.menuView.updateTabs(MyFone_Base_Activity.menuState);
        // The bottom menu holder is both the pull animator and the scroll listener's
        // loadingController.
        refreshView.pullAnimator = bottomMenuHelper;

        adapter = new LoadMoreScrollListener();
        adapter.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(adapter);
        adapter.loader = presenter;
        adapter.emptyView = loadingViewBottom;
        adapter.loadingController = bottomMenuHelper;
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, Home_Activity is started first when it is not loaded; the default key handling
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Home_Activity.isLoaded) {
                Intent intent = new Intent();
                intent.setClass(this, Home_Activity.class);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        trackScreen();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The top menu's menus are closed only when the inherited resumed flag is false at stop
        // time.
        if (!resumed)
            topMenu.closeMenus();
    }

    /**
     * Shows the top loading view and disables both menu controls until onError enables them. An
     * apiType that matches no branch sends no request, so the controls stay disabled.
     */
    public final void loadProducts(int limit, int offset) {
        loadingViewTop.setVisibility(View.VISIBLE);
        menuViews.topContainer.setEnabled(false);
        menuViews.bottomContainer.setEnabled(false);
        // SUBJECTSPROD is compared case-sensitively; the other types ignore case.
        if (apiType.equals("SUBJECTSPROD")) {
            GAManager.peekInstance();
            menuViews.currentIndex = 9;
            presenter.listMode = 2;
            dataLoader.openPage(1, this, this,
                    limit, offset,
                    6066);
        } else if (apiType.equalsIgnoreCase("SEARCH")) {
            GAManager.peekInstance();
            menuViews.currentIndex = 15;
            dataLoader.openPage(2, this, this,
                    limit, offset,
                    6073);
        } else if (apiType.equalsIgnoreCase("MEMBERPRODUCTS")) {
            GAManager.peekInstance();
            menuViews.currentIndex = 13;
            dataLoader.openPage(3, this, this,
                    limit, offset,
                    6079);
        } else if (apiType.equalsIgnoreCase("MARKRTING")) {
            // Marketing pages show the included marketing view as the list header, unbind the
            // refresh view from the recycler, and hide the bottom menu after tagging it "NO".
            View marketingLoadingView = (View) findViewById(R.id.includ_marketing);
            marketingLoadingView.setVisibility(View.VISIBLE);
            presenter.listMode = 3;
            presenter.headerView = marketingLoadingView;
            refreshView.setRecyclerView(null);
            BottomMenuHolder menuHolder = bottomMenuHelper;
            menuHolder.menuView.setTag("NO");
            menuHolder.menuView.setVisibility(View.GONE);

            GAManager.peekInstance();
            menuViews.currentIndex = 18;
            dataLoader.openPage(6, this, this,
                    limit, offset,
                    6070);
        } else if (apiType.equalsIgnoreCase("MEMBERVIPPRODUCTS")) {
            GAManager.peekInstance();
            menuViews.currentIndex = 17;
            dataLoader.openPage(5, this, this,
                    limit, offset,
                    6092);

        }
    }

    /**
     * Nothing is reported while the title is null or empty. SEARCH always uses "SearchResults",
     * and the other types add the title to a prefix: a SUBJECTSPROD page titled "Phones" is
     * tracked as "Boutique_Phones".
     */
    public final void trackScreen() {
        if (titleName != null && !titleName.isEmpty()) {
            if (apiType.equals("SUBJECTSPROD")) {
                ActivityTracker.trackScreen(this, "Boutique_" + titleName);
            } else if (apiType.equalsIgnoreCase("SEARCH")) {
                ActivityTracker.trackScreen(this, "SearchResults");
            } else if (apiType.equalsIgnoreCase("MEMBERPRODUCTS")) {
                ActivityTracker.trackScreen(this, "Activity_" + titleName);
            } else if (apiType.equalsIgnoreCase("MARKRTING")) {
                ActivityTracker.trackScreen(this, "Activity_" + titleName);
            } else if (apiType.equalsIgnoreCase("MEMBERVIPPRODUCTS")) {
                ActivityTracker.trackScreen(this, "Activity_" + titleName);
            }
        }
    }

}
