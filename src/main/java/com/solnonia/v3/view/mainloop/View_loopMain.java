/*
 * Builds one channel page of the home screen and loads its content by the channel's type
 * (SUBJECTS, CHANNELS, PROMOTION or ARTICLE), but only while the page is active. The constructor
 * binds loaders and presenters, each given this view as its RequestCallback, to a
 * ProductListController and starts their requests with integer codes; onError switches on those
 * codes and copies each loader's parsed result into controller fields before redrawing. onStatus
 * saves and restores the loading views' visibility, reloadData re-requests the first page,
 * trackPageView reports the screen and toggleBuyMode flips the promotion list between two modes.
 * The context must be a Home_Activity.
 */
package com.solnonia.v3.view.mainloop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tracking.ActivityTracker;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.view.evan.ViewRecyclerView;
import com.solnonia.view.AsyncImageView.AsyncImageView;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.shop2.AdsBeltRequest;
import app.shop2.AdsLoader;
import app.shop2.ArticleBannerLoader;
import app.shop2.ArticleLoader;
import app.shop2.BannerLoader;
import app.shop2.ChannelListLoader;
import app.shop2.ChannelProductsTask;
import app.shop2.HomeTabLoader;
import app.shop2.KeywordLoader;
import app.shop2.MarketingEntrances;
import app.shop2.NaviLoader;
import app.shop2.ProductListData;
import app.shop2.ProductListPresenter;
import app.shop2.PromotionListLoader;
import app.shop2.PromotionListPresenter;
import app.shop2.RecommendTask;
import app.shop2.RequestCallback;
import app.shop2.SubjectListLoader;
import app.shop2.TopInfoLoader;

import app.product.list.ProductListController;
import app.product.list.ProductRouter;
import app.listing.adapter.LoadMoreScrollListener;
import app.home.HomeAdapter;
import banner.ArticleClickListener;
import app.net.AnalyticsHelper;
import network.HttpClient;
import tracking.GaTracker;

import org.json.JSONArray;
import org.json.JSONObject;

public final class View_loopMain extends LinearLayout implements RequestCallback, SwitchListener {
    /**
     * Shared by every instance; toggleBuyMode posts its delayed list refresh on it.
     */
    public static final Handler HANDLER = new Handler();
    public AdsLoader adsLoader = null;
    public TopInfoLoader topInfoLoader = null;
    public SubjectListLoader subjectLoader = null;
    public ChannelListLoader channelListLoader = null;
    public AdsBeltRequest adsBeltRequest = null;
    public KeywordLoader keywordLoader = null;
    public MarketingEntrances marketingLoader = null;
    public ArticleBannerLoader articleBannerLoader = null;
    public PromotionListLoader promotionLoader = null;
    public RecommendTask recommendTask = null;
    public ChannelProductsTask channelProductsTask = null;
    public ArticleLoader articleLoader = null;
    public BannerLoader bannerLoader = null;
    public ProductListPresenter productListPresenter = null;
    public PromotionListPresenter promotionPresenter = null;
    /**
     * Supplies the page's name, id, type, display type and sort options; its type string, matched
     * case-insensitively, picks the branch in the constructor, trackPageView and reloadData.
     */
    public final NaviLoader.NaviChannel channel;
    public View_switchIcon switchIcon;
    /**
     * Holds the list data and adapters; onError writes loader results into its fields and then
     * calls refreshView or refreshPromotionView.
     */
    public ProductListController controller;
    public View productionView;
    public ViewRecyclerView recyclerView;
    public RefreshView refreshView;
    public LoadMoreScrollListener scrollListener;
    public View loadingTop;
    public View loadingBottom;
    public View contentView;
    public ImageView logoView;
    public TextView titleView;
    public LinearLayout contentLayout;
    public AsyncImageView promoteBanner;
    public WebView articleWebView;
    public HomeTabLoader tabLoader;
    /**
     * Set from defaultActive; when false, no type branch runs, so no loader is bound and no
     * request is sent, though the scroll listener is still attached.
     */
    public boolean active;
    public final Context context;
    /**
     * Stays 0 until a branch sets it: 10 for CHANNELS and ARTICLE, 11 for PROMOTION and the first
     * promotion mode, 12 for the second mode set in toggleBuyMode.
     */
    public int pageType;
    /**
     * The controller's selectedIndex, remembered per promotion mode by toggleBuyMode; both start
     * at 0.
     */
    public int buySelectedIndex;
    public int buyPredictSelectedIndex;

