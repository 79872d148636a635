/*
 * Drives one product list screen by holding the loader tasks, data lists and RecyclerView adapters
 * for many list kinds, picked by the string listType and the integer listMode. A caller runs
 * setupList (and setMode for promotion lists), hands each loader in through bindAdapter, then
 * calls requestData to fetch a page. When data arrives, the caller stores it through setProducts
 * or the public list fields and calls refreshView, which builds or updates the matching adapter
 * and shows the RecyclerView. clearData and clearLists release adapter images between loads, and
 * the sort dialog re-requests page zero with the chosen sort. A weak Handler ticks promotion
 * countdowns once a second, and itemClickListener sends add-to-cart taps through stock, age and
 * sale checks to a ShoppingCartHandler.
 */
package app.product.list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.activity.OneIDLoginActivity;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.view.evan.WrapContentLinearLayoutManager;

import image.ImageLoadable;

import app.dialog.AdultDialog;
import app.home.HomeAdapter;
import app.promotion.PromotionListAdapter;
import app.promotion.SinglePromotionListAdapter;

import app.listing.adapter.BroadcastListAdapter;
import app.listing.adapter.BroadcastProductAdapter;
import app.listing.adapter.GridProductAdapter;
import app.listing.adapter.MarketingAdapter;
import app.listing.adapter.MemberListAdapter;
import app.listing.adapter.ProductListAdapter;
import app.listing.adapter.SingleProductAdapter;

import app.shop2.ProductDetailInfo;
import app.shop2.AdsBeltRequest;
import app.shop2.ArticleBannerLoader;
import app.shop2.ArticleLoader;
import app.shop2.BannerLoader;
import app.shop2.BrowseListLoader;
import app.shop2.ChannelListLoader;
import app.shop2.ChannelProductsTask;
import app.shop2.FavoriteProductLoader;
import app.shop2.HomeTabLoader;
import app.shop2.KeywordLoader;
import app.shop2.MarketingEntrances;
import app.shop2.MarketingInfo;
import app.shop2.MarketingProductsLoader;
import app.shop2.MemberListTask;
import app.shop2.ProductData;
import app.shop2.ProductListLoader;
import app.shop2.ProductListPresenter;
import app.shop2.ProductSearch;
import app.shop2.PromotionListLoader;
import app.shop2.PromotionListPresenter;
import app.shop2.RecommendTask;
import app.shop2.Callback;
import app.shop2.SubjectListLoader;
import app.shop2.SubjectProducts;
import app.shop2.SubjectProductsRequest;
import app.shop2.TopInfoLoader;
import app.shop2.VipProductsRequest;

import crashreporting.CrashlyticsLogger;

import tracking.GaTracker;

import network.HttpClient;
import app.net.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its state in public mutable fields that callers set directly, so the order of setup calls
 * matters: listType, recyclerView and the sort arrays must be in place before requestData,
 * refreshView or clearData run.
 */
public final class ProductListController {
    /**
     * Used to build adapters, dialogs, toasts and the cart handler, and held strongly here, while
     * the handler keeps only weak references to it.
     */
    public final Context context;
    /**
     * Built in the constructor for this controller, and used to schedule countdown ticks as
     * message 999.
     */
    public final WeakHandler handler;
    public SubjectProductsRequest subjectTask;
    public ChannelProductsTask channelTask;
    public ArticleLoader articleTask;
    /**
     * Used by requestData for PROMOTION lists when promotionMode is 1; promotionTask2 below serves
     * promotionMode 2.
     */
    public ProductListPresenter promotionTask = null;
    public PromotionListPresenter promotionTask2 = null;
    public ProductListLoader classificationTask;
    public ProductSearch searchTask;
    public SubjectProducts memberProductsTask;
    public View headerView;
    public FavoriteProductLoader favoriteTask;
    public ProductListAdapter favoriteListAdapter = null;
    public BrowseListLoader browseTask;
    public ProductListAdapter browseListAdapter = null;
    public VipProductsRequest vipProductsTask;
    public MarketingAdapter classificationAdapter = null;
    /**
     * Selects the adapter in refreshView and clearData: 0 single product list, 1 broadcast list, 2
     * category list, 3 marketing adapter; for PROMOTION, 0 is the single list and 1 the card list.
     */
    public int listMode = 0;
    public HomeAdapter subjectAdapter = null;
    public SingleProductAdapter productAdapter = null;
    public BroadcastProductAdapter productListAdapter = null;
    public BroadcastListAdapter categoryListAdapter = null;

    public GridProductAdapter recommendAdapter = null;
    /**
     * The list refreshView hands to the active adapter; startCountdown also reads it by adapter
     * position to find each row's end time.
     */
    public ArrayList<ProductData> products = null;
    /**
     * Compared with equals and equalsIgnoreCase without a null check in requestData, refreshView
     * and clearData, so it must be set (normally by setupList) before any of them runs.
     */
    public String listType;
    /**
     * Passed to the adapters' constructors and shown as the top broadcast section for SUBJECTS;
     * setProducts resets it to null.
     */
    public ArrayList<ProductDetailInfo> extraProducts = null;
    public ArrayList<TopInfoLoader.TopInfoItem> bannerItems = null;
    public ArrayList<PromotionListLoader.PromotionItem> promotionItems;
    public ShoppingCartHandler cartHandler;
    public ArrayList<ChannelListLoader.Channel> channelList;
    public ArrayList<ProductDetailInfo> beltAdList;
    public ArrayList<KeywordLoader.KeywordGroup> hotKeywordList;
    public ArrayList<SubjectListLoader.Subject> subjectList;
    public ArrayList<ProductDetailInfo> textList;
    public ArrayList<ProductDetailInfo> marketingList;
    public ArrayList<ProductData> recommendList;

    public int categoryId;
    public int pageId;
    public int pageType;
    /**
     * Index into sortIds of the sort last requested through requestData.
     */
    public int selectedIndex = 0;
    /**
     * Holds the request id from the last requestData call, not a sort, so the sort dialog can
     * repeat the same request with a new sort index.
     */
    public int sortOrder;
    public View loadingView;
    public String searchKeyword;
    /**
     * Passed to SingleProductAdapter as its categoryLevel when that adapter is first created.
     */
    public JSONArray extraJson = new JSONArray();
    /**
     * Created on the first showSortDialog call and reused after that, with its items reset on each
     * call.
     */
    public AlertDialog.Builder sortDialogBuilder = null;
    /**
     * Parallel to sortLabels: the label at index i in the dialog maps to the sort id at index i
     * sent by requestData.
     */
    public String[] sortIds;
    public String[] sortLabels;
    /**
     * extraKey and shareCode are copied into adapters and the cart handler as password, cartTitle,
     * label or source, and extraKey and extraValue also go to some loaders; which role they play
     * depends on the list type.
     */
    public String extraKey, extraValue, extraText, shareCode;
    public SubjectListLoader listTask = null;
    public ChannelListLoader promoListTask = null;
    /**
     * Default sort options that setMode installs for any promotionMode other than 1.
     */
    public String[] defaultSortIds;
    public String[] defaultSortLabels;
    /**
     * Sort options that setMode installs when promotionMode is 1.
     */
    public String[] promotionSortIds;
    public String[] promotionSortLabels;
    public MarketingEntrances entranceTask = null;
    public ArticleBannerLoader marketingTask = null;
    public MarketingInfo cardStyle;
    public MemberListAdapter memberAdapter;
    public PromotionListLoader memberListTask = null;
    public MemberListTask memberListTask2 = null;
    public MarketingProductsLoader marketingListTask = null;
    /**
     * 1 picks promotionTask and turns on the countdown tick; 2 picks promotionTask2; 0 leaves
     * PROMOTION requests with nothing to run.
     */
    public int promotionMode = 0;
    public SinglePromotionListAdapter promotionListAdapter = null;
    public PromotionListAdapter promotionCardAdapter = null;
    public RecommendTask memberTask = null;
    public AdsBeltRequest memberQueryTask = null;
    public KeywordLoader memberInfoTask = null;
    /**
     * Empty by default and passed to every list adapter constructor.
     */
    public String sortKeyword = "";
    /**
     * Must be assigned before refreshView, refreshPromotionView or startCountdown run, since they
     * call it without a null check.
     */
    public RecyclerView recyclerView;

