/*
 * Shows one boutique product's detail screen. onCreate reads the product id from the intent,
 * builds the views and posts a detail request. Every network reply comes back through onMessage,
 * keyed by the request code it was sent with. A successful detail reply fills the image pager,
 * dots, marquee, prices, buy button and style selector, and then sends the also-bought request.
 * productDetail and alsoBuyResponse hold the latest parsed replies, and the click, favorite and
 * result handlers read them. Favorite changes to the main product are passed back to the caller
 * through setResult.
 */
package com.solnonia.activity.boutique;

import android.graphics.Paint;
import com.solnonia.activity.ResultHandler;
import com.solnonia.activity.Base_Activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.a.AddFavoriteResponse;
import com.solnonia.a.AlsoBuyResponse;
import network.HttpClient;
import com.solnonia.a.OrderItem;
import com.solnonia.a.ProductActionResponse;
import com.solnonia.data.ProductDetailResponse;
import com.solnonia.a.RemoveFavoriteResponse;
import com.solnonia.config.ApiUrls;
import com.solnonia.dialog.InquiryDialog;
import app.dialog.MessageDialog;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.view.AlsoBuyView.AlsoBuyView;
import com.solnonia.view.DetailInfoView.DetailInfoView;
import com.solnonia.view.MarqueTextView.MarqueTextView;
import com.solnonia.view.MyScrollView.MyScrollView;
import com.solnonia.view.ScrollImageView.ScrollImageListener;
import com.solnonia.view.ScrollImageView.ScrollImageView;
import com.solnonia.view.StyleView.StyleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the pager's page-change listener, which keeps the dot indicators in step with the
 * visible image. It is also the image scroller's click listener, so a tap on the first image can
 * open the banner link.
 */