    public View_loopMain(Context context, NaviLoader.NaviChannel naviChannel, boolean defaultActive, View parentContentView) {
        super(context);
        this.active = true;
        this.pageType = 0;
        this.buySelectedIndex = 0;
        this.buyPredictSelectedIndex = 0;
        this.active = defaultActive;
        this.context = context;
        this.channel = naviChannel;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService("layout_inflater");
        // The inflated layout becomes this view's only child, and every findViewById below
        // searches inside it.
        this.addView(inflater.inflate(R.layout.view_loopmain, null));

        this.controller = new ProductListController(context);

        this.contentLayout = (LinearLayout)findViewById(R.id.LinearLayout01);
        this.logoView = (ImageView)findViewById(R.id.imageview01);

        this.titleView = (TextView)findViewById(R.id.textView);
        this.titleView.setText(naviChannel.name);

        this.switchIcon = (View_switchIcon)findViewById(R.id.view_switch);
        this.switchIcon.listener = this;

        this.productionView = findViewById(R.id.view_production);
        this.loadingTop = this.productionView.findViewById(R.id.loadingViewTop);
        this.loadingBottom = this.productionView.findViewById(R.id.loadingViewbottom);
        this.recyclerView = (ViewRecyclerView)this.productionView.findViewById(R.id.recyclerView_search);
        this.refreshView = (RefreshView)this.productionView.findViewById(R.id.refreshView);
        // The pull-to-refresh view drives this recycler view; its listener and pull animator are
        // chosen per type further down.
        this.refreshView.setRecyclerView(this.recyclerView);

        this.contentView = parentContentView;
        this.promoteBanner = (AsyncImageView)findViewById(R.id.promote_banner);
        this.articleWebView = (WebView)findViewById(R.id.webView_channels_article);

        // Each loader and presenter receives this view as its RequestCallback.
        this.adsLoader = new AdsLoader(context, this);
        this.topInfoLoader = new TopInfoLoader(context, this);
        this.promotionLoader = new PromotionListLoader(context, this);
        this.marketingLoader = new MarketingEntrances(context, this);
        this.articleBannerLoader = new ArticleBannerLoader(context, this);
        this.channelListLoader = new ChannelListLoader(context, this);
        this.subjectLoader = new SubjectListLoader(context, this);
        this.adsBeltRequest = new AdsBeltRequest(context, this);
        this.keywordLoader = new KeywordLoader(context, this);
        this.recommendTask = new RecommendTask(context, this);
        this.channelProductsTask = new ChannelProductsTask(context, this);
        this.productListPresenter = new ProductListPresenter(context, this);
        this.promotionPresenter = new PromotionListPresenter(context, this);
        this.bannerLoader = new BannerLoader(context, this);
        this.articleLoader = new ArticleLoader(context, this);
        // The parent's content view serves as the controller's loading view; it is the same view
        // that onError and onStatus hide.
        this.controller.loadingView = this.contentView;
        String cat = naviChannel.name;
        ArrayList<NaviLoader.NaviSortOption> sorts = naviChannel.sortOptions;
        this.controller.sortKeyword = cat;
        int sortSize = 0;
        // If sortOptions is null, size() throws, and the catch leaves sortSize at 0, which gives
        // empty sort arrays instead of a crash.
        try {
            sortSize = sorts.size();
        } catch (Exception ex) {
        }
        // Parallel arrays: index i holds the id and display name of the same sort option.
        String[] sortIds = new String[sortSize];
        String[] sortLabels = new String[sortSize];
        for (int i = 0; i < sortSize; ++i) {
            sortIds[i] = sorts.get(i).id;
            sortLabels[i] = sorts.get(i).name;
        }
        // equalsIgnoreCase is called on naviChannel.type, so a null type throws here.
        boolean isSubjectSubjects = naviChannel.type.equalsIgnoreCase("SUBJECTS");
        boolean activeFlag = this.active;
        Context activityContext = this.context;

        // SUBJECTS page: eight loaders are bound, the ads list is requested directly with code
        // 6064, top info is reloaded, six controller requests follow, and AdsRefreshListener
        // handles pull-to-refresh.
        if (isSubjectSubjects && activeFlag) {
            this.controller.recyclerView = this.recyclerView;
            this.controller.bindAdapter(this.promotionLoader);
            this.controller.bindAdapter(this.marketingLoader);
            this.controller.bindAdapter(this.articleBannerLoader);
            this.controller.bindAdapter(this.channelListLoader);
            this.controller.bindAdapter(this.subjectLoader);
            this.controller.bindAdapter(this.recommendTask);
            this.controller.bindAdapter(this.adsBeltRequest);
            this.controller.bindAdapter(this.keywordLoader);
            this.controller.setupList(naviChannel.displayType, naviChannel.id, sortIds, sortLabels, naviChannel.type);
            // This is the same code passed to HttpClient.request below; onError's case 6064 reads
            // adsLoader's response.
            this.adsLoader.requestId = 6064;
            // AnalyticsHelper.prepare() runs right before each direct HttpClient request in this
            // class.
            AnalyticsHelper.prepare();
            HttpClient.request(6064, this.adsLoader, false, false, "https://gateway.shop.example/gateway/app/ads/main", "GET", null);
            this.topInfoLoader.reload2();
            // The codes 6101, 6109, 6117, 6100, 6102 and 6104 match onError cases that read the
            // promotion, marketing-entrance, article-banner, channel-list, belt-ad and keyword
            // loaders, in that order.
            this.controller.requestData(0, 0, 6101);
            this.controller.requestData(0, 0, 6109);
            this.controller.requestData(0, 0, 6117);
            this.controller.requestData(0, 0, 6100);
            this.controller.requestData(0, 0, 6102);
            this.controller.requestData(0, 0, 6104);
            // Casting to Home_Activity requires the page to be built inside that activity; its
            // bottomMenuHolder becomes the refresh view's pull animator.
            this.refreshView.pullAnimator = ((Home_Activity)activityContext).bottomMenuHolder;
            this.refreshView.refreshListener = new AdsRefreshListener(this);
        } else if (naviChannel.type.equalsIgnoreCase("CHANNELS") && activeFlag) {
            GAManager.peekInstance();
            this.pageType = 10;
            this.controller.recyclerView = this.recyclerView;
            this.controller.bindAdapter(this.channelProductsTask);
            this.controller.setupList(naviChannel.displayType, naviChannel.id, sortIds, sortLabels, naviChannel.type);
            this.controller.requestData(0, 0, 6068);
            this.refreshView.pullAnimator = ((Home_Activity)activityContext).bottomMenuHolder;
            this.refreshView.refreshListener = new ContentRefreshListener(this);
        } else if (naviChannel.type.equalsIgnoreCase("PROMOTION") && activeFlag) {
            GAManager.peekInstance();
            this.pageType = 11;
            this.switchIcon.setVisibility(View.VISIBLE);
            this.controller.recyclerView = this.recyclerView;
            this.controller.bindAdapter(this.productListPresenter);
            this.controller.bindAdapter(this.promotionPresenter);
            this.controller.setMode(1);
            this.bannerLoader.requestBanners();
            // If the tab lookup throws before the arrays are reassigned, setupList below still
            // gets the channel's own sort options.
            try {
                // The tab loader is created lazily and kept, so toggleBuyMode's 'upcoming' lookup
                // reuses it.
                if (this.tabLoader == null) {
                    this.tabLoader = new HomeTabLoader(activityContext);
                }
                HomeTabLoader.TabItem tab = this.tabLoader.findTabByType("active_promotion");
                int n = tab.sortItems.size();
                sortIds = new String[n];
                sortLabels = new String[n];
                for (int i = 0; i < n; ++i) {
                    sortIds[i] = tab.sortItems.get(i).id;
                    sortLabels[i] = tab.sortItems.get(i).name;
                }
                this.controller.promotionSortIds = sortIds;
                this.controller.promotionSortLabels = sortLabels;
            } catch (Exception ex) {
            }
            this.controller.setupList(naviChannel.displayType, naviChannel.id, sortIds, sortLabels, naviChannel.type);

            // onError answers 6070 from whichever presenter matches the controller's promotion
            // mode.
            this.controller.requestData(0, 0, 6070);
            this.refreshView.pullAnimator = ((Home_Activity)activityContext).bottomMenuHolder;
            this.refreshView.refreshListener = new BannerRefreshListener(this);
        } else if (naviChannel.type.equalsIgnoreCase("ARTICLE") && activeFlag) {
            GAManager.peekInstance();
            this.pageType = 10;
            this.controller.setupList(naviChannel.displayType, naviChannel.id, sortIds, sortLabels, naviChannel.type);
            this.controller.bindAdapter(this.articleLoader);
            this.controller.requestData(0, 0, 6118);
        }

        // Runs for every page, active or not: the load-more listener is wired to the recycler
        // view, uses the controller as its loader, and gets loadingBottom as its empty view and
        // loadingTop as its footer view.
        this.scrollListener = new LoadMoreScrollListener();
        (this.scrollListener.recyclerView = this.recyclerView).addOnScrollListener(this.scrollListener);
        this.scrollListener.loader = this.controller;
        this.scrollListener.emptyView = this.loadingBottom;
        this.scrollListener.footerView = this.loadingTop;
        // This cast runs for every page, so a context that is not a Home_Activity throws
        // ClassCastException here.
        this.scrollListener.loadingController = ((Home_Activity)activityContext).bottomMenuHolder;
    }