    /**
     * Only stores the context and creates the handler; no list is configured until setupList and
     * bindAdapter are called.
     */
    public ProductListController(Context context) {
        this.context = context;
        this.handler = new WeakHandler(this, context);
    }


    /**
     * Keeps only weak references, so a delayed tick left in the queue does not keep the controller
     * or its Context alive; once either is collected, messages are dropped.
     */
    public static final class WeakHandler extends Handler {

        public final WeakReference<ProductListController> activityRef;
        public final WeakReference<Context> contextRef;

        public WeakHandler(ProductListController activity, Context context) {
            this.activityRef = new WeakReference<>(activity);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            ProductListController activity = activityRef.get();
            Context context = contextRef.get();
            // Both referents must still be alive; if either has been collected, the message is
            // ignored and no further tick is scheduled.
            if (context != null && activity != null) {
                // Message 999 is the countdown tick; startCountdown queues the next one itself,
                // which keeps the chain going.
                if (msg.what == 999) {
                    activity.startCountdown();
                } else {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /**
     * 每秒更新可見項目的倒數計時
     */
    public final void startCountdown() {
        // Drops any queued tick first, so calling this from refreshPromotionView as well as from
        // the handler never leaves two tick chains running at once.
        handler.removeMessages(999);
        // Countdowns run only in promotionMode 1; in any other mode the tick chain ends here after
        // the removal above.
        if (promotionMode == 1) {
            // The next tick is queued before the view update, so an exception in the update below
            // does not stop the once-a-second chain.
            handler.sendEmptyMessageDelayed(999, 1000);
            try {
                // The cast and findFirstVisibleItemPosition assume a LinearLayoutManager;
                // refreshView and refreshPromotionView install WrapContentLinearLayoutManager.
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPos = mLayoutManager.findFirstVisibleItemPosition();
                int count = products.size();
                int n = firstVisibleItemPos;
                // Walks the on-screen children in adapter order. Example: first visible position
                // 5, three attached children and 20 products update positions 5, 6 and 7, then
                // getChildAt(3) returns null and the loop stops.
                while (true) {
                    // Child indexes are relative to the first visible position, so adapter
                    // position n maps to child n - firstVisibleItemPos.
                    if (recyclerView.getChildAt(n - firstVisibleItemPos) != null) {
                        View itemView = recyclerView.getChildAt(n - firstVisibleItemPos);
                        // The hour, minute and second fields are looked up only in list modes 0
                        // and 1.
                        if (listMode == 0 || listMode == 1) {
                            TextView hour = itemView.findViewById(com.solnonia.pt.eccart.R.id.tv_time_hour);
                            TextView minute = itemView.findViewById(com.solnonia.pt.eccart.R.id.tv_time_minute);
                            TextView second = itemView.findViewById(com.solnonia.pt.eccart.R.id.tv_time_second);
                            // Rows whose layout lacks any of the three time fields, such as header
                            // rows, are skipped but still advance n.
                            if (hour != null && minute != null && second != null) {
                                // Keeps the products lookup in range, since the loop can reach n
                                // == count before it stops below.
                                if (n >= 0 && n < count) {
                                    String endTime = products.get(n).endTime;
                                    // The three strings returned at indexes 0, 1 and 2 are written
                                    // to the hour, minute and second fields in that order.
                                    String counting[] = UrlUtils.splitRemainingTime(endTime);
                                    hour.setText(counting[0]);
                                    minute.setText(counting[1]);
                                    second.setText(counting[2]);
                                }
                            }
                        }
                    } else {
                        break;
                    }
                    n++;
                    // Second stop condition in case more children are attached than there are
                    // products; with 20 products the walk ends once n passes 20.
                    if (n > count) {
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /*
     *設定排序id及預設排序
     */
    public final void setSortOptions(String[] _sortIds, String[] sortNames) {
        // Reads index 0 only to trigger an exception on a null or empty id array, so the catch can
        // log the case before the fallback below handles it.
        try {
            String idTxt = _sortIds[0];
        } catch (Exception e) {
            e.printStackTrace();
            // Records the failure to the crash logger with the key checkSortArray and the stored
            // otherSort preference value before continuing.
            UrlUtils.prepareReport();
            CrashlyticsLogger logger = CrashlyticsLogger.getInstance();
            new HomeTabLoader(context);
            logger.log("checkSortArray");
            logger.setCustomKey("Arry_sortID[0]", "");
            logger.setCustomKey("Api", PrefsHelper.getString("otherSort", null));
            logger.recordException(e);
        }
        // Any missing array, empty array or null first entry in either array switches to a single
        // built-in sort option.
        if (_sortIds == null || sortNames == null || _sortIds.length < 1 || sortNames.length < 1 || _sortIds[0] == null || sortNames[0] == null) {
            // Fallback: one sort id with its matching label, so sortIds[0] and sortLabels[0]
            // always exist after this method.
            String[] ids = {"myfone"};
            String[] txts = {"ShopOne推薦"};
            sortIds = ids;
            sortLabels = txts;
        } else {
            // Stores the caller's arrays as given; later changes to those arrays show up in the
            // dialog and in requestData.
            sortIds = _sortIds;
            sortLabels = sortNames;
        }
    }

    /**
     * 清除所有資料
     */
    public final void clearData() {
        // Releases only the resources of the current list type; listType must be non-null here.
        if (listType.equalsIgnoreCase("PROMOTION")) {
            // Stops the countdown tick so it does not touch rows being cleared.
            handler.removeMessages(999);
            if (promotionListAdapter != null)
                promotionListAdapter.clearImages();
            if (promotionCardAdapter != null) {
                // Empties the card adapter's items and notifies before clearing images, so the
                // view stops binding the old rows.
                promotionCardAdapter.items.clear();
                promotionCardAdapter.notifyDataSetChanged();
                promotionCardAdapter.clearImages();
            }
        } else if (listType.equalsIgnoreCase("SUBJECTS")) {
            //清除主題
            if (subjectAdapter != null) {
                // sectionTypes is static on HomeAdapter, so this clears the section layout shared
                // by all HomeAdapter instances.
                HomeAdapter.sectionTypes.clear();
                // Resets the stored banner size so the next refreshView treats the broadcast
                // section as new.
                subjectAdapter.lastBannerSize = 0;
                subjectAdapter.channelItems.clear();
            }
        } else if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            //我的最愛
            if (favoriteListAdapter != null) {
                ArrayList<ImageLoadable> imageList = favoriteListAdapter.imageViews;
                // Resets every tracked image view, then empties the tracking list so the adapter
                // no longer holds those views.
                for (int i = 0, imageListSize = imageList.size(); i < imageListSize; i++) {
                    ImageLoadable imageView = imageList.get(i);
                    imageView.resetImage();
                }
                imageList.clear();
            }
        } else if (listType.equalsIgnoreCase("BROWSE")) {
            //瀏覽紀錄
            if (browseListAdapter != null) {
                ArrayList<ImageLoadable> imageList = browseListAdapter.imageViews;
                for (int i = 0, imageListSize = imageList.size(); i < imageListSize; i++) {
                    ImageLoadable imageView = imageList.get(i);
                    imageView.resetImage();
                }
                imageList.clear();
            }
        } else {
            //清除主題產品廣播活動產品
            if (listMode == 0) {
                if (productAdapter != null) {
                    productAdapter.releaseImages();
                }
            } else if (listMode == 1) {
                if (productListAdapter != null) {
                    productListAdapter.items.clear();
                    productListAdapter.notifyDataSetChanged();
                    productListAdapter.releaseImages();
                }
            } else if (listMode == 2) {
                // Mode 2 only forgets its tracked image views; the adapter and its items stay in
                // place.
                if (categoryListAdapter != null) {
                    categoryListAdapter.imageViews.clear();
                }
            } else if (listMode == 3) {
                //清除主題產品廣播活動產品
                if (classificationAdapter != null) {
                    ArrayList<ImageLoadable> imageList = classificationAdapter.imageTargets;
                    for (int i = 0, imageListSize = imageList.size(); i < imageListSize; i++) {
                        ImageLoadable imageView = imageList.get(i);
                        imageView.resetImage();
                    }
                    imageList.clear();
                }
            }
        }
        // Asks the runtime for a garbage collection after images are released; the runtime may
        // ignore the request.
        System.gc();
    }

    /**
     * 清除所有資料
     */
    public final void clearLists() {
        // Releases images of the mode 0, 1 and 2 adapters and the recommend adapter whatever the
        // list type, but keeps the adapters, so refreshView can reuse them for the next page; the
        // sort dialog calls this before reloading.
        if (productAdapter != null) {
            productAdapter.releaseImages();
        }
        if (productListAdapter != null) {
            productListAdapter.releaseImages();
        }
        if (categoryListAdapter != null) {
            categoryListAdapter.imageViews.clear();
        }

        if (recommendAdapter != null) {
            ArrayList<ImageLoadable> imageList = recommendAdapter.imageViews;
            for (int i = 0, imageListSize = imageList.size(); i < imageListSize; i++) {
                ImageLoadable imageView = imageList.get(i);
                imageView.resetImage();
            }
            imageList.clear();
        }
    }

    /**
     * Returns the header of the first product, or null when products is null or empty.
     */
    public final String getFirstProductName() {
        if (products != null && products.size() > 0) {
            return products.get(0).header;
        }
        return null;
    }

    /**
     * Decimal text of categoryId, for example 42 gives "42".
     */
    public final String getCategoryIdText() {
        return "" + categoryId;
    }

    /**
     * Sends the request for listType. An offset of 0 loads the first page; any other value is used
     * only as a flag, and the real start offset becomes the number of items the task already
     * holds. selectIndex must be a valid index into sortIds for the list types that sort.
     */
    public final void requestData(int offset, int selectIndex, int requestId) {
        // Kept so showSortDialog can repeat the same request id with a new sort.
        sortOrder = requestId;
        selectedIndex = selectIndex;
        if (listType.equals("SUBJECTSPROD")) {
            // First page: start at offset 0 with the chosen sort.
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                subjectTask.requestCode = requestId;
                subjectTask.subjectsId = categoryId;
                subjectTask.offsetStart = offset;
                subjectTask.sortType = sortId;
                subjectTask.sendRequest();
            } else {
                // Next page starts after what is loaded; with 40 products already in pagingState,
                // offsetStart becomes 40 whatever offset the caller passed.
                int size = subjectTask.pagingState.products.size();
                String sortId = sortIds[selectIndex];
                subjectTask.requestCode = requestId;
                subjectTask.subjectsId = categoryId;
                subjectTask.offsetStart = size;
                subjectTask.sortType = sortId;
                subjectTask.sendRequest();
            }
        } else if (listType.equalsIgnoreCase("CHANNELS")) {
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                channelTask.requestCode = requestId;
                channelTask.channel_Id = categoryId;
                channelTask.offset = offset;
                channelTask.sort_type = sortId;
                channelTask.send_request();
            } else {
                int size = channelTask.channelResponse.products.size();
                String sortId = sortIds[selectIndex];
                channelTask.requestCode = requestId;
                channelTask.channel_Id = categoryId;
                channelTask.offset = size;
                channelTask.sort_type = sortId;
                channelTask.send_request();
            }
        } else if (listType.equalsIgnoreCase("ARTICLE")) {
            // Articles are not paged or sorted: each call sends the request with the category id
            // as text.
            String categoryText = GaTracker.concat(new StringBuilder(), categoryId, "");
            articleTask.requestId = requestId;
            articleTask.channelId = categoryText;
            articleTask.request();
        } else if (listType.equalsIgnoreCase("PROMOTION")) {
            // The two promotion modes use different tasks with the same fields; for promotionMode
            // 0 nothing is sent.
            if (promotionMode == 1) {
                if (offset == 0) {
                    String sortId = sortIds[selectIndex];
                    promotionTask.requestCode = requestId;
                    promotionTask.channelId = categoryId;
                    promotionTask.offsetStart = offset;
                    promotionTask.sortType = sortId;
                    promotionTask.load();
                } else {
                    // Pages after the first start at the count of promotion items promotionTask
                    // already holds.
                    int size = promotionTask.data.items.size();
                    String sortId = sortIds[selectIndex];
                    promotionTask.requestCode = requestId;
                    promotionTask.channelId = categoryId;
                    promotionTask.offsetStart = size;
                    promotionTask.sortType = sortId;
                    promotionTask.load();
                }
            } else if (promotionMode == 2) {
                if (offset == 0) {
                    String sortId = sortIds[selectIndex];
                    promotionTask2.requestCode = requestId;
                    promotionTask2.channelId = categoryId;
                    promotionTask2.offsetStart = offset;
                    promotionTask2.sortType = sortId;
                    promotionTask2.load();
                } else {
                    int size = promotionTask2.data.items.size();
                    String sortId = sortIds[selectIndex];
                    promotionTask2.requestCode = requestId;
                    promotionTask2.channelId = categoryId;
                    promotionTask2.offsetStart = size;
                    promotionTask2.sortType = sortId;
                    promotionTask2.load();
                }
            }
        } else if (listType.equalsIgnoreCase("CLASSIFICATION")) {
            // Classification pages go by categoryId, set as the task's sortId, with the sort type
            // from sortIds.
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                classificationTask.requestCode = requestId;
                classificationTask.sortId = categoryId;
                classificationTask.offsetStart = offset;
                classificationTask.sortType = sortId;
                classificationTask.requestProducts();
            } else {
                int size = classificationTask.result.products.size();
                String sortId = sortIds[selectIndex];
                classificationTask.requestCode = requestId;
                classificationTask.sortId = categoryId;
                classificationTask.offsetStart = size;
                classificationTask.sortType = sortId;
                classificationTask.requestProducts();
            }
        } else if (listType.equalsIgnoreCase("SEARCH")) {
            // Search pages carry the current searchKeyword; later pages start at the size of the
            // results already loaded.
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                searchTask.requestId = requestId;
                searchTask.keyword = searchKeyword;
                searchTask.offsetStart = offset;
                searchTask.sortType = sortId;
                searchTask.request();
            } else {
                int size = searchTask.result.products.size();
                String sortId = sortIds[selectIndex];
                searchTask.requestId = requestId;
                searchTask.keyword = searchKeyword;
                searchTask.offsetStart = size;
                searchTask.sortType = sortId;
                searchTask.request();
            }
        } else if (listType.equalsIgnoreCase("SUBJECTS")) {
            // SUBJECTS is a sectioned screen; the request id, not the offset, picks which
            // section's loader runs, and ids without a branch send nothing.
            if (requestId == 6101 || requestId == 61011) {
                if (offset == 0) {
                    memberListTask.requestCode = requestId;
                    memberListTask.offset = offset;
                    memberListTask.requestPromotions();
                } else {
                    int size = memberListTask.response.items.size();
                    memberListTask.requestCode = requestId;
                    memberListTask.offset = size;
                    memberListTask.requestPromotions();
                }
            } else if (requestId == 6109) {
                //行銷入口
                if (offset == 0) {
                    // entranceTask receives the HTTP response as the callback, under the request
                    // id stored on it.
                    entranceTask.id = requestId;
                    JSONObject body = new JSONObject();
                    int apiId = entranceTask.id;
                    synchronized (AnalyticsHelper.class) {
                    }
                    AnalyticsHelper.prepare();
                    // Posts an empty JSON body; the two false flags are passed through as given.
                    HttpClient.request(apiId, entranceTask, false, false,
                            "https://gateway.shop.example/gateway/app/marketing/entrances", "POST", body);
                }
            } else if (requestId == 6117) {
                // Marketing banners reload only for the first page.
                if (offset == 0) {
                    marketingTask.requestId = requestId;
                    marketingTask.reload();
                }
            } else if (requestId == 6100) {
                // Channel list paging: later pages start at the number of channels already loaded.
                if (offset == 0) {
                    promoListTask.id = requestId;
                    promoListTask.offset = offset;
                    promoListTask.loadChannels();
                } else {
                    int size = promoListTask.result.channels.size();
                    promoListTask.id = requestId;
                    promoListTask.offset = size;
                    promoListTask.loadChannels();
                }
            } else if (requestId == 6065) {
                // Subject list paging by channel: later pages start at the number of subjects
                // already held.
                if (offset == 0) {
                    listTask.requestCode = requestId;
                    listTask.channelId = categoryId;
                    listTask.offsetStart = offset;
                    listTask.requestSubjects();
                } else {
                    int size = listTask.result.subjects.size();
                    listTask.requestCode = requestId;
                    listTask.channelId = categoryId;
                    listTask.offsetStart = size;
                    listTask.requestSubjects();
                }
            } else if (requestId == 6102) {
                // These two sections ignore offset and send the same request every time.
                memberQueryTask.requestCode = requestId;
                memberQueryTask.sendRequest();
            } else if (requestId == 6104) {
                memberInfoTask.requestCode = requestId;
                memberInfoTask.requestKeywords();
            } else if (requestId == 6103) {
                // Recommended items page from the count already in the task's result.
                if (offset == 0) {
                    memberTask.requestId = requestId;
                    memberTask.offset = offset;
                    memberTask.sendRequest();
                } else {
                    int size = memberTask.result.items.size();
                    memberTask.requestId = requestId;
                    memberTask.offset = size;
                    memberTask.sendRequest();
                }
            }
        } else if (listType.equalsIgnoreCase("MEMBERLIST")) {
            // Member list paging starts from the count of items memberListTask2 already holds.
            if (offset == 0) {
                memberListTask2.requestId = requestId;
                memberListTask2.offset = offset;
                memberListTask2.sendRequest();
            } else {
                int size = memberListTask2.result.items.size();
                memberListTask2.requestId = requestId;
                memberListTask2.offset = size;
                memberListTask2.sendRequest();
            }
        } else if (listType.equalsIgnoreCase("MARKRTING")) {
            // The list type string is matched exactly as written here; extraKey and extraValue go
            // to the loader as searchText and dialogTitle.
            if (offset == 0) {
                marketingListTask.id = requestId;
                marketingListTask.marketingId = categoryId;
                marketingListTask.offset = offset;
                marketingListTask.searchText = extraKey;
                marketingListTask.dialogTitle = extraValue;
                marketingListTask.loadProducts();
            } else {
                // Later pages start at the number of products in the loader's stored result.
                int size = marketingListTask.products.products.size();
                marketingListTask.id = requestId;
                marketingListTask.marketingId = categoryId;
                marketingListTask.offset = size;
                marketingListTask.searchText = extraKey;
                marketingListTask.dialogTitle = extraValue;
                marketingListTask.loadProducts();
            }
        } else if (listType.equalsIgnoreCase("MEMBERPRODUCTS")) {
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                memberProductsTask.requestId = requestId;
                memberProductsTask.subjectsId = categoryId;
                memberProductsTask.offsetStart = offset;
                memberProductsTask.sortType = sortId;
                // Member products also carry extraKey as a pass code and extraValue as a dialog
                // title.
                memberProductsTask.passCode = extraKey;
                memberProductsTask.dialogTitle = extraValue;
                memberProductsTask.request();
            } else {
                int size = memberProductsTask.result.products.size();
                String sortId = sortIds[selectIndex];
                memberProductsTask.requestId = requestId;
                memberProductsTask.subjectsId = categoryId;
                memberProductsTask.offsetStart = size;
                memberProductsTask.sortType = sortId;
                memberProductsTask.passCode = extraKey;
                memberProductsTask.dialogTitle = extraValue;
                memberProductsTask.request();
            }
        } else if (listType.equalsIgnoreCase("MEMBERVIPPRODUCTS")) {
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                // VIP products page like subject products, from the count in pagingState.
                vipProductsTask.requestCode = requestId;
                vipProductsTask.subjectsId = categoryId;
                vipProductsTask.offsetStart = offset;
                vipProductsTask.sortType = sortId;
                vipProductsTask.sendRequest();
            } else {
                int size = vipProductsTask.pagingState.products.size();
                String sortId = sortIds[selectIndex];
                vipProductsTask.requestCode = requestId;
                vipProductsTask.subjectsId = categoryId;
                vipProductsTask.offsetStart = size;
                vipProductsTask.sortType = sortId;
                vipProductsTask.sendRequest();
            }
        } else if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            //我的最愛
            if (offset == 0) {
                String sortId = sortIds[selectIndex];
                favoriteTask.requestCode = requestId;
                favoriteTask.offset = offset;
                favoriteTask.sortType = sortId;
                favoriteTask.requestProducts();
            } else {
                // Favorites page from the static product cache on FavoriteProductLoader rather
                // than from the task instance.
                int size = FavoriteProductLoader.productCache.items.size();
                String sortId = sortIds[selectIndex];
                favoriteTask.requestCode = requestId;
                favoriteTask.offset = size;
                favoriteTask.sortType = sortId;
                favoriteTask.requestProducts();
            }
        } else if (listType.equalsIgnoreCase("BROWSE")) {
            //瀏覽紀錄
            if (offset == 0) {
                // Browse history comes from the footprints stored in preferences; later pages
                // start at the size of the static browse data.
                browseTask.startBrowse(offset, requestId, PrefsHelper.getFootprints());
            } else {
                browseTask.startBrowse(BrowseListLoader.browseData.items.size(), requestId, PrefsHelper.getFootprints());
            }
        } else if (listType.equalsIgnoreCase("RECOMMENDPRODUCTS")) {
        }
    }