@SuppressLint({ "HandlerLeak" })
public class BoutiqueProductDetail_Activity extends MyFone_Base_Activity
        implements ViewPager.OnPageChangeListener, ScrollImageListener {

    // The also-bought reply handler posts a delayed runnable to this view.
    MyScrollView scrollView = null;

    private ScrollImageView imageScroller = null;
    private ImageView soldOutImage = null;

    private MarqueTextView marqueeText;
    private TextView productName;
    private TextView brandName;
    private TextView originalPrice;
    private TextView price;
    private Button inquireButton;
    private Button buyButton;
    private TextView favoriteView = null;

    private DetailInfoView detailInfoView = null;

    private LinearLayout styleLayout = null;
    private LinearLayout selectLayout = null;

    private StyleView styleView = null;

    private AlsoBuyView alsoBuyView = null;

    // Read from the launching intent's product_id extra and sent as an int in the detail and
    // inquiry requests. The favorite requests use the string id from the detail reply instead.
    private int productId = 0;

    // Null until the first detail reply is parsed. It is replaced on every detail reply, even when
    // that reply's result code is not success.
    private ProductDetailResponse productDetail = null;

    // Set when the also-bought reply arrives. The favorite reply handlers and onActivityResult
    // look up items in its list.
    private AlsoBuyResponse alsoBuyResponse = null;

    // Holds one indicator view per image, in image order. refreshDots rebuilds it and
    // onPageSelected indexes into it.
    private List dotViews = new ArrayList();

    // Hides the handler field inherited from Base_Activity. The network requests below cast to
    // Base_Activity so they pass the inherited handler, while this one is only given to the detail
    // error dialog.
    public Handler handler = new ResultHandler(this);

    // Must run before any reply arrives, because onMessage writes straight into these views. Most
    // views come from contentView, but the dot container is looked up on the activity itself. The
    // two buttons and the favorite view send their clicks to this activity's onClick.
    private void initViews() {
        initFrame(false);
        setContentLayout(R.layout.activity_boutique_detail);

        setTitleText("精選區");

        setTitleBackground(R.drawable.top_bg_boutique);

        scrollView = (MyScrollView) contentView.findViewById(R.id.myScrollView1);

        imageScroller = ((ScrollImageView) contentView.findViewById(R.id.scrollImageView1));
        imageScroller.setScrollImageOnItemClickListener(BoutiqueProductDetail_Activity.this);
        imageScroller.setOnPageChangeListener(this);

        selectLayout = ((LinearLayout) findViewById(R.id.linearLayout_select));

        soldOutImage = ((ImageView)contentView.findViewById(R.id.imageView3));
        marqueeText = ((MarqueTextView) contentView.findViewById(R.id.marqueTextView1));
        productName = ((TextView) contentView.findViewById(R.id.textView4));
        brandName = ((TextView) contentView.findViewById(R.id.textView5));
        originalPrice = ((TextView) contentView.findViewById(R.id.textView6));
        // strike-through for the original price
        originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        price = ((TextView) contentView.findViewById(R.id.textView7));
        inquireButton = ((Button)contentView.findViewById(R.id.button1));
        inquireButton.setOnClickListener(this);

        buyButton = ((Button)contentView.findViewById(R.id.button2));
        buyButton.setOnClickListener(this);
        favoriteView = ((TextView)contentView.findViewById(R.id.textView8));
        favoriteView.setOnClickListener(this);

        detailInfoView = ((DetailInfoView) contentView.findViewById(R.id.detailInfoView1));

        styleLayout = ((LinearLayout) contentView.findViewById(R.id.linearLayout_style));
        styleView = ((StyleView)contentView.findViewById(R.id.styleView1));
        alsoBuyView = ((AlsoBuyView)contentView.findViewById(R.id.alsoBuyView1));
        alsoBuyView.setExtend(true);
    }

    // Rebuilds the indicator row from scratch so it matches the scroller's current image count.
    // Each dot is 6dp square with a 3dp left margin, so at density 2.0 that is 12 by 12 pixels,
    // spaced 6 pixels apart. The first dot starts selected to match the pager's first page.
    private void refreshDots() {
        selectLayout.removeAllViews();
        dotViews.clear();
        // With no scroller nothing is added, so the row and dotViews stay empty.
        if (imageScroller != null)
            for (int i = 0; i < imageScroller.getTotalCount(); i++) {
                TextView dot = new TextView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(ScreenUtil.getDensity() * 6.0F), (int)(ScreenUtil.getDensity() * 6.0F));
                params.setMargins((int) (ScreenUtil.getDensity() * 3.0F), 0, 0, 0);
                dot.setLayoutParams(params);
                if (i == 0)
                    dot.setBackgroundResource(R.drawable.dot_select);
                else {
                    dot.setBackgroundResource(R.drawable.dot_noselect);
                }
                dotViews.add(dot);
                selectLayout.addView(dot);
            }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Returns early when there are no images, which keeps the modulo below from dividing by
        // zero.
        if(imageScroller.getTotalCount() == 0)
            return;
        try {
            // the pager wraps around, so map the page index onto the dots
            int newIndex = index % imageScroller.getTotalCount();
            // With 3 images, page index 4 gives 4 % 3 = 1, so the second dot is lit.
            TextView newDot = (TextView)dotViews.get(newIndex);
            newDot.setBackgroundResource(R.drawable.dot_select);

            // Clears the left neighbour. With 3 dots and index 4, (4 - 1) % 3 = 2. For index 0 and
            // more than one dot, Java gives -1, so the range check skips it. With a single dot the
            // result is 0, and the identity check keeps that dot from being cleared right after it
            // was selected.
            newIndex = (index - 1) % dotViews.size();
            if((newIndex >= 0) && (newDot != dotViews.get(newIndex))) {
                ((TextView)dotViews.get(newIndex)).setBackgroundResource(R.drawable.dot_noselect);
            }

            // Clears the right neighbour, wrapping to the first dot after the last: with 3 dots
            // and index 2, (2 + 1) % 3 = 0. Only the two neighbours are reset, so one dot stays
            // lit as pages move one step at a time.
            newIndex = (index + 1) % dotViews.size();
            if(newDot != dotViews.get(newIndex))
                ((TextView)dotViews.get(newIndex)).setBackgroundResource(R.drawable.dot_noselect);
        }
        catch(Exception e) {
        }
    }

    // Dispatches each reply by the code passed when its request was sent: 6021 is the detail, 6025
    // the inquiry, 6053 the also-bought list, 6041 add favorite and 6042 remove favorite. Any
    // other code gets only the superclass handling.
    @Override
    protected void onMessage(int requestCode, String response) {
        super.onMessage(requestCode, response);

        if(requestCode == 6021) {
            productDetail = new ProductDetailResponse();
            productDetail.parse(response);

            // "000" is the success code checked for every reply here. Any other code shows the
            // server's message in a dialog instead.
            if(productDetail.resultCode.equals("000")) {
                // This is the same list object as productDetail.images, so the banner is
                // inserted into the response's own list.
                List urlArray = productDetail.images;
                if(!productDetail.bannerUrl.equals("")) {
                    // Putting the banner first is why onItemClick treats index 0 as a banner tap.
                    // It also makes the dot count include the banner.
                    urlArray.add(0, productDetail.bannerUrl);
                }

                // Images are square and as wide as the screen less 40dp. For example, a 1080-pixel
                // screen at density 3.0 gives 1080 - 120 = 960 pixels on each side.
                int width = (int) (ScreenUtil.getScreenWidth() - 40.0F * ScreenUtil.getDensity());
                imageScroller.setImages(urlArray, width, width, false);

                // The sold-out overlay gets the same square size as the images. If the view has no
                // layout params yet, new ones are created.
                ViewGroup.LayoutParams soldOutParams = soldOutImage.getLayoutParams();
                if(soldOutParams == null)
                    soldOutParams = new ViewGroup.LayoutParams(width, width);
                else {
                    soldOutParams.width = width;
                    soldOutParams.height = width;
                }
                soldOutImage.setLayoutParams(soldOutParams);

                // soldOut 0 shows a transparent overlay, and any other value shows the sold-out
                // image.
                if(productDetail.soldOut == 0)
                    soldOutImage.setImageResource(R.drawable.transparent);
                else {
                    soldOutImage.setImageResource(R.drawable.sold_out);
                }

                // Dots are rebuilt after setImages, so the count they use reflects the new list,
                // banner included.
                refreshDots();

                List list = productDetail.marqueeTexts;
                // Entries are joined with three spaces, which leaves a trailing run after the last
                // one. For example, ["A", "B"] becomes "A   B   ", and an empty list gives an
                // empty string.
                StringBuilder sb = new StringBuilder("");
                for(int i = 0; i < list.size(); ++i) {
                    sb.append((String)list.get(i)).append("   ");
                }
                marqueeText.setMarqueText(sb.toString());

                productName.setText(productDetail.name);
                brandName.setText(productDetail.brand);
                // Appending an empty string turns each price into text before it is passed to
                // formatPrice.
                originalPrice.setText(UrlUtils.formatPrice(productDetail.originalPrice + ""));
                price.setText(UrlUtils.formatPrice(productDetail.price + ""));

                detailInfoView.setDetailInfo(productDetail.descriptionType, productDetail.title, productDetail.couponType, productDetail.descriptionList, productDetail.couponList, productDetail.footerList, productDetail.footerText);
                // States 0 and 1 use the active background, with an add-to-cart label and a buy
                // label. State 2 shows an out-of-stock label, and any other value shows the
                // add-to-cart label on the inactive background. onClick only starts a purchase for
                // states 0 and 1.
                if(productDetail.buttonState == 0) {
                    buyButton.setBackgroundResource(R.drawable.button_buy_selector);
                    buyButton.setText("放入購物車");
                } else if(productDetail.buttonState == 1) {
                    buyButton.setBackgroundResource(R.drawable.button_buy_selector);
                    buyButton.setText("我要購買");
                } else if(productDetail.buttonState == 2) {
                    buyButton.setBackgroundResource(R.drawable.button_buy_no);
                    buyButton.setText("缺貨中");
                } else {
                    buyButton.setBackgroundResource(R.drawable.button_buy_no);
                    buyButton.setText("放入購物車");
                }

                // The style row is 65dp tall when there are style items and 30dp otherwise. Only
                // the empty case also sets the StyleView's own height.
                ViewGroup.LayoutParams params = styleLayout.getLayoutParams();
                if(productDetail.styles.items.size() > 0)
                    params.height = ((int)(ScreenUtil.getDensity() * 65.0F));
                else {
                    params.height = ((int)(ScreenUtil.getDensity() * 30.0F));
                    styleView.setHeight((int)(ScreenUtil.getDensity() * 30.0F));
                }
                styleLayout.setLayoutParams(params);

                // onClick later reads the shop URL and the chosen quantity back from StyleView to
                // build the cart address.
                styleView.setStyleData(productDetail.styles, productDetail.productId, productDetail.shopUrl, productDetail.minNumber, productDetail.maxNumber);

                // Favorite 0 shows the empty heart, and any other value shows the pressed heart.
                if(productDetail.favorite == 0) {
                    favoriteView.setBackgroundResource(R.drawable.icon_heart_nopress);
                } else {
                    favoriteView.setBackgroundResource(R.drawable.icon_heart_press);
                }

                setCartMode(productDetail.relatedInfo);

                // The also-bought request is sent only after a successful detail reply. It carries
                // the product id from that reply, and adds the user id and token only for a
                // logged-in user.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ec_prod_uid", productDetail.productId);

                    PrefsHelper.init();
                    boolean isLogin = PrefsHelper.getBoolean("islogin", false);
                    if(isLogin) {
                        PrefsHelper.init();
                        jsonObject.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                        PrefsHelper.init();
                        jsonObject.put("token", PrefsHelper.getString("token", ""));
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                HttpClient.request(6053, ((Base_Activity) BoutiqueProductDetail_Activity.this).handler, true, true, ApiUrls.alsoBuyUrl(), "POST", jsonObject, null);
            }
            else {
                try {
                    // Unlike the other error dialogs, which get null, this one is given the
                    // activity's handler. Any exception while showing it is ignored.
                    new MessageDialog(BoutiqueProductDetail_Activity.this, handler, productDetail.message, productDetail.messageType).show();
                }
                catch (Exception e) {
                }
            }
        }
        else if(requestCode == 6025) {
            ProductActionResponse actionResponse = new ProductActionResponse();
            // Parsed with a fixed "3", the same category value the inquiry request sends, plus the
            // intent's product id as text.
            actionResponse.parse(response, "3", productId + "");

            if(actionResponse.resultCode.equals("000"))
                new InquiryDialog(this, actionResponse).show();
            else {
                try {
                    new MessageDialog(BoutiqueProductDetail_Activity.this, null, actionResponse.message, actionResponse.buttonText).show();
                }
                catch (Exception e)
                {
                }
            }
        }
        else if(requestCode == 6053) {
            // Kept in a field because later favorite replies and activity results update its items
            // in place.
            alsoBuyResponse = new AlsoBuyResponse();
            alsoBuyResponse.parse(response);
            if(alsoBuyResponse.resultCode.equals("000")) {
                alsoBuyView.setData(alsoBuyResponse.items, 8, 8);

                // Posts ScrollDownRunnable on the scroll view's queue with a 300 ms delay, after
                // the also-bought data has been handed to its view.
                scrollView.postDelayed(new ScrollDownRunnable(this), 300L);
            }
            else {
                try {
                    new MessageDialog(BoutiqueProductDetail_Activity.this, null, alsoBuyResponse.message, alsoBuyResponse.buttonText).show();
                }
                catch (Exception e)
                {
                }
            }
        }
        else if (requestCode == 6041) {
            // A favorite reply concerns either the main product, whose id equals
            // productDetail.productId, or one of the also-bought items. Both cases are matched by
            // string id.
            int index;
            OrderItem alsoBuyItem;
            AddFavoriteResponse addFavoriteResponse = new AddFavoriteResponse();
            addFavoriteResponse.parse(response);
            if(addFavoriteResponse.resultCode.equals("000")) {
                index = -1;
                // the favorite belongs to one of the "also bought" items
                if(!addFavoriteResponse.ecProId.equals(productDetail.productId)) {
                    alsoBuyItem = null;
                    // Finds the also-bought item with the same id, marks it as a favorite, and
                    // records its position for the view update. The loop stops at the first match.
                    for(int i = 0; i < alsoBuyResponse.items.size(); ++i) {
                        alsoBuyItem = (OrderItem)alsoBuyResponse.items.get(i);
                        if(alsoBuyItem.ecProdUid.equals(addFavoriteResponse.ecProId)) {
                            index = i;
                            alsoBuyItem.favorite = 1;
                            break;
                        }

                    }

                    alsoBuyView.updateFavorite(index, alsoBuyItem.favorite);
                } else {
                    // For the main product, the local flag and heart icon change, and the new
                    // state is stored as the activity result for the caller.
                    productDetail.favorite = 1;
                    favoriteView.setBackgroundResource(R.drawable.icon_heart_press);

                    saveFavoriteResult(productDetail.productId, productDetail.favorite);
                }
            }
            else {
                try {
                    new MessageDialog(BoutiqueProductDetail_Activity.this, null, addFavoriteResponse.message, addFavoriteResponse.buttonText).show();
                }
                catch (Exception e)
                {
                }
            }
        }
        else if(requestCode == 6042) {
            // Mirrors the add-favorite case, but clears the flag to 0 and shows the empty heart.
            int index;
            OrderItem alsoBuyItem;
            RemoveFavoriteResponse removeFavoriteResponse = new RemoveFavoriteResponse();
            removeFavoriteResponse.parse(response);
            if(removeFavoriteResponse.resultCode.equals("000")) {
                index = -1;
                // the favorite belongs to one of the "also bought" items
                if(!removeFavoriteResponse.ecProId.equals(productDetail.productId)) {
                    alsoBuyItem = null;
                    // Finds the matching also-bought item by id and clears its favorite flag.
                    for(int i = 0; i < alsoBuyResponse.items.size(); ++i) {
                        alsoBuyItem = (OrderItem)alsoBuyResponse.items.get(i);
                        if(alsoBuyItem.ecProdUid.equals(removeFavoriteResponse.ecProId)) {
                            index = i;
                            alsoBuyItem.favorite = 0;
                            break;
                        }

                    }

                    alsoBuyView.updateFavorite(index, alsoBuyItem.favorite);

                } else {
                    // The main product's flag, icon and activity result are all reset to
                    // not-favorite.
                    productDetail.favorite = 0;
                    favoriteView.setBackgroundResource(R.drawable.icon_heart_nopress);

                    saveFavoriteResult(productDetail.productId, productDetail.favorite);
                }
            }
            else
                try
            {
                new MessageDialog(BoutiqueProductDetail_Activity.this, null, removeFavoriteResponse.message, removeFavoriteResponse.buttonText).show();
            }
            catch (Exception e)
            {
            }
        }
    }

    // Sets RESULT_OK (-1) with the product id and a 0/1 flag as extras. Each call replaces the
    // previous result, so the last change before the screen closes is what the caller sees.
    // onActivityResult reads the same two extra names when request code 101 returns.
    public void saveFavoriteResult(String productId, int isFavorite)
    {
        Intent intent = new Intent();
        intent.putExtra("ec_prod_uid", productId);
        intent.putExtra("is_favorite", isFavorite);
        setResult(-1, intent);
    }

    // Reacts only to index 0, and only when a banner URL exists, since the banner was inserted at
    // position 0. It opens the URL with a VIEW intent and logs the click with the intent's product
    // id.
    @Override
    public void onItemClick(int index) {
        if(index == 0)
            if((productDetail != null) && (!productDetail.bannerUrl.equals(""))) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(productDetail.bannerUrl));

                startActivity(intent);
                Analytics.getInstance().trackImageClick("精選", productId + "");
            }
    }

    // Needs productDetail to be set. Sends the stored user id, the token and the product id from
    // the detail reply, tagged 6041 so onMessage handles the reply.
    public void addFavorite()
    {
        PrefsHelper.init();
        String userUid = PrefsHelper.getString("user_uid", "");

        PrefsHelper.init();
        String token = PrefsHelper.getString("token", "");

        String ecProId = productDetail.productId;

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("twmf_uid", userUid);
            jsonObj.put("token", token);
            jsonObj.put("ec_prod_uid", ecProId);
        }
        catch (Exception e) {
        }
        HttpClient.request(6041, ((Base_Activity) BoutiqueProductDetail_Activity.this).handler, true, true, ApiUrls.addFavoriteUrl(), "POST", jsonObj, null);
    }

    // Same request shape as addFavorite, tagged 6042 and sent to the remove-favorite address.
    public void removeFavorite()
    {
        PrefsHelper.init();
        String userUid = PrefsHelper.getString("user_uid", "");

        PrefsHelper.init();
        String token = PrefsHelper.getString("token", "");

        String ecProId = productDetail.productId;

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("twmf_uid", userUid);
            jsonObj.put("token", token);
            jsonObj.put("ec_prod_uid", ecProId);
        }
        catch (Exception e) {  }
        HttpClient.request(6042, ((Base_Activity) BoutiqueProductDetail_Activity.this).handler, true, true, ApiUrls.removeFavoriteUrl(), "POST", jsonObj, null);
    }

    // Applies a favorite change made in a screen returning request code 101 to the matching
    // also-bought item, then refreshes the view. Nothing happens before the also-bought reply has
    // arrived.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 101) && (alsoBuyResponse != null)) {
            String ecProId = data.getStringExtra("ec_prod_uid");
            for (int i = 0; i < alsoBuyResponse.items.size(); i++) {
                String id = ((OrderItem)alsoBuyResponse.items.get(i)).ecProdUid;
                // Blank ids are skipped so an empty id never matches. Only the first matching item
                // is updated, and then the method returns.
                if ((id != null) && (!id.trim().equals("")) && (id.equals(ecProId))) {
                    ((OrderItem)alsoBuyResponse.items.get(i)).favorite = data.getIntExtra("is_favorite", 0);
                    alsoBuyView.refresh();
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if(id == buyButton.getId())
        {
            // Buying requires a successful detail reply and button state 0 or 1. Any other state
            // ignores the tap.
            if((productDetail != null) && (productDetail.resultCode.equals("000")) && ((productDetail.buttonState == 0) || (productDetail.buttonState == 1)))
            {
                // A quantity of zero or less shows a toast instead. Otherwise the quantity is
                // appended to the shop URL, so URL U with quantity 2 gives U followed by "2".
                if(styleView.getNumber() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    intent.setClass(BoutiqueProductDetail_Activity.this, MBuyWebView_Activity.class);
                    bundle.putString("url", styleView.getShopingUrl() + styleView.getNumber());
                    bundle.putString("title", "購物車");
                    intent.putExtras(bundle);
                    startActivity(intent);

                    Analytics.getInstance().trackBuy("精選商品詳細頁", productDetail.productId);
                }
                else {
                    Toast.makeText(BoutiqueProductDetail_Activity.this, "數量錯誤無法購買", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(id == inquireButton.getId()) {
            // The inquiry uses the intent's int product id with category 3, the same category
            // onMessage passes when it parses the reply.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("category", 3);
                jsonObject.put("product_id", productId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            HttpClient.request(6025, ((Base_Activity) BoutiqueProductDetail_Activity.this).handler, true, true, ApiUrls.productActionUrl(), "POST", jsonObject, null);
        }
        else if((id == favoriteView.getId()) && (productDetail != null)) {
            PrefsHelper.init();
            boolean isLogin = PrefsHelper.getBoolean("islogin", false);
            if(isLogin) {
                if(productDetail.favorite == 0)
                    addFavorite();
                else
                    removeFavorite();
            }
            else
                goToLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, because getExtras is used here without a check.
        Intent getIntent = getIntent();
        Bundle bundle = getIntent.getExtras();
        productId = bundle.getInt("product_id");

        Analytics.getInstance().trackPageView("BoutiqueDetailView", null, productId + "", null, null, null, null, null, null);

        // Views are built before the detail request is sent, so the reply has views to fill.
        initViews();

        JSONObject jsonObject = new JSONObject();
        try {
            // The user id and token are added only when the stored login flag is true.
            jsonObject.put("product_id", productId);

            PrefsHelper.init();
            boolean isLogin = PrefsHelper.getBoolean("islogin", false);
            if(isLogin) {
                PrefsHelper.init();
                jsonObject.put("twmf_uid", PrefsHelper.getString("user_uid", ""));
                PrefsHelper.init();
                jsonObject.put("token", PrefsHelper.getString("token", ""));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request(6021, ((Base_Activity) BoutiqueProductDetail_Activity.this).handler, true, true, ApiUrls.productDetailUrl(), "POST", jsonObject, null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The marquee starts each time the screen resumes and is stopped again in onStop.
        marqueeText.startScroll();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        marqueeText.stopScroll();
    }
}