    /**
     * Left empty; reloadData holds this view's reload steps.
     */
    @Override
    public final void reload() {
    }

    /**
     * Sends the screen for the current type: 'Portal' for SUBJECTS, 'Channel_' plus the name and a
     * channel list view event for CHANNELS and ARTICLE, and 'Buy' or 'BuyPredict' for PROMOTION by
     * promotion mode. An inactive page sends nothing.
     */
    public final void trackPageView() {
        boolean isSubjectSubjects = this.channel.type.equalsIgnoreCase("SUBJECTS");
        boolean activeFlag = this.active;
        Context activityContext = this.context;

        if (isSubjectSubjects && activeFlag) {
            ActivityTracker.trackScreen((Activity)this.getContext(), "Portal");
            return;
        } else if (this.channel.type.equalsIgnoreCase("CHANNELS") && activeFlag) {
            ActivityTracker.trackScreen((Activity)this.getContext(), "Channel_" + this.channel.name);
            // Concatenating with "" turns the id and name into strings; a null name becomes
            // "null".
            GAManager.peekInstance().sendChannelListView("" + this.channel.id, "" + this.channel.name);
            return;
        } else if (this.channel.type.equalsIgnoreCase("PROMOTION") && activeFlag) {
            ((Home_Activity)activityContext).refreshCurrentPage();
            // Mode 1 is reported as Buy; any other mode, including 2 from toggleBuyMode, is
            // reported as BuyPredict.
            if (this.controller.promotionMode == 1) {
                ActivityTracker.trackScreen((Activity)this.getContext(), "Buy");
                GAManager manager = GAManager.peekInstance();
                // params is the manager's own map, not a copy, so GaPage stays set on the manager
                // after this call.
                LinkedHashMap<String, String> params = manager.params;
                params.put("GaPage", "BuyView");
                StringBuilder url = new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview");
                AnalyticsHelper.preparePageView();
                GaTracker.enqueue(manager, params, url);
            } else {
                ActivityTracker.trackScreen((Activity)this.getContext(), "BuyPredict");
                GAManager manager = GAManager.peekInstance();
                LinkedHashMap<String, String> params = manager.params;
                params.put("GaPage", "BuyPredictView");
                StringBuilder url = new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview");
                AnalyticsHelper.preparePageView();
                GaTracker.enqueue(manager, params, url);
            }
            return;
        } else if (this.channel.type.equalsIgnoreCase("ARTICLE") && activeFlag) {
            ((Home_Activity)activityContext).refreshCurrentPage();
            ActivityTracker.trackScreen((Activity)this.getContext(), "Channel_" + this.channel.name);
            GAManager.peekInstance().sendChannelListView("" + this.channel.id, "" + this.channel.name);
            return;
        }
    }