    /**
     * 產生排序對話窗內容
     */
    public final void showSortDialog() {
        // The builder is created once with the controller's context and reused for later dialogs.
        if (sortDialogBuilder == null) {
            sortDialogBuilder = new AlertDialog.Builder(context);
        }
        // Items are set again on each call, so a change to sortLabels through setSortOptions or
        // setMode shows up the next time the dialog opens.
        sortDialogBuilder.setItems(sortLabels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // loadingView must be set before the dialog is used, since it is shown without a
                // null check.
                loadingView.setVisibility(View.VISIBLE);
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }

                // Releases images on all adapters before the reload, so rows from the old sort do
                // not keep their bitmaps.
                clearLists();
                // Reloads page zero with the tapped sort index and the request id kept from the
                // last request.
                requestData(0, which, sortOrder);
                //記錄ga
                GAManager manager = GAManager.peekInstance();
                // The analytics event uses pageId as the screen and the tapped label as its label,
                // under the ListSort category.
                int screenId = pageId;
                String label = sortLabels[which];
                // The manager's shared params map is filled before enqueue sends the event with
                // it.
                LinkedHashMap<String, String> params = manager.params;
                params.put("Category", "ListSort");
                manager.putPageAction(screenId);
                params.put("Label", label);
                StringBuilder builder = new StringBuilder("https://gateway.shop.example/gateway/app/ga/event");
                AnalyticsHelper.prepareTracking();
                GaTracker.enqueue(manager, params, builder);
            }
        });
        sortDialogBuilder.show();
    }



    /**
     * Stores a loader in the field matching its runtime type so requestData can use it. The first
     * matching instanceof check wins, so if one of these types extends another, the order of
     * checks decides which field receives it; an unmatched callback is ignored.
     */
    public final void bindAdapter(Callback callback) {
        if (callback instanceof SubjectProductsRequest) {
            subjectTask = (SubjectProductsRequest) callback;
        } else if (callback instanceof ChannelProductsTask) {
            channelTask = (ChannelProductsTask) callback;
        } else if (callback instanceof ArticleLoader) {
            articleTask = (ArticleLoader) callback;
        } else if (callback instanceof ProductListPresenter) {
            promotionTask = (ProductListPresenter) callback;
        } else if (callback instanceof ProductListLoader) {
            classificationTask = (ProductListLoader) callback;
        } else if (callback instanceof PromotionListPresenter) {
            promotionTask2 = (PromotionListPresenter) callback;
        } else if (callback instanceof ProductSearch) {
            searchTask = (ProductSearch) callback;
        } else if (callback instanceof SubjectListLoader) {
            listTask = (SubjectListLoader) callback;
        } else if (callback instanceof ChannelListLoader) {
            promoListTask = (ChannelListLoader) callback;
        } else if (callback instanceof PromotionListLoader) {
            memberListTask = (PromotionListLoader) callback;
        } else if (callback instanceof MarketingEntrances) {
            entranceTask = (MarketingEntrances) callback;
        } else if (callback instanceof ArticleBannerLoader) {
            marketingTask = (ArticleBannerLoader) callback;
        } else if (callback instanceof MemberListTask) {
            memberListTask2 = (MemberListTask) callback;
        } else if (callback instanceof SubjectProducts) {
            memberProductsTask = (SubjectProducts) callback;
        } else if (callback instanceof FavoriteProductLoader) {
            favoriteTask = (FavoriteProductLoader) callback;
        } else if (callback instanceof BrowseListLoader) {
            browseTask = (BrowseListLoader) callback;
        } else if (callback instanceof VipProductsRequest) {
            vipProductsTask = (VipProductsRequest) callback;
        } else if (callback instanceof RecommendTask) {
            memberTask = (RecommendTask) callback;
        } else if (callback instanceof MarketingProductsLoader) {
            marketingListTask = (MarketingProductsLoader) callback;
        } else if (callback instanceof AdsBeltRequest) {
            memberQueryTask = (AdsBeltRequest) callback;
        } else if (callback instanceof KeywordLoader) {
            memberInfoTask = (KeywordLoader) callback;
        } else if (callback instanceof BannerLoader) {
            BannerLoader bannerLoader = (BannerLoader) callback;
        }
    }


    /**
     * Must run before requestData or refreshView: it installs the sort options (with the fallback
     * from setSortOptions) and sets the mode, category and list type those methods switch on.
     */
    public final void setupList(int mode, int category, String[] sortId, String[] sortName, String type) {
        setSortOptions(sortId, sortName);
        listMode = mode;
        categoryId = category;
        listType = type;
    }

    /**
     * Changes the sort options along with the promotion mode; if the selected arrays are unset,
     * setSortOptions falls back to the single built-in option.
     */
    public final void setMode(int mode){
        promotionMode = mode;
        if (promotionMode == 1) {
            setSortOptions(promotionSortIds, promotionSortLabels);
        } else {
            setSortOptions(defaultSortIds, defaultSortLabels);
        }
    }

    /**
     * Replaces the list the next refreshView will show and resets extraProducts to null, so any
     * extra products must be set after this call.
     */
    public final void setProducts(ArrayList<ProductData> products){
        this.products = products;
        extraProducts = null;
    }

    /**
     * Builds or updates the adapter for listType and listMode from the current fields, shows the
     * RecyclerView, and returns listMode. Adapters are created lazily; the layout manager and
     * adapter are attached when an adapter is first created with a non-null products list, and
     * later calls only swap the data.
     */
    public final int refreshView() {
        if (listType.equalsIgnoreCase("PROMOTION")) {
            refreshPromotionView();
        } else if (listType.equalsIgnoreCase("SUBJECTS")) {
            // The home-style adapter is created once and keeps the sort arrays that were current
            // at that moment.
            if (subjectAdapter == null) {
                subjectAdapter = new HomeAdapter(context);
                subjectAdapter.subjectSortIds = sortIds;
                subjectAdapter.subjectNames = sortLabels;
                // Masking with all ones leaves the value unchanged: 0xFFFFFFFF & 1 is 1, the
                // vertical orientation.
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(subjectAdapter);
            }
            // Each block below appends a section type at the end of the static section list and
            // copies its data only when the data differs, so an unchanged refresh skips the
            // notify.
            if (extraProducts != null && extraProducts.size() > 0) {
                HomeAdapter.addSectionType(0, 0);
                ArrayList<ProductDetailInfo> broadcastItems = HomeAdapter.broadcastProducts;
                // equals on ArrayList compares element by element, so a list with the same items
                // in the same order counts as unchanged.
                if (!extraProducts.equals(broadcastItems)) {
                    subjectAdapter.lastBannerSize = 0;
                    broadcastItems.clear();
                    broadcastItems.addAll(extraProducts);
                    subjectAdapter.notifyItemRangeChanged(0, 1);
                }
            }
            if (bannerItems != null && bannerItems.size() > 0) {
                // Records where this section starts, using the section count before the append, so
                // later notifies target the right position.
                subjectAdapter.offsetText = subjectAdapter.getSectionCount();
                HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 12);
                ArrayList<TopInfoLoader.TopInfoItem> textItems = subjectAdapter.textItems;
                if (!bannerItems.equals(textItems)) {
                    textItems.clear();
                    textItems.addAll(bannerItems);
                    subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetText, 1);
                }
            }

            if (promotionItems != null && promotionItems.size() > 0) {
                subjectAdapter.offsetCountdown = subjectAdapter.getSectionCount();
                HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 11);
                ArrayList<PromotionListLoader.PromotionItem> countdownItems = subjectAdapter.countdownProducts;
                if (!promotionItems.equals(countdownItems)) {
                    countdownItems.clear();
                    countdownItems.addAll(promotionItems);
                    // This section notifies an insertion, while the other sections notify a change
                    // at their offset.
                    subjectAdapter.notifyItemRangeInserted(subjectAdapter.offsetCountdown, 1);
                }
            }


            if (textList != null && textList.size() > 0) {
                subjectAdapter.offsetMarketingEntrance = subjectAdapter.getSectionCount();
                HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 13);
                ArrayList<ProductDetailInfo> marketingItems = subjectAdapter.marketingEntranceItems;
                if (!textList.equals(marketingItems)) {
                    marketingItems.clear();
                    marketingItems.addAll(textList);
                    subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetMarketingEntrance, 1);
                }
            }

            if (marketingList != null && marketingList.size() > 0) {
                subjectAdapter.offsetMarketingArticles = subjectAdapter.getSectionCount();
                HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 19);
                ArrayList<ProductDetailInfo> marketingArticleItems = subjectAdapter.marketingArticles;
                if (!marketingList.equals(marketingArticleItems)) {
                    marketingArticleItems.clear();
                    marketingArticleItems.addAll(marketingList);
                    subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetMarketingArticles, 1);
                }
            }

            // Channels and every section after them are built only when extraProducts, textList
            // and channelList are all non-null.
            if (extraProducts != null && textList != null && channelList != null) {
                subjectAdapter.offsetChannel = subjectAdapter.getSectionCount();
                // One section type 14 per channel, so the channels take channelList.size()
                // consecutive positions from offsetChannel.
                for (int i = 0; i < channelList.size(); i++) {
                    HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 14);
                }

                ArrayList<ChannelListLoader.Channel> channelItems = subjectAdapter.channelItems;
                if (!channelList.equals(channelItems)) {
                    channelItems.clear();
                    channelItems.addAll(channelList);
                    subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetChannel, channelList.size());
                }
                if (beltAdList != null && beltAdList.size() > 0) {
                    subjectAdapter.offsetBeltAd = subjectAdapter.getSectionCount();
                    HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 15);
                    ArrayList<ProductDetailInfo> beltAdItems = subjectAdapter.beltAdItems;
                    if (!beltAdList.equals(beltAdItems)) {
                        beltAdItems.clear();
                        beltAdItems.addAll(beltAdList);
                        subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetBeltAd, 1);
                    }
                }

                if (hotKeywordList != null && hotKeywordList.size() > 0) {
                    subjectAdapter.offsetHotKeyword = subjectAdapter.getSectionCount();
                    HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 16);
                    ArrayList<KeywordLoader.KeywordGroup> keywordItems = subjectAdapter.hotKeywordItems;
                    if (!hotKeywordList.equals(keywordItems)) {
                        keywordItems.clear();
                        keywordItems.addAll(hotKeywordList);
                        subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetHotKeyword, 1);
                    }
                }

                if (subjectList != null) {
                    subjectAdapter.offsetSubject = subjectAdapter.getSectionCount();
                    // One section type 17 per subject, added even when subjectList is empty, in
                    // which case nothing is appended.
                    for (int i = 0; i < subjectList.size(); i++) {
                        HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 17);
                    }
                    ArrayList<SubjectListLoader.Subject> subjectItems = subjectAdapter.subjectItems;
                    if (!subjectList.equals(subjectItems)) {
                        subjectItems.clear();
                        subjectItems.addAll(subjectList);
                        subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetSubject, subjectList.size());
                    }
                }

                if (recommendList != null) {
                    int itemSize = recommendList.size();
                    if (itemSize != 0) {
                        subjectAdapter.offsetRecommend = subjectAdapter.getSectionCount();
                        // Recommended products show two to a row, so the row count is the size
                        // divided by two, rounded up: 5 items give 2, plus 1 for the odd item,
                        // which is 3 rows of section type 18.
                        int userSize = itemSize / 2;
                        if (this.recommendList.size() % 2 != 0) {
                            userSize++;
                        }
                        for (int i = 0; i < userSize; i++) {
                            HomeAdapter.addSectionType(subjectAdapter.getSectionCount(), 18);
                        }
                        ArrayList<ProductData> recommendItems = subjectAdapter.recommendProducts;
                        if (!recommendList.equals(recommendItems)) {
                            recommendItems.clear();
                            recommendItems.addAll(recommendList);
                            int listSize = recommendList.size();
                            // Same rounding as above, used as the number of rows to notify from
                            // offsetRecommend.
                            int rowCount = listSize % 2 != 0 ? listSize / 2 + 1 : listSize / 2;
                            subjectAdapter.notifyItemRangeChanged(subjectAdapter.offsetRecommend, rowCount);
                        }
                    }
                }
            }

        } else if (listType.equalsIgnoreCase("MEMBERLIST")) {
            // reset marks a freshly created adapter, which also needs the layout manager and to be
            // attached to the RecyclerView.
            boolean reset = false;
            if (memberAdapter == null) {
                memberAdapter = new MemberListAdapter(context);
                reset = true;
            }
            // A null products list leaves the adapter unattached and unchanged.
            if (products != null && reset) {
                memberAdapter.setItems(products);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(memberAdapter);
            } else if (products != null && !reset) {
                memberAdapter.setItems(products);
            }

        } else if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            //我的最愛
            boolean reset = false;
            if (favoriteListAdapter == null) {
                // The cart click listener, password and source are fixed on the adapter when it is
                // created; changes to extraKey or shareCode after that do not reach it.
                favoriteListAdapter = new ProductListAdapter(context, listType, categoryId, sortKeyword, extraProducts);
                favoriteListAdapter.cartClickListener = itemClickListener;
                favoriteListAdapter.password = extraKey;
                favoriteListAdapter.onlyType = shareCode;
                reset = true;
            }
            if (products != null && reset) {
                favoriteListAdapter.setProducts(products);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(favoriteListAdapter);
            } else if (products != null && !reset) {
                favoriteListAdapter.setProducts(products);
            }

        } else if (listType.equalsIgnoreCase("BROWSE")) {
            //瀏覽紀錄
            boolean reset = false;
            if (browseListAdapter == null) {
                browseListAdapter = new ProductListAdapter(context, listType, categoryId, sortKeyword, extraProducts);
                browseListAdapter.cartClickListener = itemClickListener;
                browseListAdapter.password = extraKey;
                browseListAdapter.onlyType = shareCode;
                reset = true;
            }
            if (products != null && reset) {
                browseListAdapter.setProducts(products);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(browseListAdapter);
            } else if (products != null && !reset) {
                browseListAdapter.setProducts(products);
                // The browse adapter also gets a full notify after its products are replaced.
                browseListAdapter.notifyDataSetChanged();
            }
        } else if (listType.equalsIgnoreCase("RECOMMENDPRODUCTS")) {
            // The grid adapter is created once, but its items are replaced and it is attached
            // again on every refresh; products must be non-null here, since addAll is called on it
            // directly.
            if (recommendAdapter == null) {
                recommendAdapter = new GridProductAdapter(this.context, this.categoryId);
            }
            recommendAdapter.items.clear();
            recommendAdapter.items.addAll(products);
            recommendAdapter.notifyDataSetChanged();
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
            recyclerView.setAdapter(recommendAdapter);
        } else {
            // In modes 0 to 2, the adapters for the other two modes are released and set to null,
            // so switching modes later builds a new adapter instead of reusing a stale one.
            if (listMode == 0) {
                boolean reset = false;
                if (productAdapter == null) {
                    productAdapter = new SingleProductAdapter(context, listType, categoryId, sortKeyword, searchKeyword, extraProducts);
                    productAdapter.moreClickListener = itemClickListener;
                    productAdapter.password = extraKey;
                    productAdapter.onlyType = shareCode;
                    productAdapter.categoryLevel = extraJson;
                    reset = true;
                }

                if (products != null && reset) {
                    productAdapter.updateItems(products);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                    recyclerView.setAdapter(productAdapter);
                } else if (products != null && !reset) {
                    productAdapter.updateItems(products);
                }
                if (productListAdapter != null) {
                    productListAdapter.releaseImages();
                    productListAdapter = null;
                }
                if (categoryListAdapter != null) {
                    categoryListAdapter.imageViews.clear();
                    categoryListAdapter = null;
                }
            } else if (listMode == 1) {
                boolean reset = false;
                if (productListAdapter == null) {
                    productListAdapter = new BroadcastProductAdapter(context, listType, categoryId, sortKeyword, searchKeyword, extraProducts);
                    productListAdapter.moreClickListener = itemClickListener;
                    productListAdapter.password = extraKey;
                    productListAdapter.onlyType = shareCode;
                    reset = true;
                }

                if (products != null && reset) {
                    // Items are cleared and refilled from products, then a full notify tells the
                    // view that every row changed.
                    productListAdapter.items.clear();
                    productListAdapter.items.addAll(products);
                    productListAdapter.notifyDataSetChanged();
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                    recyclerView.setAdapter(productListAdapter);
                } else if (products != null && !reset) {
                    productListAdapter.items.clear();
                    productListAdapter.items.addAll(products);
                    productListAdapter.notifyDataSetChanged();
                }

                if (productAdapter != null) {
                    productAdapter.releaseImages();
                    productAdapter = null;
                }
                if (categoryListAdapter != null) {
                    categoryListAdapter.imageViews.clear();
                    categoryListAdapter = null;
                }

            } else if (listMode == 2) {

                boolean reset = false;
                if (categoryListAdapter == null) {
                    categoryListAdapter = new BroadcastListAdapter(context, listType, categoryId, sortKeyword, searchKeyword, extraProducts);
                    categoryListAdapter.clickListener = itemClickListener;
                    categoryListAdapter.password = extraKey;
                    categoryListAdapter.onlyType = shareCode;
                    reset = true;
                }

                if (products != null && reset) {
                    categoryListAdapter.setItems(products);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                    recyclerView.setAdapter(categoryListAdapter);
                } else if (products != null && !reset) {
                    categoryListAdapter.setItems(products);
                }

                if (productAdapter != null) {
                    productAdapter.releaseImages();
                    productAdapter = null;
                }
                if (productListAdapter != null) {
                    productListAdapter.releaseImages();
                    productListAdapter = null;
                }
            } else if (listMode == 3) {
                boolean reset = false;
                if (classificationAdapter == null) {
                    // cardStyle must be set before the first mode 3 refresh, since its
                    // activityTime is read here.
                    classificationAdapter = new MarketingAdapter(context, listType, categoryId,
                            sortKeyword, headerView, cardStyle, extraProducts, cardStyle.activityTime);
                    classificationAdapter.cartTitle = extraKey;
                    classificationAdapter.cartSource = shareCode;
                    reset = true;
                }

                if (products != null && reset) {
                    classificationAdapter.setItems(products);
                    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                    recyclerView.setAdapter(classificationAdapter);
                } else if (products != null && !reset) {
                    classificationAdapter.setItems(products);
                }
            }
        }
        // Asks for a garbage collection after adapters may have been swapped, then makes the list
        // visible whatever branch ran.
        System.gc();
        recyclerView.setVisibility(View.VISIBLE);
        // Returns the mode the list was rendered in, unchanged by this method.
        return listMode;
    }





    /**
     * Renders PROMOTION lists: mode 0 uses the single list adapter and mode 1 the card adapter.
     * The adapter for the other mode has its images cleared and is dropped, and the countdown is
     * restarted at the end.
     */
    public final void refreshPromotionView() {
        // Stops the tick while adapters and rows are being replaced; startCountdown at the end
        // queues it again if promotionMode is 1.
        handler.removeMessages(999);
        if (listMode == 0) {
            boolean reset = false;
            if (promotionListAdapter == null) {
                promotionListAdapter = new SinglePromotionListAdapter(context, categoryId);
                promotionListAdapter.clickListener = itemClickListener;
                reset = true;
            }
            if (products != null && reset) {
                // Clears and notifies before refilling, so the view drops the old rows before the
                // new list is bound.
                promotionListAdapter.items.clear();
                promotionListAdapter.notifyDataSetChanged();
                promotionListAdapter.items.addAll(products);
                promotionListAdapter.notifyDataSetChanged();
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(promotionListAdapter);
            } else if (products != null && !reset) {
                // When fewer than 16 products arrive, images are cleared before the swap; with 16
                // or more, the existing images stay.
                if (products.size() < 16) {
                    promotionListAdapter.clearImages();
                }
                promotionListAdapter.items.clear();
                promotionListAdapter.notifyDataSetChanged();
                promotionListAdapter.items.addAll(products);
                promotionListAdapter.notifyDataSetChanged();
            }
            // Releases the card adapter's images and drops it, so a later switch to mode 1 builds
            // a fresh one.
            if (promotionCardAdapter != null) {
                promotionCardAdapter.clearImages();
                promotionCardAdapter = null;
            }
        } else if (listMode == 1) {
            boolean reset = false;
            if (promotionCardAdapter == null) {
                promotionCardAdapter = new PromotionListAdapter(context, categoryId);
                promotionCardAdapter.clickListener = itemClickListener;
                reset = true;
            }
            if (products != null && reset) {
                promotionCardAdapter.setItems(products);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(0xFFFFFFFF & RecyclerView.VERTICAL));
                recyclerView.setAdapter(promotionCardAdapter);
            } else if (products != null && !reset) {
                if (products.size() < 16) {
                    promotionCardAdapter.clearImages();
                }
                promotionCardAdapter.setItems(products);
            }
            if (promotionListAdapter != null) {
                promotionListAdapter.clearImages();
                promotionListAdapter = null;
            }
        }
        // Restarts the tick at once, so visible rows show current remaining times without waiting
        // a second.
        startCountdown();
        System.gc();
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a tap on a product's cart or more button. The ProductData must be stored as the
     * view's tag; views without a tag do nothing.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean adult_flag = false;
            // The cart handler is created on the first tap and keeps listType, shareCode,
            // categoryId and extraKey from that moment; later changes to those fields do not reach
            // it.
            if (cartHandler == null) {
                cartHandler = new ShoppingCartHandler(context);
                cartHandler.listType = listType;
                cartHandler.source = shareCode;
                cartHandler.channelId = categoryId;
                cartHandler.label = extraKey;
            }
            //已售完商品動作
            if (view.getTag() != null) {
                ProductData product = (ProductData) view.getTag();
                // A sold-out product is refused with a toast unless its purchaseButton is 2, which
                // lets the tap through.
                if ((product.soldOut == 1) && (product.purchaseButton != 2)) {
                    String msg1 = context.getString(com.solnonia.pt.eccart.R.string.toast_product_sold_out);
                    Toast.makeText(context, msg1, Toast.LENGTH_SHORT).show();
                } else {
                    // An ImageView tap is handed to the cart handler as its cart icon; other view
                    // types leave the previous icon.
                    if (view instanceof ImageView) {
                        cartHandler.cartIcon = (ImageView) view;
                    }
                    cartHandler.gaScreenId = 0;
                    cartHandler.updateGaScreenId();
                    Context cartContext = cartHandler.context;
                    //檢查年滿18歲
                    if (product.adult == 1 && cartHandler.checkLogin()) {
                        SharedPreferences prefs = PrefsHelper.prefs;
                        // Starts at -1 and stays there when the preferences object is null or the
                        // key is missing, which leads to the login branch below.
                        int buyableAdult = -1;
                        if (prefs != null) {
                            buyableAdult = prefs.getInt("BuyableAdult", -1);
                        }
                        String accountType = PrefsHelper.getString("AccountType", "");
                        boolean isAdult = PrefsHelper.getBoolean("isAdult", false);
                        // Value 0 blocks the purchase and shows dialog variant 0 for one account
                        // type, or variant 3 for any other.
                        if (buyableAdult == 0) {
                            if (accountType.equals("twm")) {
                                new AdultDialog(cartContext, 0).show();
                            } else {
                                new AdultDialog(cartContext, 3).show();
                            }
                            adult_flag = true;
                        } else if (buyableAdult == 1) {
                            // Value 1 blocks only users whose stored isAdult flag is false; adult
                            // users go on to the purchase steps.
                            if (!isAdult) {
                                new AdultDialog(cartContext, 1).show();
                                adult_flag = true;
                            }
                        } else {
                            // Value 2 shows dialog variant 2; any other value, including the -1
                            // default, opens the login screen for result code 888. Both paths
                            // block the purchase.
                            if (buyableAdult == 2) {
                                new AdultDialog(cartContext, 2).show();
                            } else {
                                Intent intent = new Intent();
                                // The handler's context is cast to MyFone_Base_Activity to start
                                // the login activity for a result, so that context must be one.
                                intent.setClass(cartContext, OneIDLoginActivity.class);
                                ((MyFone_Base_Activity) cartContext).startActivityForResult(intent, 888);
                            }
                            adult_flag = true;
                        }
                    }
                    // The purchase steps run only when no age check blocked the tap.
                    if (!adult_flag) {
                        if ((product.soldOut == 1) && (product.purchaseButton != 2)) {
                            String msg1 = cartContext.getString(com.solnonia.pt.eccart.R.string.product_is_empty);
                            Toast.makeText(cartContext, msg1, Toast.LENGTH_SHORT).show();
                        } else {
                            // purchaseButton 3 marks a product not for sale, which gets a toast
                            // and no cart action.
                            if (product.purchaseButton == 3) {
                                Toast.makeText(cartContext, cartContext.getText(com.solnonia.pt.eccart.R.string.product_not_sale), Toast.LENGTH_SHORT).show();
                            } else {
                                cartHandler.product = product;
                                //加入會員廳購物車
                                if (cartHandler.source != null && cartHandler.source.equalsIgnoreCase("vip")) {
                                    if (cartHandler.checkLogin()) {
                                        cartHandler.promotionType = 1;
                                        cartHandler.promotionId = product.productId;
                                        cartHandler.requestPromotionCart();
                                    }
                                } else if (cartHandler.listType != null && cartHandler.listType.equalsIgnoreCase("PROMOTION")) {
                                    if (cartHandler.checkLogin()) {
                                        cartHandler.handleSaleStatus(product.purchaseButton, product.productId);
                                    }
                                } else if ((cartHandler.source != null && cartHandler.source.equalsIgnoreCase("subject")) ||
                                        (cartHandler.listType != null && !cartHandler.listType.equalsIgnoreCase("PROMOTION"))) {
                                    // cartMode 0 to 3 each start a ProductLoader tied to the cart
                                    // handler, with the mode as its state; any other cartMode does
                                    // nothing.
                                    if (product.cartMode == 0) {
                                        ProductLoader loader = new ProductLoader(cartContext);
                                        // The loader is stored as the handler's pending request,
                                        // and the handler receives its cart callback.
                                        cartHandler.pendingRequest = loader;
                                        loader.cartCallback = cartHandler;
                                        loader.state = product.cartMode;
                                        loader.load(cartHandler.listType, cartHandler.channelId, product, cartHandler.label);
                                    } else if (product.cartMode == 1) {
                                        ProductLoader loader = new ProductLoader(cartContext);
                                        cartHandler.pendingRequest = loader;
                                        loader.cartCallback = cartHandler;
                                        loader.state = product.cartMode;
                                        loader.load(cartHandler.listType, cartHandler.channelId, product, cartHandler.label);
                                    } else if (product.cartMode == 2) {
                                        ProductLoader loader = new ProductLoader(cartContext);
                                        cartHandler.pendingRequest = loader;
                                        loader.cartCallback = cartHandler;
                                        loader.state = product.cartMode;
                                        // Only cartMode 2 also makes the cart handler the loader's
                                        // listener.
                                        loader.listener = cartHandler;
                                        loader.load(cartHandler.listType, cartHandler.channelId, product, cartHandler.label);
                                    } else if (product.cartMode == 3) {
                                        ProductLoader loader = new ProductLoader(cartContext);
                                        cartHandler.pendingRequest = loader;
                                        loader.cartCallback = cartHandler;
                                        loader.state = product.cartMode;
                                        loader.load(cartHandler.listType, cartHandler.channelId, product, cartHandler.label);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

}
