package app.home;

import android.graphics.Paint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.activity.porducts.listview.ACT_ProductsListView;
import com.solnonia.v3.view.broadcast.View_viewPagerBroadCast;
import com.solnonia.v3.view.evan.View_LittleCircleForImageView;
import com.solnonia.v3.view.evan.WrapContentLinearLayoutManager;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import app.net.AnalyticsHelper;
import banner.ArticleClickListener;
import image.ImageLoadable;
import app.listing.adapter.ArticleAdapter;
import app.listing.adapter.PromotionAdapter;
import adapter.DetailPagerAdapter;
import app.product.list.ProductRouter;
import app.shop2.CartListRequest;
import app.shop2.ChannelListLoader;
import app.shop2.HomeTabLoader;
import app.shop2.KeywordLoader;
import app.shop2.ProductData;
import app.shop2.ProductDetailInfo;
import app.shop2.PromotionListLoader;
import app.shop2.SubjectListLoader;
import app.shop2.TopInfoLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Adapter whose rows are page sections rather than plain list items. A section can span several
 * rows of one type, and rows of a type are told apart only by position minus that section's offset
 * field, so each offset must equal the adapter position of the section's first row for the data
 * lists to line up with the rows.
 */
public final class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One view type per adapter row; getItemCount and getItemViewType read it directly. It is
     * static, so each new HomeAdapter replaces the list every instance sees, and addSectionType
     * can only edit it once a HomeAdapter has been constructed.
     */
    public static ArrayList<Integer> sectionTypes;
    /**
     * Banner products, read by static code: BannerHandler, scheduleBannerScroll and the banner
     * bind all use it. Its size is the number of real banner pages, and item 0's count field sets
     * the auto-scroll delay for every page. The constructor clears it, so a new adapter starts
     * with an empty banner.
     */
    public static final ArrayList<ProductDetailInfo> broadcastProducts = new ArrayList<>();
    /**
     * Last bound banner holder, stored on every banner bind. advanceBanner, scheduleBannerScroll
     * and BannerHandler dereference it without a null check, so they rely on the banner row having
     * been bound at least once.
     */
    public static BroadcastViewHolder broadcastHolder;

    /**
     * Delivers the auto-scroll ticks; message what 0 is the only one posted or removed. Each
     * constructor replaces it with a new handler.
     */
    public static BannerHandler bannerHandler;
    /**
     * Set true by scheduleBannerScroll(false) and false by scheduleBannerScroll(true);
     * BroadcastPageChangeListener reads it to decide whether to clear queued ticks while the pager
     * moves.
     */
    public static boolean bannerPaused = false;

    /**
     * View type values stored in sectionTypes. onCreateViewHolder() builds the matching holder and gives any other
     * value the hidden layout.
     */
    private static final int SECTION_BROADCAST = 0;
    /**
     * With SECTION_BROADCAST, these are the only values onCreateViewHolder recognises; a value in
     * sectionTypes outside this set gives an empty row.
     */
    private static final int SECTION_COUNTDOWN = 11;
    private static final int SECTION_TEXT = 12;
    private static final int SECTION_MARKETING_ENTRANCE = 13;
    private static final int SECTION_CHANNEL = 14;
    private static final int SECTION_BELT_AD = 15;
    private static final int SECTION_HOT_KEYWORD = 16;
    private static final int SECTION_SUBJECT = 17;
    private static final int SECTION_RECOMMEND = 18;
    private static final int SECTION_MARKETING_ARTICLES = 19;

    /**
     * Only read in this class: subjectMoreListener sends them as the SortID and Name extras, and
     * they stay null until assigned.
     */
    public String[] subjectSortIds;
    public String[] subjectNames;
    /**
     * Filled lazily by hotKeywordListener from keywordData on the first keyword tap, then reused
     * as the SortID and Name extras on every later tap; index i of the ids matches index i of the
     * names.
     */
    public String[] keywordSortIds;
    public String[] keywordNames;
    /**
     * Cached keyword tab; once it is non-null, hotKeywordListener skips reloading the sort
     * options.
     */
    public HomeTabLoader.TabItem keywordData;
    /**
     * Per-section data lists. A section's row binds the item at position minus that section's
     * offset, so list order is display order.
     */
    public final ArrayList<TopInfoLoader.TopInfoItem> textItems = new ArrayList<>();
    public final ArrayList<SubjectListLoader.Subject> subjectItems = new ArrayList<>();
    public final ArrayList<ProductDetailInfo> marketingEntranceItems = new ArrayList<>();
    public final ArrayList<ChannelListLoader.Channel> channelItems = new ArrayList<>();

    /**
     * Used to inflate layouts, load string resources and launch screens. Several listeners cast it
     * to Activity, and the login-gated ones to MyFone_Base_Activity, so it has to be that kind of
     * activity.
     */
    public final Context context;

    public final ArrayList<KeywordLoader.KeywordGroup> hotKeywordItems = new ArrayList<>();
    public final ArrayList<ProductData> recommendProducts = new ArrayList<>();
    public final ArrayList<PromotionListLoader.PromotionItem> countdownProducts = new ArrayList<>();

    public LayoutInflater inflater = null;
    /**
     * Adapter position of each section's first row. onBindViewHolder subtracts it from the
     * position; for example, with offsetChannel 5, position 6 binds channelItems index 1. An index
     * at or past the list's end leaves the row unfilled.
     */
    public int offsetText = 0;
    public int offsetCountdown = 0;

    public int offsetMarketingEntrance = 0;
    public int offsetMarketingArticles = 0;
    public int offsetChannel = 0;
    public int offsetBeltAd = 0;
    public int offsetHotKeyword = 0;
    public int offsetRecommend = 0;
    public int offsetSubject = 0;
    /**
     * Which login-gated section started the pending login, one of the LOGIN_ACTION_ constants;
     * together with clickedPosition it lets loginResultListener reopen the same item after the
     * login screen returns.
     */
    public int loginActionCode;

    /**
     * Index into the tapped section's list, parsed from the clicked view's tag; each gated click
     * overwrites it.
     */
    public int clickedPosition = 0;
    /**
     * Each AsyncImageView handled by a marketing-entrance, channel, belt, keyword, subject or
     * recommend bind is appended here once per bind, so a recycled view can appear many times.
     */
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<>();

    public final ArrayList<ProductDetailInfo> marketingArticles = new ArrayList<>();

    /**
     * Width 0, height 1: applied to recommend rows past the data so they take no space, and
     * swapped back to the holder's defaultParams when that holder binds a row with data.
     */
    public final ViewGroup.LayoutParams placeholderParams;
    /**
     * Product count the pager was last built for; a later bind with the same count and an existing
     * pager adapter leaves the pages alone.
     */
    public int lastBannerSize = 0;
    /**
     * Current pager pages: the real pages plus a wrap-around copy at each end, so its size is the
     * product count plus two.
     */
    public ArrayList<View> bannerViews = new ArrayList<>();
    /**
     * Belt ads; a bound belt row's itemView tag holds its index for beltAdListener.
     */
    public final ArrayList<ProductDetailInfo> beltAdItems = new ArrayList<>();

    /**
     * Resumes a login-gated click. The gated listeners register it on the activity just before
     * starting the login screen with request code 888.
     */
    public final PreferenceManager.OnActivityResultListener loginResultListener;



    /**
     * Moves the banner forward one page per tick. It keeps only a weak reference to the context,
     * and a tick that arrives after the context has been collected does nothing and queues no
     * further tick, which ends the chain.
     */
    public static final class BannerHandler extends Handler {

        public final WeakReference<Context> imageUrlRef;

        public BannerHandler(Context context) {
            imageUrlRef = new WeakReference<>(context);
        }

        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            Context imageUrlWeak = imageUrlRef.get();
            if (imageUrlWeak != null) {
                ArrayList<ProductDetailInfo> productInfoList1 = broadcastProducts;
                // With no products there are no pages to move; returning here also ends the tick
                // chain, since nothing is rescheduled.
                if (productInfoList1.size() <= 0) {
                    return;
                }
                super.handleMessage(msg);
                // Pages 1 to size are the real ones. Moving past the last real page goes straight
                // back to 1; for example, with 3 products, current page 3 gives 4, which is above
                // 3, so the pager goes to page 1.
                int nextItem = broadcastHolder.viewPager.getCurrentItem() + 1;
                if (nextItem > productInfoList1.size()) {
                    nextItem = 1;
                }
                if (nextItem <= productInfoList1.size()) {
                    broadcastHolder.viewPager.setCurrentItem(nextItem);
                }
                // advanceBanner re-syncs the indicator to the new page, and
                // scheduleBannerScroll(true) queues the next tick, which keeps the auto-scroll
                // running.
                HomeAdapter.advanceBanner();
                HomeAdapter.scheduleBannerScroll(true);
            }
        }
    }

    /**
     * Resets shared static state: a fresh sectionTypes list, an empty broadcastProducts list and a
     * new BannerHandler. Any adapter built earlier therefore loses its banner data, and later
     * ticks are scheduled on the new handler.
     */
    public HomeAdapter(Context context) {
        this.loginResultListener = new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // 888 is the request code the gated click listeners use to start the login screen;
                // any other result is ignored. The stored item is reopened only if it still needs
                // login (quantity 1) and the islogin preference is now true, so backing out of
                // login opens nothing. It returns false in every case.
                if (requestCode == 888) {
                    if (HomeAdapter.this.loginActionCode == LOGIN_ACTION_MARKETING_ENTRANCE) {
                        if (HomeAdapter.this.marketingEntranceItems.get(HomeAdapter.this.clickedPosition).quantity == 1 && PrefsHelper.getBoolean("islogin", false)) {
                            HomeAdapter homeAdapter = HomeAdapter.this;
                            HomeAdapter.openProduct(homeAdapter, homeAdapter.marketingEntranceItems, HomeAdapter.this.clickedPosition, LOGIN_ACTION_MARKETING_ENTRANCE);
                        }
                    } else if (HomeAdapter.this.loginActionCode == LOGIN_ACTION_MARKETING_ARTICLES) {
                        if (HomeAdapter.this.marketingArticles.get(HomeAdapter.this.clickedPosition).quantity == 1 && PrefsHelper.getBoolean("islogin", false)) {
                            HomeAdapter homeAdapter2 = HomeAdapter.this;
                            HomeAdapter.openProduct(homeAdapter2, homeAdapter2.marketingArticles, HomeAdapter.this.clickedPosition, LOGIN_ACTION_MARKETING_ARTICLES);
                        }
                    } else if (HomeAdapter.this.loginActionCode == LOGIN_ACTION_BELT_AD) {
                        HomeAdapter homeAdapter3 = HomeAdapter.this;
                        if (homeAdapter3.beltAdItems.get(homeAdapter3.clickedPosition).quantity == 1 && PrefsHelper.getBoolean("islogin", false)) {
                            HomeAdapter homeAdapter4 = HomeAdapter.this;
                            HomeAdapter.openProduct(homeAdapter4, homeAdapter4.beltAdItems, HomeAdapter.this.clickedPosition, LOGIN_ACTION_BELT_AD);
                        }
                    }
                }
                return false;
            }
        };
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        sectionTypes = new ArrayList<>();
        broadcastProducts.clear();
        this.textItems.clear();
        this.countdownProducts.clear();
        this.channelItems.clear();
        this.beltAdItems.clear();
        this.hotKeywordItems.clear();
        this.recommendProducts.clear();
        this.subjectItems.clear();
        bannerHandler = new BannerHandler(context);
        this.placeholderParams = new ViewGroup.LayoutParams(0, 1);
    }

    /**
     * Keeps the looping pager on a real page and the indicator in step. With count pages, count
     * minus 2 is the number of real products. With 3 products, count is 5 and sizeOverTwo is 3:
     * page 0 (copy of the last) jumps to 3 and page 4 (copy of the first) jumps to 1, both without
     * animation. The indicator index is the page minus 1, so real pages 1 to 3 select dots 0 to 2.
     * It returns early until a pager adapter and an indicator exist.
     */
    public static void advanceBanner() {
        if (broadcastHolder.viewPager.getAdapter() == null || broadcastHolder.circleIndicator == null) {
            return;
        }
        int currentItem = broadcastHolder.viewPager.getCurrentItem();
        int sizeOverTwo = broadcastHolder.viewPager.getAdapter().getCount() - 2;
        // Jump from the padding pages at both ends to the matching real page so the banner loops.
        if (currentItem == 0) {
            broadcastHolder.viewPager.setCurrentItem(sizeOverTwo, false);
        } else if (currentItem == sizeOverTwo + 1) {
            broadcastHolder.viewPager.setCurrentItem(1, false);
        }
        broadcastHolder.circleIndicator.selectedIndex = broadcastHolder.viewPager.getCurrentItem() - 1;
        broadcastHolder.circleIndicator.invalidate();
    }

    /**
     * Inserts a row type at position, shifting later rows down; a position outside 0 to size
     * throws from ArrayList.add. It does not notify the adapter, and it does nothing before the
     * first HomeAdapter has created sectionTypes.
     */
    public static void addSectionType(int position, Integer type) {
        ArrayList<Integer> arrayList = sectionTypes;
        if (arrayList != null) {
            arrayList.add(position, type);
        }
    }

    /**
     * Opens a routed item through ProductRouter, using the item's quantity as the router's uidMode
     * and passing its price, originalPrice and discountPrice fields as the three route strings.
     * Belt ads then log click event 403 and marketing entrances 407, each with the item's note;
     * marketing articles log nothing. Any exception, such as an index outside the list, is
     * swallowed, so the tap does nothing.
     */
    public static void openProduct(HomeAdapter homeAdapter, ArrayList<ProductDetailInfo> arrayList, int i, int action) {
        try {
            ProductRouter productRouter = new ProductRouter();
            String price = arrayList.get(i).price;
            String originalPrice = arrayList.get(i).originalPrice;
            String discountPrice = arrayList.get(i).discountPrice;
            productRouter.uidMode = arrayList.get(i).quantity;
            productRouter.route(homeAdapter.context, price, originalPrice, discountPrice, "");
            if (action == LOGIN_ACTION_BELT_AD) {
                GAManager.peekInstance().sendPortalViewClick(403, arrayList.get(i).note);
            } else if (action == LOGIN_ACTION_MARKETING_ENTRANCE) {
                // Reads marketingEntranceItems directly rather than arrayList; the callers pass
                // that same list with this action.
                GAManager.peekInstance().sendPortalViewClick(407, homeAdapter.marketingEntranceItems.get(i).note);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts or stops banner auto-scroll. It does nothing while the indicator is not VISIBLE
     * or there are no products, and in that case any pending tick is left in place. Otherwise
     * pending ticks are cleared first, so at most one is queued.
     */
    public static void scheduleBannerScroll(boolean scroll) {
        // Reads broadcastHolder without a null check, so the banner row must have been bound
        // before this runs.
        if (broadcastHolder.circleIndicator.getVisibility() != View.VISIBLE || broadcastProducts.size() == 0) {
            return;
        }
        bannerHandler.removeMessages(0);
        if (scroll) {
            bannerPaused = false;
            // The delay is item 0's count times 1000 ms, so count is in seconds: a count of 5
            // gives 5000 ms. Only the first product's count is used for every page.
            bannerHandler.sendEmptyMessageDelayed(0, broadcastProducts.get(0).count * 1000);
        } else {
            bannerPaused = true;
        }
    }

    /**
     * Same value as getItemCount().
     */
    public final int getSectionCount() {
        return sectionTypes.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return sectionTypes.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final long getItemId(int position) {
        return 0L;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        // Returns the stored section type unchanged; onCreateViewHolder maps it to a holder.
        return sectionTypes.get(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isBroadcast = holder instanceof BroadcastViewHolder;
        Context ctx = context;
        if (isBroadcast) {
            // Stored before the empty check so the static banner methods have a holder even while
            // there are no products.
            broadcastHolder = (BroadcastViewHolder) holder;
            ArrayList<ProductDetailInfo> products = broadcastProducts;
            // An empty banner leaves the pager as it was and schedules nothing.
            if (products.size() == 0) {
                return;
            }
            // When the indicator is hidden, the pager is neither built nor
            // auto-scrolled.
            if (broadcastHolder.circleIndicator.getVisibility() == View.VISIBLE) {
                int size = products.size();
                // Rebuilding resets the pager, so it runs only when the product count changes or
                // the pager has no pages yet. A refreshed list of the same length keeps the
                // existing pages.
                if (size != 0 && (size != lastBannerSize || broadcastHolder.viewPager.getAdapter() == null)) {
                    // Clears any queued tick and queues a fresh one with the current products,
                    // before the new pages are set.
                    scheduleBannerScroll(true);
                    // Sets the indicator to one dot per real product and starts it over.
                    broadcastHolder.circleIndicator.setCount(size);
                    broadcastHolder.circleIndicator.reset();
                    broadcastHolder.circleIndicator.refresh();
                    // A copy of the last page goes first and a copy of the first page goes last so the pager can loop.
                    ArrayList<View> pages = bannerViews = new ArrayList<>();
                    // With 3 products p0, p1, p2 the pages are p2, p0, p1, p2, p0, five in all.
                    // Page 1 is the first real page, so the pager is put there without animation
                    // below, and advanceBanner later swaps either end copy for its real page.
                    pages.add(new ArticleClickListener(ctx, products.get(size - 1), true));
                    for (int index = 0; index < size; index++) {
                        bannerViews.add(new ArticleClickListener(ctx, products.get(index), true));
                    }
                    bannerViews.add(new ArticleClickListener(ctx, products.get(0), true));
                    DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(bannerViews);
                    broadcastHolder.viewPager.setAdapter(pagerAdapter);
                    broadcastHolder.viewPager.invalidate();
                    broadcastHolder.viewPager.setCurrentItem(1, false);
                    broadcastHolder.viewPager.addOnPageChangeListener(new BroadcastPageChangeListener());
                    lastBannerSize = size;
                }
            }
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            // Row index is position minus offsetText; a row past the end of textItems is left as
            // it was.
            int index = position - offsetText;
            if (index < textItems.size()) {
                String title = textItems.get(index).title;
                textHolder.titleText.setText(title);
            }
        } else if (holder instanceof CountdownViewHolder) {
            CountdownViewHolder countdownHolder = (CountdownViewHolder) holder;
            int index = position - offsetCountdown;
            if (index < countdownProducts.size()) {
                // The index, as a string, is the tag countdownClickListener parses from the title.
                // The nested list is given the whole countdownProducts list, not just this item,
                // and a new PromotionAdapter and layout manager are built on every bind.
                countdownHolder.titleText.setTag("" + index);
                PromotionAdapter promotionAdapter = new PromotionAdapter(context, countdownProducts);
                WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(0);
                countdownHolder.productList.setLayoutManager(layoutManager);
                countdownHolder.productList.setAdapter(promotionAdapter);
            }
        } else if (holder instanceof MarketingArticlesViewHolder) {
            MarketingArticlesViewHolder articlesHolder = (MarketingArticlesViewHolder) holder;
            int index = position - offsetMarketingArticles;
            ArrayList<ProductDetailInfo> articles = marketingArticles;
            if (index < articles.size()) {
                // Item 0 of marketingArticles is always the large image whatever the row index;
                // the index only decides whether the row is filled.
                ProductDetailInfo firstArticle = articles.get(0);
                AsyncImageView bigImage = articlesHolder.bigImage;
                ArticleClickListener articleView = new ArticleClickListener(ctx, bigImage, firstArticle);
                // The large image loads item 0's imageUrl and takes its click listener from the
                // ArticleClickListener built for that item.
                bigImage.loadUrl(articles.get(0).imageUrl);
                bigImage.setOnClickListener(articleView.clickListener);
                // Copies before removing item 0 so marketingArticles itself keeps the large item;
                // the nested list shows items 1 onward, with a new ArticleAdapter on every bind.
                ArrayList<ProductDetailInfo> otherArticles = new ArrayList<>();
                otherArticles.addAll(articles);
                otherArticles.remove(0);
                ArticleAdapter articleAdapter = new ArticleAdapter(ctx, otherArticles);
                WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(0);
                articlesHolder.articleList.setLayoutManager(layoutManager);
                articlesHolder.articleList.setAdapter(articleAdapter);
            }
        } else {
            boolean isEntrance = holder instanceof MarketingEntranceViewHolder;
            ArrayList<ImageLoadable> loadables = imageViews;
            if (isEntrance) {
                MarketingEntranceViewHolder entranceHolder = (MarketingEntranceViewHolder) holder;
                int index = position - offsetMarketingEntrance;
                AsyncImageView image1 = entranceHolder.image1;
                loadables.add(image1);
                AsyncImageView image2 = entranceHolder.image2;
                loadables.add(image2);
                AsyncImageView image3 = entranceHolder.image3;
                loadables.add(image3);
                AsyncImageView image4 = entranceHolder.image4;
                loadables.add(image4);
                ArrayList<ProductDetailInfo> entrances = marketingEntranceItems;
                // Slots past the last entrance item stay empty. The four slots show items 0 to 3,
                // and tags 0
                // to 3 are the marketingEntranceItems indices read by marketingEntranceListener.
                if (index < entrances.size()) {
                    // Images are reset first so a recycled holder does not keep a previous row's
                    // pictures while the new ones load.
                    image1.resetImage();
                    image2.resetImage();
                    image3.resetImage();
                    image4.resetImage();
                    entranceHolder.entranceLayout1.setTag(Integer.valueOf(0));
                    entranceHolder.entranceLayout2.setTag(Integer.valueOf(1));
                    entranceHolder.entranceLayout3.setTag(Integer.valueOf(2));
                    entranceHolder.entranceLayout4.setTag(Integer.valueOf(3));
                    image1.loadUrl(entrances.get(0).imageUrl);
                    if (entrances.size() > 1) image2.loadUrl(entrances.get(1).imageUrl);
                    if (entrances.size() > 2) image3.loadUrl(entrances.get(2).imageUrl);
                    if (entrances.size() > 3) image4.loadUrl(entrances.get(3).imageUrl);
                }
            } else if (holder instanceof RandomChannelsViewHolder) {
                RandomChannelsViewHolder channelHolder = (RandomChannelsViewHolder) holder;
                int index = position - offsetChannel;
                AsyncImageView image1 = channelHolder.channelImage1;
                loadables.add(image1);
                AsyncImageView image2 = channelHolder.channelImage2;
                loadables.add(image2);
                AsyncImageView image3 = channelHolder.channelImage3;
                loadables.add(image3);
                AsyncImageView image4 = channelHolder.channelImage4;
                loadables.add(image4);
                AsyncImageView image5 = channelHolder.channelImage5;
                loadables.add(image5);
                AsyncImageView image6 = channelHolder.channelImage6;
                loadables.add(image6);
                if (index < channelItems.size()) {
                    // The row shows one channel: its name, up to six of its products, and the
                    // channel index as a string tag on the more link and on every card.
                    ChannelListLoader.Channel channel = channelItems.get(index);
                    image1.resetImage();
                    image2.resetImage();
                    image3.resetImage();
                    image4.resetImage();
                    image5.resetImage();
                    image6.resetImage();
                    String channelName = channel.name;
                    ArrayList<ChannelListLoader.ChannelProduct> products = channel.products;
                    channelHolder.titleText.setText(channelName);
                    // channelMoreListener parses this tag back into the channel index.
                    channelHolder.moreText.setTag("" + index);
                    // A channel may have fewer than six products; the missing slots stay empty.
                    try {
                        channelHolder.channelName1.setText(products.get(0).name);
                        // sellPrice goes through formatPrice and then toPriceSpannable; showPrice
                        // is only formatted and is drawn struck through by the paint flags set in
                        // the holder.
                        channelHolder.sellPrice1.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(0).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice1.setText(UrlUtils.formatPrice("" + products.get(0).showPrice));
                        image1.loadUrl(products.get(0).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        channelHolder.channelName2.setText(products.get(1).name);
                        channelHolder.sellPrice2.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(1).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice2.setText(UrlUtils.formatPrice("" + products.get(1).showPrice));
                        image2.loadUrl(products.get(1).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        channelHolder.channelName3.setText(products.get(2).name);
                        channelHolder.sellPrice3.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(2).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice3.setText(UrlUtils.formatPrice("" + products.get(2).showPrice));
                        image3.loadUrl(products.get(2).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        channelHolder.channelName4.setText(products.get(3).name);
                        channelHolder.sellPrice4.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(3).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice4.setText(UrlUtils.formatPrice("" + products.get(3).showPrice));
                        image4.loadUrl(products.get(3).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        channelHolder.channelName5.setText(products.get(4).name);
                        channelHolder.sellPrice5.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(4).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice5.setText(UrlUtils.formatPrice("" + products.get(4).showPrice));
                        image5.loadUrl(products.get(4).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        channelHolder.channelName6.setText(products.get(5).name);
                        channelHolder.sellPrice6.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(5).sellPrice)), TextView.BufferType.SPANNABLE);
                        channelHolder.showPrice6.setText(UrlUtils.formatPrice("" + products.get(5).showPrice));
                        image6.loadUrl(products.get(5).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    // Every card carries the same channel index; channelItemListener tells the six
                    // apart by view id.
                    channelHolder.channelCard1.setTag("" + index);
                    channelHolder.channelCard2.setTag("" + index);
                    channelHolder.channelCard3.setTag("" + index);
                    channelHolder.channelCard4.setTag("" + index);
                    channelHolder.channelCard5.setTag("" + index);
                    channelHolder.channelCard6.setTag("" + index);
                }
            } else if (holder instanceof BeltAdViewHolder) {
                BeltAdViewHolder beltHolder = (BeltAdViewHolder) holder;
                int index = position - offsetBeltAd;
                AsyncImageView beltImage = beltHolder.beltImage;
                loadables.add(beltImage);
                if (index < beltAdItems.size()) {
                    // The itemView tag is the belt ad's index as a string; beltAdListener parses
                    // it into clickedPosition.
                    ProductDetailInfo beltAd = beltAdItems.get(index);
                    beltImage.resetImage();
                    beltHolder.itemView.setTag("" + index);
                    beltImage.loadUrl(beltAd.imageUrl);
                }
            } else if (holder instanceof HotKeywordViewHolder) {
                HotKeywordViewHolder keywordHolder = (HotKeywordViewHolder) holder;
                int index = position - offsetHotKeyword;
                AsyncImageView image1 = keywordHolder.keyImage1;
                loadables.add(image1);
                AsyncImageView image2 = keywordHolder.keyImage2;
                loadables.add(image2);
                AsyncImageView image3 = keywordHolder.keyImage3;
                loadables.add(image3);
                AsyncImageView image4 = keywordHolder.keyImage4;
                loadables.add(image4);
                AsyncImageView image5 = keywordHolder.keyImage5;
                loadables.add(image5);
                AsyncImageView image6 = keywordHolder.keyImage6;
                loadables.add(image6);
                AsyncImageView image7 = keywordHolder.keyImage7;
                loadables.add(image7);
                AsyncImageView image8 = keywordHolder.keyImage8;
                loadables.add(image8);
                if (index < hotKeywordItems.size()) {
                    KeywordLoader.KeywordGroup group = hotKeywordItems.get(index);
                    image1.resetImage();
                    image2.resetImage();
                    image3.resetImage();
                    image4.resetImage();
                    image5.resetImage();
                    image6.resetImage();
                    image7.resetImage();
                    image8.resetImage();
                    ArrayList<KeywordLoader.Keyword> keywords = group.keywords;
                    // A group may hold fewer than eight keywords; the missing slots stay empty.
                    try {
                        // A single try covers all eight slots, so filling stops at the first
                        // missing keyword; with 5 keywords, slots 1 to 5 are filled and get(5)
                        // throws, leaving slots 6 to 8 as they were.
                        keywordHolder.keywordText1.setText(keywords.get(0).text);
                        image1.loadUrl(keywords.get(0).imageUrl);
                        keywordHolder.keywordText2.setText(keywords.get(1).text);
                        image2.loadUrl(keywords.get(1).imageUrl);
                        keywordHolder.keywordText3.setText(keywords.get(2).text);
                        image3.loadUrl(keywords.get(2).imageUrl);
                        keywordHolder.keywordText4.setText(keywords.get(3).text);
                        image4.loadUrl(keywords.get(3).imageUrl);
                        keywordHolder.keywordText5.setText(keywords.get(4).text);
                        image5.loadUrl(keywords.get(4).imageUrl);
                        keywordHolder.keywordText6.setText(keywords.get(5).text);
                        image6.loadUrl(keywords.get(5).imageUrl);
                        keywordHolder.keywordText7.setText(keywords.get(6).text);
                        image7.loadUrl(keywords.get(6).imageUrl);
                        keywordHolder.keywordText8.setText(keywords.get(7).text);
                        image8.loadUrl(keywords.get(7).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        // Card tags are the keyword text itself, which hotKeywordListener sends as
                        // the search keyword; as above, tagging stops at the first missing
                        // keyword.
                        keywordHolder.keyCard1.setTag(keywords.get(0).text);
                        keywordHolder.keyCard2.setTag(keywords.get(1).text);
                        keywordHolder.keyCard3.setTag(keywords.get(2).text);
                        keywordHolder.keyCard4.setTag(keywords.get(3).text);
                        keywordHolder.keyCard5.setTag(keywords.get(4).text);
                        keywordHolder.keyCard6.setTag(keywords.get(5).text);
                        keywordHolder.keyCard7.setTag(keywords.get(6).text);
                        keywordHolder.keyCard8.setTag(keywords.get(7).text);
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            } else if (holder instanceof SubjectViewHolder) {
                SubjectViewHolder subjectHolder = (SubjectViewHolder) holder;
                int index = position - offsetSubject;
                AsyncImageView mainImage = subjectHolder.mainImage;
                loadables.add(mainImage);
                AsyncImageView image1 = subjectHolder.subjectImage1;
                loadables.add(image1);
                AsyncImageView image2 = subjectHolder.subjectImage2;
                loadables.add(image2);
                AsyncImageView image3 = subjectHolder.subjectImage3;
                loadables.add(image3);
                AsyncImageView image4 = subjectHolder.subjectImage4;
                loadables.add(image4);
                AsyncImageView image5 = subjectHolder.subjectImage5;
                loadables.add(image5);
                AsyncImageView image6 = subjectHolder.subjectImage6;
                loadables.add(image6);
                if (index < subjectItems.size()) {
                    // The subject index goes on the more link and the main image layout, both
                    // handled by subjectMoreListener, and on all six product cards for
                    // subjectItemListener.
                    SubjectListLoader.Subject subject = subjectItems.get(index);
                    mainImage.resetImage();
                    image1.resetImage();
                    image2.resetImage();
                    image3.resetImage();
                    image4.resetImage();
                    // Slots 5 and 6 are reset through the holder fields; they are the same views
                    // as image5 and image6.
                    subjectHolder.subjectImage5.resetImage();
                    subjectHolder.subjectImage6.resetImage();
                    String subjectTitle = subject.title;
                    ArrayList<SubjectListLoader.SubjectProduct> products = subject.products;
                    subjectHolder.subjectTitle.setText(subjectTitle);
                    subjectHolder.moreText.setTag("" + index);
                    subjectHolder.mainImageLayout.setTag("" + index);
                    // The main image uses the subject's own imageUrl and is then resized by
                    // UrlUtils.resizeSubjectView, as the banner pager is.
                    mainImage.loadUrl(subject.imageUrl);
                    UrlUtils.resizeSubjectView(mainImage);
                    // A subject may have fewer than six products; the missing slots stay empty.
                    try {
                        subjectHolder.subjectName1.setText(products.get(0).name);
                        subjectHolder.sellPrice1.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(0).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice1.setText(UrlUtils.formatPrice("" + products.get(0).showPrice));
                        image1.loadUrl(products.get(0).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        subjectHolder.subjectName2.setText(products.get(1).name);
                        subjectHolder.sellPrice2.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(1).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice2.setText(UrlUtils.formatPrice("" + products.get(1).showPrice));
                        image2.loadUrl(products.get(1).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        subjectHolder.subjectName3.setText(products.get(2).name);
                        subjectHolder.sellPrice3.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(2).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice3.setText(UrlUtils.formatPrice("" + products.get(2).showPrice));
                        image3.loadUrl(products.get(2).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        subjectHolder.subjectName4.setText(products.get(3).name);
                        subjectHolder.sellPrice4.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(3).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice4.setText(UrlUtils.formatPrice("" + products.get(3).showPrice));
                        image4.loadUrl(products.get(3).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        subjectHolder.subjectName5.setText(products.get(4).name);
                        subjectHolder.sellPrice5.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(4).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice5.setText(UrlUtils.formatPrice("" + products.get(4).showPrice));
                        subjectHolder.subjectImage5.loadUrl(products.get(4).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    try {
                        subjectHolder.subjectName6.setText(products.get(5).name);
                        subjectHolder.sellPrice6.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + products.get(5).sellPrice)), TextView.BufferType.SPANNABLE);
                        subjectHolder.showPrice6.setText(UrlUtils.formatPrice("" + products.get(5).showPrice));
                        subjectHolder.subjectImage6.loadUrl(products.get(5).imageUrl);
                    } catch (IndexOutOfBoundsException e) {
                    }
                    // Cards carry the subject index; subjectItemListener tells them apart by view
                    // id.
                    subjectHolder.subjectCard1.setTag("" + index);
                    subjectHolder.subjectCard2.setTag("" + index);
                    subjectHolder.subjectCard3.setTag("" + index);
                    subjectHolder.subjectCard4.setTag("" + index);
                    subjectHolder.subjectCard5.setTag("" + index);
                    subjectHolder.subjectCard6.setTag("" + index);
                }
            } else if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder recommendHolder = (RecommendViewHolder) holder;
                // index here is a row number, and each row pairs products firstIndex and
                // firstIndex plus 1.
                int index = position - offsetRecommend;
                // Only the first recommend row shows the section title.
                if (index == 0) {
                    recommendHolder.recommendTitle.setVisibility(View.VISIBLE);
                } else {
                    recommendHolder.recommendTitle.setVisibility(View.GONE);
                }
                AsyncImageView image1 = recommendHolder.image1;
                loadables.add(image1);
                AsyncImageView image2 = recommendHolder.image2;
                loadables.add(image2);
                ArrayList<ProductData> recommends = recommendProducts;
                // The guard compares the row number with the product count; rows at or past it are
                // collapsed with placeholderParams instead. With 5 products, rows 0 to 2 hold
                // products 0 and 1, 2 and 3, and 4 alone, and row 2's second card is hidden with
                // its background shown.
                if (index < recommends.size()) {
                    // Restores the holder's inflated params in case this holder was collapsed for
                    // an earlier row.
                    if (recommendHolder.itemView.getLayoutParams() != recommendHolder.defaultParams) {
                        recommendHolder.itemView.setLayoutParams(recommendHolder.defaultParams);
                    }
                    recommendHolder.image1.resetImage();
                    recommendHolder.image2.resetImage();
                    // Each row shows two products.
                    int firstIndex = index * 2;
                    // The catch covers any Exception, including a firstIndex past the list; card1
                    // then turns INVISIBLE.
                    try {
                        ProductData product = recommends.get(firstIndex);
                        recommendHolder.card1.setVisibility(View.VISIBLE);
                        // The tag is the ProductData object itself, which recommendListener casts
                        // back.
                        recommendHolder.card1.setTag(product);
                        recommendHolder.image1.loadUrl(product.smallImageUrl);
                        recommendHolder.name1.setText(product.productName);
                        recommendHolder.showPrice1.setText(UrlUtils.formatPrice("" + product.stickerPrice));
                        recommendHolder.sellPrice1.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + product.discountPrice)));
                        // defaultFlag becomes 1 when CartListRequest.modifyCartUids(2, ecProdUid)
                        // returns anything other than -1, and is then forced to 0 when the islogin
                        // preference is false; it is written onto the ProductData object held in
                        // recommendProducts.
                        if (CartListRequest.modifyCartUids(2, product.ecProdUid) != -1) {
                            product.defaultFlag = 1;
                        } else {
                            product.defaultFlag = 0;
                        }
                        if (!PrefsHelper.getBoolean("islogin", false)) {
                            product.defaultFlag = 0;
                        }
                    } catch (Exception e) {
                        // INVISIBLE keeps the card's space, so the second card stays in its
                        // column.
                        recommendHolder.card1.setVisibility(View.INVISIBLE);
                    }
                    int secondIndex = firstIndex + 1;
                    int size = recommends.size();
                    View card2 = recommendHolder.card2;
                    // With no second product the card keeps its space but is hidden, and cardBg2
                    // is shown in its place.
                    if (secondIndex >= size) {
                        card2.setVisibility(View.INVISIBLE);
                        recommendHolder.cardBg2.setVisibility(View.VISIBLE);
                    } else {
                        // card2 is shown and cardBg2 hidden right after the product is fetched; if
                        // a later step throws, card2 is hidden again while cardBg2 stays hidden.
                        try {
                            ProductData product = recommends.get(secondIndex);
                            card2.setVisibility(View.VISIBLE);
                            recommendHolder.cardBg2.setVisibility(View.INVISIBLE);
                            card2.setTag(product);
                            recommendHolder.image2.loadUrl(product.smallImageUrl);
                            recommendHolder.name2.setText(product.productName);
                            recommendHolder.showPrice2.setText(UrlUtils.formatPrice("" + product.stickerPrice));
                            recommendHolder.sellPrice2.setText(UrlUtils.toPriceSpannable(ctx, UrlUtils.formatPrice("" + product.discountPrice)), TextView.BufferType.SPANNABLE);
                            if (CartListRequest.modifyCartUids(2, product.ecProdUid) != -1) {
                                product.defaultFlag = 1;
                            } else {
                                product.defaultFlag = 0;
                            }
                            if (!PrefsHelper.getBoolean("islogin", false)) {
                                product.defaultFlag = 0;
                            }
                        } catch (Exception e) {
                            card2.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    ViewGroup.LayoutParams params = placeholderParams;
                    recommendHolder.itemView.setLayoutParams(params);
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching to the RecyclerView. Each holder's
        // constructor wires its click listeners once, so binding only has to update tags and
        // content.
        if (viewType == SECTION_BROADCAST) {
            return new BroadcastViewHolder(this.inflater.inflate(R.layout.view_broadcast, parent, false));
        }
        if (viewType == SECTION_TEXT) {
            return new TextViewHolder(this.inflater.inflate(R.layout.v4_adapter_text_wording, parent, false));
        }
        if (viewType == SECTION_COUNTDOWN) {
            return new CountdownViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_countdown_product, parent, false));
        }
        if (viewType == SECTION_MARKETING_ENTRANCE) {
            return new MarketingEntranceViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_marketing_entrance, parent, false));
        }
        if (viewType == SECTION_MARKETING_ARTICLES) {
            return new MarketingArticlesViewHolder(this.inflater.inflate(R.layout.adapter_home_marketing_articles, parent, false));
        }
        if (viewType == SECTION_CHANNEL) {
            return new RandomChannelsViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_random_channels, parent, false));
        }
        if (viewType == SECTION_BELT_AD) {
            return new BeltAdViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_belt_ad, parent, false));
        }
        if (viewType == SECTION_HOT_KEYWORD) {
            return new HotKeywordViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_hot_keywords, parent, false));
        }
        if (viewType == SECTION_RECOMMEND) {
            return new RecommendViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_recommend, parent, false));
        }
        if (viewType == SECTION_SUBJECT) {
            return new SubjectViewHolder(this.inflater.inflate(R.layout.v4_adapter_home_subject, parent, false));
        }
        return new HiddenViewHolder(this.inflater.inflate(R.layout.v4_adapter_hide, parent, false));
    }

    /**
     * Holds the banner pager and its dot indicator; the pager is sized by
     * UrlUtils.resizeSubjectView when the holder is created, before any pages exist.
     */
    public final class BroadcastViewHolder extends RecyclerView.ViewHolder {


        public final View_viewPagerBroadCast viewPager;
        public final View_LittleCircleForImageView circleIndicator;

        public BroadcastViewHolder(View itemView) {
            super(itemView);
            this.viewPager = itemView.findViewById(R.id.viewPager01);
            this.circleIndicator = itemView.findViewById(R.id.viewLittleCircleForImageView1);
            UrlUtils.resizeSubjectView(this.viewPager);
        }
    }


    /**
     * Shows one text item's title; it wires no click listener.
     */
    public final class TextViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleText;

        public TextViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * The title view is the click target; its string tag, set at bind, is the countdown item
     * index.
     */
    public final class CountdownViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleText;
        public final RecyclerView productList;

        public CountdownViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = itemView.findViewById(R.id.TextView02);
            this.productList = itemView.findViewById(R.id.recyclerView);
            titleText.setOnClickListener(countdownClickListener);
        }
    }

    /**
     * One channel row: a title, a more link and six product cards. Listeners are attached once
     * here and rely on tags set later at bind, so a card tapped before any bind has no tag.
     */
    public final class RandomChannelsViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public final TextView titleText, moreText, channelName1, channelName2, channelName3, channelName4, channelName5, channelName6;
        public final TextView sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5, sellPrice6;
        public final TextView showPrice1 ,showPrice2, showPrice3 ,showPrice4, showPrice5, showPrice6;
        public final AsyncImageView channelImage1, channelImage2, channelImage3, channelImage4, channelImage5, channelImage6;
        public final ConstraintLayout channelCard1, channelCard2, channelCard3, channelCard4, channelCard5, channelCard6;

        public RandomChannelsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = itemView.findViewById(R.id.tv_channels_title);
            this.moreText = itemView.findViewById(R.id.TextView02);
            // The more link opens the whole channel; the six cards open single products.
            moreText.setOnClickListener(channelMoreListener);
            channelCard1 = itemView.findViewById(R.id.cl_channels_1);
            channelCard2 = itemView.findViewById(R.id.cl_channels_2);
            channelCard3 = itemView.findViewById(R.id.cl_channels_3);
            channelCard4 = itemView.findViewById(R.id.cl_channels_4);
            channelCard5 = itemView.findViewById(R.id.cl_channels_5);
            channelCard6 = itemView.findViewById(R.id.cl_channels_6);
            channelCard1.setOnClickListener(channelItemListener);
            channelCard2.setOnClickListener(channelItemListener);
            channelCard3.setOnClickListener(channelItemListener);
            channelCard4.setOnClickListener(channelItemListener);
            channelCard5.setOnClickListener(channelItemListener);
            channelCard6.setOnClickListener(channelItemListener);
            this.channelImage1 = itemView.findViewById(R.id.imageView1);
            this.channelImage2 = itemView.findViewById(R.id.imageView2);
            this.channelImage3 = itemView.findViewById(R.id.imageView3);
            this.channelImage4 = itemView.findViewById(R.id.imageView4);
            this.channelImage5 = itemView.findViewById(R.id.imageView5);
            this.channelImage6 = itemView.findViewById(R.id.imageView6);
            this.channelName1 = itemView.findViewById(R.id.tv_name1);
            this.channelName2 = itemView.findViewById(R.id.tv_name2);
            this.channelName3 = itemView.findViewById(R.id.tv_name3);
            this.channelName4 = itemView.findViewById(R.id.tv_name4);
            this.channelName5 = itemView.findViewById(R.id.tv_name5);
            this.channelName6 = itemView.findViewById(R.id.tv_name6);
            this.sellPrice1 = itemView.findViewById(R.id.tv_sell_price1);
            this.sellPrice2 = itemView.findViewById(R.id.tv_sell_price2);
            this.sellPrice3 = itemView.findViewById(R.id.tv_sell_price3);
            this.sellPrice4 = itemView.findViewById(R.id.tv_sell_price4);
            this.sellPrice5 = itemView.findViewById(R.id.tv_sell_price5);
            this.sellPrice6 = itemView.findViewById(R.id.tv_sell_price6);
            this.showPrice1 = itemView.findViewById(R.id.tv_show_price1);
            this.showPrice2 = itemView.findViewById(R.id.tv_show_price2);
            this.showPrice3 = itemView.findViewById(R.id.tv_show_price3);
            this.showPrice4 = itemView.findViewById(R.id.tv_show_price4);
            this.showPrice5 = itemView.findViewById(R.id.tv_show_price5);
            this.showPrice6 = itemView.findViewById(R.id.tv_show_price6);
            // setFlags replaces the paint's whole flag set with strike-through, so the list price
            // is drawn crossed out and any flags the paint had before are cleared.
            this.showPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Four entrance tiles; their layouts carry the index tags 0 to 3 and all share
     * marketingEntranceListener.
     */
    public final class MarketingEntranceViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout entranceLayout1, entranceLayout2, entranceLayout3, entranceLayout4;
        public final AsyncImageView image1, image2, image3, image4;

        public MarketingEntranceViewHolder(View itemView) {
            super(itemView);
            this.entranceLayout1 = itemView.findViewById(R.id.ll_1);
            this.entranceLayout2 = itemView.findViewById(R.id.ll_2);
            this.entranceLayout3 = itemView.findViewById(R.id.ll_3);
            this.entranceLayout4 = itemView.findViewById(R.id.ll_4);
            this.image1 = itemView.findViewById(R.id.imageView1);
            this.image2 = itemView.findViewById(R.id.imageView2);
            this.image3 = itemView.findViewById(R.id.imageView3);
            this.image4 = itemView.findViewById(R.id.imageView4);
            entranceLayout1.setOnClickListener(marketingEntranceListener);
            entranceLayout2.setOnClickListener(marketingEntranceListener);
            entranceLayout3.setOnClickListener(marketingEntranceListener);
            entranceLayout4.setOnClickListener(marketingEntranceListener);
        }
    }

    /**
     * The whole row is the click target, sharing beltAdListener.
     */
    public final class BeltAdViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final AsyncImageView beltImage;


        public BeltAdViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.beltImage = itemView.findViewById(R.id.imageView1);
            this.itemView.setOnClickListener(beltAdListener);
        }
    }

    /**
     * Eight keyword cards, all sharing hotKeywordListener, which reads the keyword text from the
     * card's tag.
     */
    public final class HotKeywordViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView keywordText1, keywordText2, keywordText3, keywordText4, keywordText5, keywordText6, keywordText7, keywordText8;
        public final ConstraintLayout keyCard1, keyCard2, keyCard3, keyCard4, keyCard5, keyCard6, keyCard7, keyCard8;
        public final AsyncImageView keyImage1, keyImage2, keyImage3, keyImage4, keyImage5, keyImage6, keyImage7, keyImage8;


        public HotKeywordViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.keyCard1 = itemView.findViewById(R.id.cl_key1);
            this.keyCard2 = itemView.findViewById(R.id.cl_key2);
            this.keyCard3 = itemView.findViewById(R.id.cl_key3);
            this.keyCard4 = itemView.findViewById(R.id.cl_key4);
            this.keyCard5 = itemView.findViewById(R.id.cl_key5);
            this.keyCard6 = itemView.findViewById(R.id.cl_key6);
            this.keyCard7 = itemView.findViewById(R.id.cl_key7);
            this.keyCard8 = itemView.findViewById(R.id.cl_key8);
            this.keyImage1 = itemView.findViewById(R.id.imageView1);
            this.keyImage2 = itemView.findViewById(R.id.imageView2);
            this.keyImage3 = itemView.findViewById(R.id.imageView3);
            this.keyImage4 = itemView.findViewById(R.id.imageView4);
            this.keyImage5 = itemView.findViewById(R.id.imageView5);
            this.keyImage6 = itemView.findViewById(R.id.imageView6);
            this.keyImage7 = itemView.findViewById(R.id.imageView7);
            this.keyImage8 = itemView.findViewById(R.id.imageView8);
            this.keywordText1 = itemView.findViewById(R.id.tv1);
            this.keywordText2 = itemView.findViewById(R.id.tv2);
            this.keywordText3 = itemView.findViewById(R.id.tv3);
            this.keywordText4 = itemView.findViewById(R.id.tv4);
            this.keywordText5 = itemView.findViewById(R.id.tv5);
            this.keywordText6 = itemView.findViewById(R.id.tv6);
            this.keywordText7 = itemView.findViewById(R.id.tv7);
            this.keywordText8 = itemView.findViewById(R.id.tv8);
            this.keyCard1.setOnClickListener(hotKeywordListener);
            this.keyCard2.setOnClickListener(hotKeywordListener);
            this.keyCard3.setOnClickListener(hotKeywordListener);
            this.keyCard4.setOnClickListener(hotKeywordListener);
            this.keyCard5.setOnClickListener(hotKeywordListener);
            this.keyCard6.setOnClickListener(hotKeywordListener);
            this.keyCard7.setOnClickListener(hotKeywordListener);
            this.keyCard8.setOnClickListener(hotKeywordListener);
        }
    }

    /**
     * Main image plus six product cards for one subject; the more link and the main image layout
     * both go to subjectMoreListener.
     */
    public final class SubjectViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView subjectTitle, moreText, subjectName1, subjectName2, subjectName3, subjectName4, subjectName5, subjectName6;
        public final TextView sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5, sellPrice6;
        public final TextView showPrice1, showPrice2, showPrice3, showPrice4, showPrice5, showPrice6;
        public final AsyncImageView mainImage, subjectImage1, subjectImage2, subjectImage3, subjectImage4, subjectImage5, subjectImage6;
        public final ConstraintLayout subjectCard1, subjectCard2, subjectCard3, subjectCard4, subjectCard5, subjectCard6;
        public final LinearLayout mainImageLayout;

        public SubjectViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.subjectTitle = itemView.findViewById(R.id.tv_subject_title);
            this.moreText = itemView.findViewById(R.id.TextView02);
            moreText.setOnClickListener(subjectMoreListener);
            this.subjectCard1 = itemView.findViewById(R.id.cl_subject_1);
            this.subjectCard2 = itemView.findViewById(R.id.cl_subject_2);
            this.subjectCard3 = itemView.findViewById(R.id.cl_subject_3);
            this.subjectCard4 = itemView.findViewById(R.id.cl_subject_4);
            this.subjectCard5 = itemView.findViewById(R.id.cl_subject_5);
            this.subjectCard6 = itemView.findViewById(R.id.cl_subject_6);
            this.subjectCard1.setOnClickListener(subjectItemListener);
            this.subjectCard2.setOnClickListener(subjectItemListener);
            this.subjectCard3.setOnClickListener(subjectItemListener);
            this.subjectCard4.setOnClickListener(subjectItemListener);
            this.subjectCard5.setOnClickListener(subjectItemListener);
            this.subjectCard6.setOnClickListener(subjectItemListener);
            this.mainImageLayout = itemView.findViewById(R.id.ll_main_image);
            this.mainImage = itemView.findViewById(R.id.imageView_main);
            // The main image layout opens the same list as the more link.
            mainImageLayout.setOnClickListener(subjectMoreListener);
            this.subjectImage1 = itemView.findViewById(R.id.imageView1);
            this.subjectImage2 = itemView.findViewById(R.id.imageView2);
            this.subjectImage3 = itemView.findViewById(R.id.imageView3);
            this.subjectImage4 = itemView.findViewById(R.id.imageView4);
            this.subjectImage5 = itemView.findViewById(R.id.imageView5);
            this.subjectImage6 = itemView.findViewById(R.id.imageView6);
            this.subjectName1 = itemView.findViewById(R.id.tv_name1);
            this.subjectName2 = itemView.findViewById(R.id.tv_name2);
            this.subjectName3 = itemView.findViewById(R.id.tv_name3);
            this.subjectName4 = itemView.findViewById(R.id.tv_name4);
            this.subjectName5 = itemView.findViewById(R.id.tv_name5);
            this.subjectName6 = itemView.findViewById(R.id.tv_name6);
            this.sellPrice1 = itemView.findViewById(R.id.tv_sell_price1);
            this.sellPrice2 = itemView.findViewById(R.id.tv_sell_price2);
            this.sellPrice3 = itemView.findViewById(R.id.tv_sell_price3);
            this.sellPrice4 = itemView.findViewById(R.id.tv_sell_price4);
            this.sellPrice5 = itemView.findViewById(R.id.tv_sell_price5);
            this.sellPrice6 = itemView.findViewById(R.id.tv_sell_price6);
            this.showPrice1 = itemView.findViewById(R.id.tv_show_price1);
            this.showPrice2 = itemView.findViewById(R.id.tv_show_price2);
            this.showPrice3 = itemView.findViewById(R.id.tv_show_price3);
            this.showPrice4 = itemView.findViewById(R.id.tv_show_price4);
            this.showPrice5 = itemView.findViewById(R.id.tv_show_price5);
            this.showPrice6 = itemView.findViewById(R.id.tv_show_price6);
            this.showPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice6.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * One recommend row of two product cards, with cardBg2 shown behind an empty second slot.
     */
    public final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public final TextView recommendTitle, name1, name2;
        public final TextView sellPrice1, sellPrice2;
        public final TextView showPrice1, showPrice2;
        public final AsyncImageView image1, image2;
        public final ConstraintLayout card1, card2, cardBg2;
        public final ViewGroup.LayoutParams defaultParams;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.recommendTitle = itemView.findViewById(R.id.tv_recommend_title);
            // Captured right after inflation because onBindViewHolder may later replace the params
            // with placeholderParams and has to restore these.
            this.defaultParams = itemView.getLayoutParams();
            this.card1 = itemView.findViewById(R.id.cl_recommend_1);
            this.card2 = itemView.findViewById(R.id.cl_recommend_2);
            this.cardBg2 = itemView.findViewById(R.id.cl_recommend_2_bg);
            this.card1.setOnClickListener(recommendListener);
            this.card2.setOnClickListener(recommendListener);
            this.image1 = itemView.findViewById(R.id.imageView1);
            this.image2 = itemView.findViewById(R.id.imageView2);
            this.name1 = itemView.findViewById(R.id.tv_name1);
            this.name2 = itemView.findViewById(R.id.tv_name2);
            this.sellPrice1 = itemView.findViewById(R.id.tv_sell_price1);
            this.sellPrice2 = itemView.findViewById(R.id.tv_sell_price2);
            this.showPrice1 = itemView.findViewById(R.id.tv_show_price1);
            this.showPrice2 = itemView.findViewById(R.id.tv_show_price2);
            this.showPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.showPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Large image plus a nested list for marketing articles; the large image's click listener is
     * set at bind from ArticleClickListener.
     */
    public final class MarketingArticlesViewHolder extends RecyclerView.ViewHolder {

        public final AsyncImageView bigImage;
        public final RecyclerView articleList;
        public final View itemView;

        public MarketingArticlesViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.bigImage = itemView.findViewById(R.id.marketing_articles_big);
            this.articleList = itemView.findViewById(R.id.rv_marketing_articles);
        }
    }

    /**
     * Empty holder for any section type that onCreateViewHolder() does not list.
     */
    public final class HiddenViewHolder extends RecyclerView.ViewHolder {
        public HiddenViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Routes to a countdown item by its redirectMode, redirectType and redirectValue. The item
     * index comes from the title's tag; a missing or unparsable tag or an index out of range
     * throws inside the try, and the tap does nothing.
     */
    public final View.OnClickListener countdownClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                ProductRouter productRouter = new ProductRouter();
                int parseInt = Integer.parseInt(v.getTag().toString());
                String uidMode = HomeAdapter.this.countdownProducts.get(parseInt).redirectMode;
                ArrayList<PromotionListLoader.PromotionItem> arrayList = HomeAdapter.this.countdownProducts;

                String redirectType = arrayList.get(parseInt).redirectType;
                String redirectValue = arrayList.get(parseInt).redirectValue;
                productRouter.route(HomeAdapter.this.context, uidMode, redirectType, redirectValue, "");
                // Event 404 is logged only after route returns without throwing.
                GAManager.peekInstance().sendPortalViewClick(404, "");
            } catch (Exception e) {
            }
        }
    };

    /**
     * Opens a whole channel through ProductRouter with its mode, type and value, then logs event
     * 405 with the channel name. Errors are swallowed, as in countdownClickListener.
     */
    public final View.OnClickListener channelMoreListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                ProductRouter productRouter = new ProductRouter();
                int parseInt = Integer.parseInt(v.getTag().toString());
                String uidMode = HomeAdapter.this.channelItems.get(parseInt).mode;
                ArrayList<ChannelListLoader.Channel> arrayList = HomeAdapter.this.channelItems;

                String redirectType = arrayList.get(parseInt).type;
                String redirectValue = arrayList.get(parseInt).value;
                productRouter.route(HomeAdapter.this.context, uidMode, redirectType, redirectValue, "");
                GAManager.peekInstance().sendPortalViewClick(405, arrayList.get(parseInt).name);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Opens one channel product in ACT_detail. The tag gives the channel index and the view id
     * gives the slot: cl_channels_1 to cl_channels_6 map to products 0 to 5, and any other id
     * sends productId 0.
     */
    public final View.OnClickListener channelItemListener = new View.OnClickListener() {
        public void onClick(View v) {

            int i;
            int parseInt = Integer.parseInt(v.getTag().toString());
            if (v.getId() == R.id.cl_channels_1) {
                i = HomeAdapter.this.channelItems.get(parseInt).products.get(0).productId;
            } else if (v.getId() == R.id.cl_channels_2) {
                i = HomeAdapter.this.channelItems.get(parseInt).products.get(1).productId;
            } else if (v.getId() == R.id.cl_channels_3) {
                i = HomeAdapter.this.channelItems.get(parseInt).products.get(2).productId;
            } else if (v.getId() == R.id.cl_channels_4) {
                i = HomeAdapter.this.channelItems.get(parseInt).products.get(3).productId;
            } else if (v.getId() == R.id.cl_channels_5) {
                i = HomeAdapter.this.channelItems.get(parseInt).products.get(4).productId;
            } else {
                i = v.getId() == R.id.cl_channels_6 ? HomeAdapter.this.channelItems.get(parseInt).products.get(5).productId : 0;
            }

            // Extras: typeAPI CHANNELS, mainId the channel id, productId the chosen product and
            // the channel name under channleNameForGA; the numbers are sent as strings.
            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", "CHANNELS");
            bundle.putString("mainId", HomeAdapter.this.channelItems.get(parseInt).channelId + "");
            bundle.putString("productId", i + "");
            bundle.putString("channleNameForGA", HomeAdapter.this.channelItems.get(parseInt).name);
            // Started for result with request code 123, so context must be an Activity.
            Intent intent = new Intent();
            intent.setClass(HomeAdapter.this.context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) HomeAdapter.this.context).startActivityForResult(intent, 123);
        }
    };
    /**
     * Values stored in loginActionCode; openProduct also uses them to pick which click event to
     * log.
     */
    private static final int LOGIN_ACTION_BELT_AD = 6102;
    private static final int LOGIN_ACTION_MARKETING_ARTICLES = 6117;
    private static final int LOGIN_ACTION_MARKETING_ENTRANCE = 6109;

    /**
     * Records the action and item before branching so loginResultListener can resume this exact
     * item. An item with quantity 1 needs login: if the islogin preference is false,
     * loginResultListener is registered on the activity and the login screen opens with request
     * 888; otherwise the item opens at once through openProduct. Nothing here catches exceptions.
     */
    public final View.OnClickListener beltAdListener = new View.OnClickListener() {
         public void onClick(View v) {
            int i2 = LOGIN_ACTION_BELT_AD;
            loginActionCode = i2;
            int parseInt = Integer.parseInt(v.getTag().toString());
            clickedPosition = parseInt;
            if (beltAdItems.get(parseInt).quantity == 1 && !PrefsHelper.getBoolean("islogin", false)) {
                Intent intent = new Intent();
                intent.setClass(context, OneIDLoginActivity.class);
                ((MyFone_Base_Activity) context).activityResultListener = loginResultListener;
                ((MyFone_Base_Activity) context).startActivityForResult(intent, 888);
            } else {
                HomeAdapter homeAdapter = HomeAdapter.this;
                openProduct(homeAdapter, homeAdapter.beltAdItems, clickedPosition, i2);
            }
        }
    };
    /**
     * Same gate as beltAdListener for the four entrance tiles, whose tags 0 to 3 index
     * marketingEntranceItems. The whole body runs inside a try, so a bad tag or a context that is
     * not MyFone_Base_Activity makes the tap do nothing.
     */
    public final View.OnClickListener marketingEntranceListener = new View.OnClickListener() {

         public void onClick(View v) {
            try {
                loginActionCode = LOGIN_ACTION_MARKETING_ENTRANCE;
                Context context1 = context;
                int parseInt = Integer.parseInt(v.getTag().toString());
                clickedPosition = parseInt;
                if (marketingEntranceItems.get(parseInt).quantity == 1 && !PrefsHelper.getBoolean("islogin", false)) {
                    Intent intent = new Intent();
                    intent.setClass(context1, OneIDLoginActivity.class);
                    ((MyFone_Base_Activity) context1).activityResultListener = loginResultListener;
                    ((MyFone_Base_Activity) context1).startActivityForResult(intent, 888);
                } else {
                    HomeAdapter homeAdapter = HomeAdapter.this;
                    openProduct(homeAdapter, homeAdapter.marketingEntranceItems, clickedPosition, LOGIN_ACTION_MARKETING_ENTRANCE);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Logs event 408 with the keyword before anything else, then opens a search list in
     * ACT_ProductsListView for the tapped keyword.
     */
    public final View.OnClickListener hotKeywordListener = new View.OnClickListener() {
        public void onClick(View v) {
            GAManager.peekInstance().sendPortalViewClick(408, v.getTag() + "");
            try {
                // Sort options are loaded once from the keyword tab and cached in keywordData,
                // keywordSortIds and keywordNames. If loading throws, the error is swallowed and
                // the search still opens with the arrays as they stand, which are null after a
                // failure on the first tap.
                if (HomeAdapter.this.keywordData == null) {
                    HomeAdapter homeAdapter = HomeAdapter.this;
                    homeAdapter.keywordData = new HomeTabLoader(homeAdapter.context).findTabByType("keyword");
                    int size = HomeAdapter.this.keywordData.sortItems.size();
                    HomeAdapter.this.keywordSortIds = new String[size];
                    HomeAdapter.this.keywordNames = new String[size];
                    // Copies each sort item's id and name into parallel arrays of the same length.
                    for (int i = 0; i < size; i++) {
                        HomeAdapter.this.keywordSortIds[i] = HomeAdapter.this.keywordData.sortItems.get(i).id;
                        HomeAdapter.this.keywordNames[i] = HomeAdapter.this.keywordData.sortItems.get(i).name;
                    }
                }
            } catch (Exception e) {
            }
            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", "SEARCH");
            bundle.putString("keyword", v.getTag() + "");
            bundle.putInt("Display", 0);
            // Display 0 and a fixed title from resources; this screen is started without a request
            // code.
            bundle.putString("titleName", HomeAdapter.this.context.getString(R.string.title_search_result));
            bundle.putStringArray("SortID", HomeAdapter.this.keywordSortIds);
            bundle.putStringArray("Name", HomeAdapter.this.keywordNames);
            Intent intent = new Intent();
            intent.setClass(HomeAdapter.this.context, ACT_ProductsListView.class);
            intent.putExtras(bundle);
            HomeAdapter.this.context.startActivity(intent);
        }
    };
    /**
     * Opens the full product list for a subject; both the more link and the main image layout use
     * it. The null-tag check skips taps made before the row was bound.
     */
    public final View.OnClickListener subjectMoreListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getTag() != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                int parseInt = Integer.parseInt(v.getTag() + "");
                // typeAPI SUBJECTSPROD with the subject's id, display mode and title, plus
                // subjectSortIds and subjectNames as the sort choices.
                bundle.putString("typeAPI", "SUBJECTSPROD");
                bundle.putInt("ID", HomeAdapter.this.subjectItems.get(parseInt).id);
                bundle.putInt("Display", HomeAdapter.this.subjectItems.get(parseInt).display);
                bundle.putStringArray("SortID", HomeAdapter.this.subjectSortIds);
                bundle.putStringArray("Name", HomeAdapter.this.subjectNames);
                bundle.putString("titleName", HomeAdapter.this.subjectItems.get(parseInt).title);
                intent.putExtras(bundle);
                intent.setClass(HomeAdapter.this.context, ACT_ProductsListView.class);
                ((Activity) HomeAdapter.this.context).startActivityForResult(intent, 123);
                GAManager instance = GAManager.peekInstance();

                int i = HomeAdapter.this.subjectItems.get(parseInt).category;
                String str2 = HomeAdapter.this.subjectItems.get(parseInt).title;

                // Builds a second event by hand in GAManager's shared params map: Category more,
                // an Action label picked by the subject's category 0 to 3, with any other value
                // leaving Action unset, and Label the title. The map is cleared after the URL is
                // queued so the next event starts empty.
                LinkedHashMap<String, String> parameters = instance.params;
                parameters.put("Category", "more");
                if (i == 0) {
                    parameters.put("Action", "4宮格");
                } else if (i == 1) {
                    parameters.put("Action", "大帶小_(左)");
                } else if (i == 2) {
                    parameters.put("Action", "大帶小_(右)");
                } else if (i == 3) {
                    parameters.put("Action", "4小圖");
                }
                parameters.put("Label", str2);
                AnalyticsHelper.ensureInitialized();
                instance.enqueueUrl("https://gateway.store.example/gateway/app/ga/event" + instance.buildQuery(parameters));
                parameters.clear();

                // The standard click event 406 is also sent, so one tap produces two events.
                GAManager.peekInstance().sendPortalViewClick(406, HomeAdapter.this.subjectItems.get(parseInt).title);
            }
        }
    };
    /**
     * Opens one subject product in ACT_detail, in the same way as channelItemListener: the tag
     * gives the subject index, cl_subject_1 to cl_subject_6 map to products 0 to 5 and any other
     * id sends productId 0, and the extras carry typeAPI SUBJECTS with the subject id and title.
     */
    public final View.OnClickListener subjectItemListener = new View.OnClickListener() {
        public void onClick(View v) {

            int i;
            int parseInt = Integer.parseInt(v.getTag().toString());
            if (v.getId() == R.id.cl_subject_1) {
                i = HomeAdapter.this.subjectItems.get(parseInt).products.get(0).productId;
            } else if (v.getId() == R.id.cl_subject_2) {
                i = HomeAdapter.this.subjectItems.get(parseInt).products.get(1).productId;
            } else if (v.getId() == R.id.cl_subject_3) {
                i = HomeAdapter.this.subjectItems.get(parseInt).products.get(2).productId;
            } else if (v.getId() == R.id.cl_subject_4) {
                i = HomeAdapter.this.subjectItems.get(parseInt).products.get(3).productId;
            } else if (v.getId() == R.id.cl_subject_5) {
                i = HomeAdapter.this.subjectItems.get(parseInt).products.get(4).productId;
            } else {
                i = v.getId() == R.id.cl_subject_6 ? HomeAdapter.this.subjectItems.get(parseInt).products.get(5).productId : 0;
            }

            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", "SUBJECTS");
            bundle.putString("mainId", HomeAdapter.this.subjectItems.get(parseInt).id + "");
            bundle.putString("productId", i + "");
            bundle.putString("channleNameForGA", HomeAdapter.this.subjectItems.get(parseInt).title);
            Intent intent = new Intent();
            intent.setClass(HomeAdapter.this.context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) HomeAdapter.this.context).startActivityForResult(intent, 123);
        }
    };
    /**
     * Both cards carry their ProductData as the tag, set at bind, and the id check ignores any
     * other view. mainId is the productId and productId is ecProdUid, both as strings; event 409
     * is logged before ACT_detail starts for result 123.
     */
    public final View.OnClickListener recommendListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.cl_recommend_1 || v.getId() == R.id.cl_recommend_2) {
                ProductData productData = (ProductData) v.getTag();
                GAManager.peekInstance().sendPortalViewClick(409, "");
                Bundle bundle = new Bundle();
                bundle.putString("typeAPI", "RECOMMENDPRODUCTDETAIL");
                bundle.putString("mainId", productData.productId + "");
                bundle.putString("productId", productData.ecProdUid + "");
                Intent intent = new Intent();
                intent.setClass(HomeAdapter.this.context, ACT_detail.class);
                intent.putExtras(bundle);
                ((Activity) HomeAdapter.this.context).startActivityForResult(intent, 123);
            }
        }
    };
}