    @Override
    public final void handleResponse(Message msg) {
    }

    /**
     * Turns on the drawing cache and returns its bitmap; the bitmap belongs to the layout's
     * drawing cache, which stays enabled afterwards.
     */
    public final Bitmap captureBitmap() {
        this.contentLayout.setDrawingCacheEnabled(true);
        this.contentLayout.buildDrawingCache();
        return this.contentLayout.getDrawingCache();
    }

    /**
     * For the current type, shows the top loading view, hides the bottom one, clears the
     * controller and requests the first page again. SUBJECTS uses code 6065, not the constructor's
     * seven requests, so onError repopulates only the subject list.
     */
    public final void reloadData() {
        boolean isSubjectSubjects = this.channel.type.equalsIgnoreCase("SUBJECTS");
        boolean activeFlag = this.active;

        if (isSubjectSubjects && activeFlag) {
            this.loadingTop.setVisibility(View.VISIBLE);
            this.loadingBottom.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.controller.clearData();
            this.controller.requestData(0, 0, 6065);
        } else if (this.channel.type.equalsIgnoreCase("CHANNELS") && activeFlag) {
            this.loadingTop.setVisibility(View.VISIBLE);
            this.loadingBottom.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.controller.clearData();
            this.controller.requestData(0, 0, 6068);
        } else if (this.channel.type.equalsIgnoreCase("PROMOTION") && activeFlag) {
            this.loadingTop.setVisibility(View.VISIBLE);
            this.loadingBottom.setVisibility(View.GONE);
            this.controller.clearData();
            this.controller.requestData(0, 0, 6070);
            this.bannerLoader.requestCode = 6116;
            final JSONObject body = new JSONObject();
            int requestCode = this.bannerLoader.requestCode;
            AnalyticsHelper.prepare();
            HttpClient.request(requestCode, this.bannerLoader, false, false, "https://gateway.shop.example/gateway/app/promotion/banner", "POST", body);
        } else if (this.channel.type.equalsIgnoreCase("ARTICLE") && activeFlag) {
            this.loadingTop.setVisibility(View.VISIBLE);
            this.loadingBottom.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.productionView.setVisibility(View.GONE);
            this.articleWebView.setVisibility(View.VISIBLE);
        }

        // System.gc only suggests a collection to the VM; nothing here depends on it running.
        System.gc();
    }

