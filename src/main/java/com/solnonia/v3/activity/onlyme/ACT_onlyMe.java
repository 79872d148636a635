/*
 * Shows a product list loaded through a MemberListTask. onCreate wires a pull-to-refresh
 * RefreshView, a RecyclerView, the top and bottom menus and a load-more scroll listener around one
 * ProductListController, then posts a message to handler5. The handler calls restartLoading, which
 * hides the list, shows the top loading view and calls loadData. loadData creates the task on the
 * shared DetailPageManager on first use and asks the controller for data under code 6078. The
 * result comes back through onError with that same code, which fills the adapter, hides both
 * loading views and passes the item count to the scroll listener; some activity-result codes rerun
 * the load.
 */
package com.solnonia.v3.activity.onlyme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import tracking.ActivityTracker;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.top.menu.View_v3TopMenu;
import com.solnonia.v3.view.bottom.menu.View_v3BottomMenu;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.v3.view.evan.ViewRecyclerView;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import app.product.list.ProductListController;
import app.listing.adapter.LoadMoreScrollListener;
import app.shop2.DetailPageManager;
import app.shop2.MemberListTask;

import app.net.AnalyticsHelper;
import refresh.OnlyMeRefreshListener;
import menu.BottomMenuHolder;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ACT_onlyMe extends MyFone_Base_Activity {
    public static final int DEFAULT_CODE = 0;

    public ViewRecyclerView recyclerView;
    public RefreshView refreshView;
    public View loadingViewTop, loadingViewBottom;
    public ProductListController presenter;
    public DetailPageManager dataLoader;
    public LoadMoreScrollListener listController;

    /**
     * Created in the constructor so onCreate can post to it before any view exists; it holds the
     * activity only through a weak reference.
     */
    public final OnlyMeHandler handler5;

    public ACT_onlyMe() {
        handler5 = new OnlyMeHandler(this);
        // Assigns the inherited listener: request code 888 restarts loading, any other code is
        // ignored, and it returns false whatever the code.
        activityResultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                switch (requestCode) {
                    case 888:
                        restartLoading();
                        break;
                }

                return false;
            }
        };
    }

    @Override
    public final void reload() {
    }

    @Override
    public final void handleResponse(Message msg) {
    }

    @Override
    public final void onError(int errorCode) {
        // Only 6078, the code loadData passes to requestData, is acted on; any other code leaves
        // the views unchanged.
        if (errorCode == 6078) {
            DetailPageManager manager = dataLoader;
            // The raw result is read as a JSONArray, and a null array counts as zero items, so the
            // scroll listener then gets 0.
            JSONArray items = (JSONArray) manager.boutiqueLoader.result.data;
            int totalItems = items == null ? 0 : items.length();
            manager.adapter.setProducts(manager.boutiqueLoader.result.items);
            manager.adapter.refreshView();
            loadingViewTop.setVisibility(View.GONE);
            loadingViewBottom.setVisibility(View.GONE);
            // The count passed on is the length of the raw array, not the size of the item list
            // given to the adapter.
            listController.updateScrollState(totalItems);
        }
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request 123, result 301 reloads unconditionally; any other result reloads only
            // when a non-empty "user_uid" is stored in the preferences.
            case 123:
                switch (resultCode) {
                    case 301:
                        // Same steps as restartLoading, written out in place.
                        recyclerView.setVisibility(View.GONE);
                        loadingViewTop.setVisibility(View.VISIBLE);
                        loadingViewBottom.setVisibility(View.GONE);
                        loadData();
                        break;
                    default:
                        String uid = PrefsHelper.getString("user_uid", "");
                        if (!uid.equals("")) {
                            restartLoading();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared params map gets GaPage, its query string is appended to the pageview URL and
        // queued, then the map is cleared so the key is not sent with later requests.
        GAManager manager = GAManager.peekInstance();
        LinkedHashMap params = manager.params;
        params.put("GaPage", "SpecialView");
        AnalyticsHelper.prepare();
        manager.enqueueUrl("https://gateway.shop.example/gateway/app/ga/pageview" + manager.buildQuery(params));
        params.clear();

        setContentView(R.layout.v3_activity_onlyme);
        presenter = new ProductListController(this);

        View_v3TopMenu topmenu1 = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        String title = getString(R.string.title_only_me);
        // Hides the find, sort and back controls and the action view; only the collection control
        // and the title stay visible.
        topmenu1.findViewById(R.id.relativeLayout01_find).setVisibility(View.GONE);
        topmenu1.findViewById(R.id.relativeLayout01_sort).setVisibility(View.GONE);
        topmenu1.findViewById(R.id.relativeLayout01_collection).setVisibility(View.VISIBLE);
        ((TextView) topmenu1.findViewById(R.id.TextView01_titleName)).setText(title);
        topmenu1.findViewById(R.id.TextView01_titleName).setVisibility(View.VISIBLE);
        topmenu1.findViewById(R.id.relativeLayout01_nback).setVisibility(View.GONE);
        topmenu1.actionView.setVisibility(View.GONE);

        View productionView = findViewById(R.id.view_production);
        loadingViewTop = productionView.findViewById(R.id.loadingViewTop);
        loadingViewBottom = productionView.findViewById(R.id.loadingViewbottom);
        recyclerView = (ViewRecyclerView) productionView.findViewById(R.id.recyclerView_search);
        refreshView = (RefreshView) productionView.findViewById(R.id.refreshView);
        refreshView.setRecyclerView(recyclerView);
        refreshView.refreshListener = new OnlyMeRefreshListener(ACT_onlyMe.this);

        // listMode 0 and listType "MEMBERLIST" are set before the first request goes out.
        presenter.listMode = 0;
        presenter.listType = "MEMBERLIST";
        presenter.loadingView = loadingViewTop;
        presenter.recyclerView = recyclerView;
        BottomMenuHolder bottomMenuHelper = new BottomMenuHolder();
        bottomMenuHelper.menuView = (View_v3BottomMenu) findViewById(R.id.view_v3BottomMenu);
        bottomMenuHelper.menuView.updateTabs(MyFone_Base_Activity.menuState);

        // The bottom menu holder also serves as the refresh view's pull animator.
        refreshView.pullAnimator = bottomMenuHelper;

        // The scroll listener pages through presenter and uses the bottom loading view as its
        // emptyView.
        listController = new LoadMoreScrollListener();
        listController.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(listController);
        listController.loader = presenter;
        listController.emptyView = loadingViewBottom;
        // The DetailPageManager must exist before handler5's message runs, because restartLoading
        // reaches it through loadData.
        dataLoader = new DetailPageManager();
        dataLoader.adapter = presenter;
        dataLoader.pageTitle = null;
        // Even with zero delay, the message is only handled after onCreate returns, so the first
        // load starts once all fields above are set.
        handler5.sendEmptyMessageDelayed(0, 0);

    }

    /**
     * Every message, whatever its what value, restarts loading, but only while the activity is
     * still reachable through the weak reference.
     */
    public static final class OnlyMeHandler extends Handler {
        public final WeakReference<Context> activityRef;

        public OnlyMeHandler(Context activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // The cast assumes the stored Context is an ACT_onlyMe, which holds for the instance
            // built in the constructor.
            ACT_onlyMe activity = (ACT_onlyMe) activityRef.get();
            if (activity != null) {
                super.handleMessage(msg);
                activity.restartLoading();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Pending loader callbacks are cancelled before the lists and views they update are
        // cleared.
        dataLoader.cancelPendingCallbacks();
        if (presenter != null) {
            presenter.clearLists();
        }
        if (refreshView != null) {
            // The touch listener, the recycler binding and the refresh listener are released only
            // when the refresh view still holds a recycler.
            View contentView = refreshView.recyclerView;
            if (contentView != null) {
                contentView.setOnTouchListener(null);
                refreshView.setRecyclerView(null);
                refreshView.refreshListener = null;
            }
        }
        // The header broadcast's auto-scroll is stopped before super.onDestroy.
        View_broadcast viewbroadcast = (View_broadcast) recyclerView.headerView.findViewById(R.id.viewbroadcast1);
        for (int i = 0; i < viewbroadcast.broadcastItems.size(); i++) {
            viewbroadcast.scheduleAutoScroll(false);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityTracker.trackScreen(this, "Activity");
    }

    public final void loadData() {
        DetailPageManager manager = dataLoader;
        // The task is created and bound to the adapter only on the first call; later calls reuse
        // it and only issue a new request.
        if (manager.boutiqueLoader == null) {
            MemberListTask task = manager.boutiqueLoader = new MemberListTask(this, this);
            manager.adapter.bindAdapter(task);
        }
        // Code 6078 passed here is the value onError checks before applying the result.
        manager.adapter.requestData(0, 0, 6078);
    }

    public final void restartLoading() {
        recyclerView.setVisibility(View.GONE);
        loadingViewTop.setVisibility(View.VISIBLE);
        loadingViewBottom.setVisibility(View.GONE);
        loadData();
    }
}