    /**
     * Each case applies a finished loader's result, chosen by request code. Most cases first hide
     * the WebView, contentView and both loading views and call clearData, then set one controller
     * field and redraw. Cases 61011, 6116 and 6118 skip clearData, and any unknown code is
     * ignored.
     */
    @Override
    public final void onError(int requestCode) {
        ProductListController controller;
        switch (requestCode) {
            case 6064: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.extraProducts = this.adsLoader.adsResponse.adList;
                controller.refreshView();
                return;
            }
            case 6065: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.subjectList = this.subjectLoader.result.subjects;
                controller.refreshView();
                LoadMoreScrollListener l = this.scrollListener;
                // The raw JSON array's length drives paging, and a null array counts as 0. For
                // example, 20 entries (16 or more) set showOnScroll and clear pendingLogin, while
                // 10 entries do the reverse; scrollY is set to the count.
                JSONArray json = (JSONArray) this.subjectLoader.result.data;
                int jsonCount;
                if (json == null) {
                    jsonCount = 0;
                } else {
                    jsonCount = json.length();
                }
                l.scrollY = jsonCount;
                if (jsonCount >= 16) {
                    this.scrollListener.showOnScroll = true;
                    this.scrollListener.pendingLogin = false;
                } else {
                    this.scrollListener.showOnScroll = false;
                    this.scrollListener.pendingLogin = true;
                }
                return;
            }
            case 6068: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                ChannelProductsTask t = this.channelProductsTask;
                // The channel response supplies both the product list and, as extraProducts, its
                // images; its item count then sets the scroll listener's state.
                ProductListData result = t.channelResponse;
                controller.products = result.products;
                controller.extraProducts = result.images;
                controller.refreshView();
                this.scrollListener.updateScrollState(t.channelResponse.getItemCount());
                return;
            }
            case 6070: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                // Mode 1 reads productListPresenter and sets showOnScroll only at 50 or more
                // entries (50 gives true, 49 gives false); other modes read promotionPresenter and
                // leave the decision to updateScrollState.
                if (controller.promotionMode == 1) {
                    controller.setProducts(this.productListPresenter.data.items);
                    LoadMoreScrollListener l = this.scrollListener;
                    JSONArray json = (JSONArray) this.productListPresenter.data.data;
                    int jsonCount;
                    if (json == null) {
                        jsonCount = 0;
                    } else {
                        jsonCount = json.length();
                    }
                    l.scrollY = jsonCount;
                    if (jsonCount >= 50) {
                        l.showOnScroll = true;
                    } else {
                        l.showOnScroll = false;
                    }
                } else {
                    controller.setProducts(this.promotionPresenter.data.items);
                    LoadMoreScrollListener l = this.scrollListener;
                    JSONArray json = (JSONArray) this.promotionPresenter.data.data;
                    l.updateScrollState(json != null ? json.length() : 0);
                }
                // This list is redrawn with refreshPromotionView, not refreshView.
                this.controller.refreshPromotionView();
                return;
            }
            case 6100: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.channelList = this.channelListLoader.result.channels;
                controller.refreshView();
                this.scrollListener.isLoading = true;
                return;
            }
            case 6101: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.promotionItems = this.promotionLoader.response.items;
                controller.refreshView();
                return;
            }
            case 6102: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.beltAdList = this.adsBeltRequest.adsResponse.items;
                controller.refreshView();
                return;
            }
            case 6103: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.recommendList = this.recommendTask.result.items;
                controller.refreshView();
                return;
            }
            case 6104: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.hotKeywordList = this.keywordLoader.response.groups;
                controller.refreshView();
                return;
            }
            case 6108: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.bannerItems = this.topInfoLoader.parser.items;
                controller.refreshView();
                return;
            }
            case 6109: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.textList = this.marketingLoader.entrances.entries;
                controller.refreshView();
                return;
            }
            case 6117: {
                this.articleWebView.setVisibility(View.GONE);
                this.controller.clearData();
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                controller = this.controller;
                controller.marketingList = this.articleBannerLoader.bannerData.banners;
                controller.refreshView();
                return;
            }
            // Updates the countdown row in place without clearing the controller. The adapter's
            // countdownProducts list is replaced only when it differs from the new items
            // (ArrayList.equals compares elements in order), and only the one row at
            // offsetCountdown is notified. A null or empty result, or a missing subjectAdapter,
            // leaves the adapter untouched, although promotionItems is still assigned.
            case 61011: {
                this.articleWebView.setVisibility(View.GONE);
                controller = this.controller;
                ArrayList<PromotionListLoader.PromotionItem> items = this.promotionLoader.response.items;
                controller.promotionItems = items;
                if (controller.subjectAdapter != null && items != null && items.size() > 0) {
                    HomeAdapter adapter = controller.subjectAdapter;
                    ArrayList<PromotionListLoader.PromotionItem> targetList = controller.promotionItems;
                    ArrayList<PromotionListLoader.PromotionItem> sourceList = adapter.countdownProducts;
                    if (!targetList.equals(sourceList)) {
                        sourceList.clear();
                        sourceList.addAll(targetList);
                        adapter.notifyItemRangeChanged(adapter.offsetCountdown, 1);
                    }
                }
                return;
            }
            case 6116: {
                this.articleWebView.setVisibility(View.GONE);
                BannerLoader bl = this.bannerLoader;
                // The banner is shown only when the list has a first entry with a non-empty
                // imageUrl; a null or empty list, or a blank URL, hides it.
                if (bl.response.banners != null && bl.response.banners.size() > 0 && bl.response.banners.get(0).imageUrl != null && bl.response.banners.get(0).imageUrl.length() > 0) {
                    this.promoteBanner.setImageType(1);
                    // Click handling comes from an ArticleClickListener built for that first
                    // banner.
                    ArticleClickListener listener = new ArticleClickListener(this.context, this.promoteBanner, bl.response.banners.get(0));
                    this.promoteBanner.setVisibility(View.VISIBLE);
                    this.promoteBanner.setOnClickListener(listener.clickListener);
                } else {
                    this.promoteBanner.setVisibility(View.GONE);
                }
                return;
            }
            // Swaps the list views for the article WebView and loads the first article's value as
            // a URL; with no articles, the WebView is hidden again and nothing loads.
            case 6118: {
                this.contentView.setVisibility(View.GONE);
                this.loadingTop.setVisibility(View.GONE);
                this.loadingBottom.setVisibility(View.GONE);
                this.articleWebView.setVisibility(View.VISIBLE);
                this.productionView.setVisibility(View.GONE);
                ArticleLoader al = this.articleLoader;
                if (al.response.articles == null || al.response.articles.size() <= 0) {
                    this.articleWebView.setVisibility(View.GONE);
                    return;
                }
                // The page starts loading before the settings below are applied.
                this.articleWebView.loadUrl(al.response.articles.get(0).value);
                // Wide viewport with overview mode fits the page width to the screen; zoom stays
                // available while the on-screen zoom buttons are turned off.
                this.articleWebView.getSettings().setUseWideViewPort(true);
                this.articleWebView.getSettings().setLoadWithOverviewMode(true);
                // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so the article comes from the network
                // each time.
                this.articleWebView.getSettings().setCacheMode(2);
                this.articleWebView.getSettings().setSupportZoom(true);
                this.articleWebView.getSettings().setBuiltInZoomControls(true);
                // JavaScript is on and may open windows without a user gesture; saving form data
                // and file access are off.
                this.articleWebView.getSettings().setJavaScriptEnabled(true);
                this.articleWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                this.articleWebView.getSettings().setSaveFormData(false);
                this.articleWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                this.articleWebView.getSettings().setDisplayZoomControls(false);
                this.articleWebView.getSettings().setAllowFileAccess(false);
                String userAgent = this.articleWebView.getSettings().getUserAgentString();
                // String.replace removes every "wv" in the agent string, wherever it appears,
                // before "/ON_WEBVIEW" is appended.
                userAgent = userAgent.replace("wv", "");
                this.articleWebView.getSettings().setUserAgentString(userAgent + "/ON_WEBVIEW");
                // On ACTION_DOWN the soft keyboard is hidden; returning false still lets the
                // WebView handle the touch.
                this.articleWebView.setOnTouchListener(
                        new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    UrlUtils.hideKeyboard(View_loopMain.this.context, View_loopMain.this.articleWebView.getWindowToken());
                                }
                                return false;
                            }
                        });
                // Permission requests are granted only for the article URL's own https host and
                // port.
                this.articleWebView.setWebChromeClient(new PermissionWebChromeClient(al.response.articles.get(0).value));
                // URLs containing a share path are routed inside the app. Store links, and any URL
                // other than the first article's, are opened through UrlUtils.openUrl, so only the
                // article URL itself loads in this WebView.
                this.articleWebView.setWebViewClient(
                        new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                if (!url.contains("system/share_page") && !url.contains("app/base/share")) {
                                    if ((Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals("play.google.com")) || url.equals("market://details?id=com.solnonia.pt.eccart")) {
                                        UrlUtils.openUrl(View_loopMain.this.context, url);
                                        return true;
                                    }
                                    // The check is an exact string match against the response read
                                    // at click time, so the article URL with an added query or
                                    // fragment counts as a different page.
                                    if (!url.equals(View_loopMain.this.articleLoader.response.articles.get(0).value)) {
                                        UrlUtils.openUrl(View_loopMain.this.context, url);
                                        return true;
                                    }
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                                // Loading stops and the route is built from the m, t and v query
                                // parameters; a missing parameter comes back as null from
                                // HashMap.get. Any exception is swallowed, and the URL is still
                                // reported as handled.
                                try {
                                    view.stopLoading();
                                    ProductRouter router = new ProductRouter();
                                    HashMap<String, String> params = UrlUtils.parseQuery(url);
                                    String action = params.get("m");
                                    String first = params.get("t");
                                    String second = params.get("v");
                                    router.route(View_loopMain.this.context, action, first, second, "");
                                } catch (Exception ex) {
                                }
                                return true;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                WebDataCleaner.clearWebData();
                            }
                        });

                // contentLayout is emptied so that the WebView, added below with weight 1, becomes
                // its only child.
                this.contentLayout.removeAllViews();
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int density = metrics.densityDpi;
                Point size = new Point();
                ((Activity)this.context).getWindowManager().getDefaultDisplay().getSize(size);
                float screenHeight = size.y;

                // densityDpi divided by 160 gives the dp-to-pixel scale; for example, 480 dpi
                // gives 3.0.
                float densityDp = density / 160.0f;

                // The height is the screen height minus 25, 56 and 50 dp. At 1920 px and scale 3.0
                // that is 1920 − 75 − 168 − 150 = 1527 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (screenHeight - 25.0f * densityDp - 56.0f * densityDp - densityDp * 50.0f),
                        1.0f);

                this.contentLayout.addView(this.articleWebView, layoutParams);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onStatus(int statusCode) {
        // Only statuses 6, 7 and 8 change anything; 6 just hides the content and loading views.
        if (statusCode == 6) {
            this.contentView.setVisibility(View.GONE);
            this.loadingTop.setVisibility(View.GONE);
            this.loadingBottom.setVisibility(View.GONE);
        } else if (statusCode == 7) {
            this.recyclerView.setVisibility(View.VISIBLE);
            // Status 7 stores each view's current visibility as an Integer tag before hiding it,
            // so that status 8 can restore it. Status 8 relies on a prior 7: before one, the tags
            // are null and their string form is "null".
            this.contentView.setTag(Integer.valueOf(this.contentView.getVisibility()));
            this.loadingTop.setTag(Integer.valueOf(this.loadingTop.getVisibility()));
            this.loadingBottom.setTag(Integer.valueOf(this.loadingBottom.getVisibility()));
            this.contentView.setVisibility(View.GONE);
            this.loadingTop.setVisibility(View.GONE);
            this.loadingBottom.setVisibility(View.GONE);
        } else if (statusCode == 8) {
            this.contentView.setVisibility(View.GONE);
            // restore the visibilities saved as tags, defaulting to GONE
            int topVis = UrlUtils.toInt(8, "" + this.loadingTop.getTag());
            this.loadingTop.setVisibility(topVis);
            int botVis = UrlUtils.toInt(8, "" + this.loadingBottom.getTag());
            this.loadingBottom.setVisibility(botVis);
            // When the top loading view comes back visible, the list is hidden
            // again.
            if (this.loadingTop.getVisibility() == View.VISIBLE) {
                this.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null bitmap leaves the logo view unchanged.
     */
    public final void setLogo(Bitmap logo) {
        if (logo != null) {
            this.logoView.setVisibility(View.VISIBLE);
            this.logoView.setImageBitmap(logo);
        }
    }

    /**
     * Switches the promotion list by the switch icon's selected side. The left side selects mode 1
     * (Buy, pageType 11); the right side selects mode 2 (BuyPredict, pageType 12) and also loads
     * the 'upcoming' tab's sort options into the controller's default sort arrays.
     */
    public final void toggleBuyMode() {
        // Read before setMode runs, so the comparison below sees the old mode.
        int currentMode = this.controller.promotionMode;
        int targetMode = 0;
        int savedIndex = 0;
        // The left side stores the controller's current index in buySelectedIndex and passes
        // buyPredictSelectedIndex to the delayed refresh; the right side does the reverse.
        if (this.switchIcon.leftSelected) {
            ActivityTracker.trackScreen((Activity)this.getContext(), "Buy");
            this.buySelectedIndex = this.controller.selectedIndex;
            savedIndex = this.buyPredictSelectedIndex;
            GAManager.peekInstance();
            this.pageType = 11;
            targetMode = 1;
            this.controller.setMode(1);
        } else {
            ActivityTracker.trackScreen((Activity)this.getContext(), "BuyPredict");
            GAManager.peekInstance();
            this.pageType = 12;
            this.buyPredictSelectedIndex = this.controller.selectedIndex;
            savedIndex = this.buySelectedIndex;
            // A failed tab lookup leaves the default sort arrays as they were, and the mode still
            // switches.
            try {
                if (this.tabLoader == null) {
                    this.tabLoader = new HomeTabLoader(this.context);
                }
                HomeTabLoader.TabItem tab = this.tabLoader.findTabByType("upcoming");
                int n = tab.sortItems.size();
                String[] sortIds = new String[n];
                String[] sortLabels = new String[n];
                for (int i = 0; i < n; ++i) {
                    sortIds[i] = tab.sortItems.get(i).id;
                    sortLabels[i] = tab.sortItems.get(i).name;
                }
                this.controller.defaultSortIds = sortIds;
                this.controller.defaultSortLabels = sortLabels;
            } catch (Exception ex) {
            }
            targetMode = 2;
            this.controller.setMode(2);
        }

        // Only a real mode change scrolls the list and posts DelayedRefreshRunnable with
        // savedIndex 125 ms later on HANDLER. Choosing the side already selected only sets the
        // mode again and tracks the screen.
        if (currentMode != targetMode) {
            this.recyclerView.getLayoutManager().scrollToPosition(this.recyclerView.getTop());
            HANDLER.postDelayed(new DelayedRefreshRunnable(this, savedIndex), 125L);
        }
    }
}
