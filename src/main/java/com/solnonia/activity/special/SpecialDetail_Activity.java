/*
 * Shows the detail page of one special product and lets the user buy it or send an inquiry.
 * onCreate reads product_id and an optional passcode and requests the detail (6046) with login
 * credentials when logged in. The same request is rebuilt after a login change and after a
 * passcode is confirmed. The 6046 reply fills the image slider, sold-out overlay, page dots,
 * marquee, prices, info sections and buy button. It sends the user to login on code "400" and
 * opens a passcode dialog when error code "3" is present. The inquiry button posts request 6025,
 * whose reply opens an InquiryDialog, and slider page changes move the highlighted dot.
 */
package com.solnonia.activity.special;

import com.solnonia.activity.ResultHandler;
import com.solnonia.activity.Base_Activity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.a.ProductActionResponse;
import com.solnonia.a.ProductDetailResponse2;
import network.HttpClient;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.dialog.InquiryDialog;
import app.dialog.MessageDialog;
import com.solnonia.dialog.OnPassCodeListener;
import com.solnonia.dialog.PassCodeDialog;
import com.solnonia.config.ApiUrls;
import com.solnonia.util.Analytics;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.ScreenUtil;
import com.solnonia.pt.eccart.R;
import com.solnonia.view.DetailInfoView.DetailInfoView;
import com.solnonia.view.MarqueTextView.MarqueTextView;
import com.solnonia.view.ScrollImageView.ScrollImageListener;
import com.solnonia.view.ScrollImageView.ScrollImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives slider page changes to move the dots, passcode confirmations to refetch the detail, and
 * slider item clicks to open the media link.
 */
@SuppressLint("HandlerLeak")
public class SpecialDetail_Activity extends MyFone_Base_Activity implements
        ViewPager.OnPageChangeListener, OnPassCodeListener, ScrollImageListener {

    private ScrollImageView imageSlider = null;
    private ImageView imageStatus = null;
    private MarqueTextView marqueeText;
    private TextView tvStockLimit, tvProductName, tvSubtitle, tvOriginalPrice,
            tvPrice;
    private Button btnInquiry, btnBuy;
    private DetailInfoView detailInfoView = null;
    /**
     * Holds the latest detail reply. It stays null until the first reply arrives, and onClick
     * checks it before buying.
     */
    private ProductDetailResponse2 product = null;
    private int productId = 0;
    /**
     * Taken from the intent and may be null. A confirmed passcode replaces it, so later refetches
     * include it.
     */
    private String passCode = "";
    private PassCodeDialog passCodeDialog = null;
    private LinearLayout dotContainer = null;
    /**
     * One dot per slider image, in image order, so a page index maps straight to a dot.
     */
    private List<TextView> dotViews = new ArrayList<TextView>();

    private void initViews() {
        initFrame(false);
        setContentLayout(R.layout.activity_special_detail);
        setTitleText("特區");
        setTitleBackground(R.drawable.top_bg_special);
        imageSlider = (ScrollImageView) contentView
                .findViewById(R.id.scrollImageView1);
        imageSlider
                .setScrollImageOnItemClickListener(SpecialDetail_Activity.this);
        imageSlider.setOnPageChangeListener(SpecialDetail_Activity.this);
        dotContainer = (LinearLayout) findViewById(R.id.linearLayout_select);
        imageStatus = (ImageView) contentView.findViewById(R.id.imageView3);
        marqueeText = (MarqueTextView) contentView.findViewById(R.id.marqueTextView1);
        tvStockLimit = (TextView) contentView.findViewById(R.id.textView1);
        tvProductName = (TextView) contentView.findViewById(R.id.textView4);
        tvSubtitle = (TextView) contentView.findViewById(R.id.textView5);
        tvOriginalPrice = (TextView) contentView.findViewById(R.id.textView6);
        // Strikes through the original price so it reads as the price before discount.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice = (TextView) contentView.findViewById(R.id.textView7);
        btnInquiry = (Button) contentView.findViewById(R.id.button1);
        btnInquiry.setOnClickListener(this);
        btnBuy = (Button) contentView.findViewById(R.id.button2);
        btnBuy.setOnClickListener(this);
        detailInfoView = (DetailInfoView) contentView.findViewById(R.id.detailInfoView1);
    }

    @Override
    protected void onLoginStateChanged(boolean isLogin) {
        super.onLoginStateChanged(isLogin);
        if (isLogin) {
            JSONObject object = new JSONObject();
            try {
                object.put("product_id", productId);
                if (PrefsHelper.getInstance().getBoolean("islogin", false)) {
                    object.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
                    object.put("token", PrefsHelper.getInstance().getString("token", ""));
                }
                if (passCode != null && !passCode.equals("")) {
                    object.put("pass_code", passCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cast selects Base_Activity's handler field rather than the public handler field
            // declared in this class, which hides it.
            HttpClient.request(6046, ((Base_Activity) SpecialDetail_Activity.this).handler, true, true,
                    ApiUrls.specialDetailUrl(), "POST", object, null);
        }
    }

    @Override
    protected void onMessage(int apiId, String result) {
        super.onMessage(apiId, result);
        if (apiId == 6046) {
            product = new ProductDetailResponse2();
            product.parse(result);
            if (product.code.equals("000")) {
                List<String> images = product.images;
                // A non-empty mediaUrl is inserted as image 0 of the reply's own list. That is why
                // onItemClick treats position 0 as the media link.
                if (!product.mediaUrl.equals("")) {
                    images.add(0, product.mediaUrl);
                }
                // Square side is the screen width minus 40dp. Example: at 1080px wide and density
                // 3, 1080 - 120 = 960px.
                int width = (int) (ScreenUtil.getScreenWidth() - 40.0F * ScreenUtil.getDensity());
                imageSlider.setImages(images, width, width, false);
                // The status overlay gets the same square size as the slider images so it covers
                // them exactly.
                ViewGroup.LayoutParams lp = imageStatus.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(width, width);
                } else {
                    lp.width = width;
                    lp.height = width;
                }
                imageStatus.setLayoutParams(lp);
                if (product.soldOut == 0) {
                    imageStatus.setImageResource(R.drawable.transparent);
                } else {
                    imageStatus.setImageResource(R.drawable.sold_out);
                }
                // Runs after setImages so that getTotalCount already counts the new images.
                initDots();
                StringBuilder s = new StringBuilder("");
                // Each marquee text is followed by three spaces, including the last one.
                for (int i = 0; i < product.marqueeTexts.size(); i++) {
                    s.append(product.marqueeTexts.get(i)).append("   ");
                }
                marqueeText.setMarqueText(s.toString() );
                String str = "<font color=\"black\">" + "商品限量"
                        + "</font><big><font color=\"red\">"
                        + com.solnonia.util.UrlUtils.formatPrice("" + product.limitQuantity)
                        + "組"
                        + "</font></big>";
                tvStockLimit.setText(Html.fromHtml(str));
                tvProductName.setText(product.name);
                tvSubtitle.setText(product.subtitle);
                tvOriginalPrice.setText(com.solnonia.util.UrlUtils.formatPrice(product.originalPrice));
                tvPrice.setText(com.solnonia.util.UrlUtils.formatPrice(product.price));
                detailInfoView.bindData(product.description, product.specification,
                        product.notice, product.deliveryInfo, product.warranty,
                        product.returnPolicy, product.paymentInfo);
                // buyState 0 uses the active buy background and 1 the disabled one. Any other
                // value leaves the button as it was.
                if (product.buyState == 0) {
                    btnBuy.setBackgroundResource(R.drawable.button_buy_selector);
                    btnBuy.setText("我要購買");
                } else if (product.buyState == 1) {
                    btnBuy.setBackgroundResource(R.drawable.button_buy_no);
                    btnBuy.setText("我要購買");
                }
                setCartMode(product.cartCount);
            } else if (product.code.equals("400")) {
                // After login, onLoginStateChanged sends the detail request again.
                goToLogin();
            } else {
                // error code "3" means the product needs a pass code
                boolean isPassCodeRequired = false;
                // Any error code equal to "3" selects the passcode dialog. Otherwise the reply's
                // title and message are shown.
                for (int i = 0; i < product.errorCodes.size(); i++) {
                    if (product.errorCodes.get(i).equals("3")) {
                        isPassCodeRequired = true;
                    }
                }
                if (isPassCodeRequired) {
                    passCodeDialog = new PassCodeDialog(
                            SpecialDetail_Activity.this,
                            product.passCodeTitle, product.passCodeMessage, true,
                            SpecialDetail_Activity.this);
                    passCodeDialog.show();
                } else {
                    try {
                        new MessageDialog(SpecialDetail_Activity.this, handler,
                                product.title, product.message).show();
                    } catch (Exception ex) {

                    }
                }
            }
        } else if (apiId == 6025) {
            ProductActionResponse actionResponse = new ProductActionResponse();
            // The "4" matches the category sent by the inquiry request in onClick.
            actionResponse.parse(result, "4", productId + "");
            if (actionResponse.code.equals("000")) {
                new InquiryDialog(SpecialDetail_Activity.this, actionResponse)
                        .show();
            } else {
                try {
                    new MessageDialog(SpecialDetail_Activity.this, null,
                            actionResponse.title, actionResponse.message).show();
                } catch (Exception ex) {

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Buying needs a successful detail reply with buyState 0. buyState 1 shows a toast
        // instead.
        if (id == btnBuy.getId()) {
            if (product != null) {
                if (product.code.equals("000")) {
                    if (product.buyState == 0) {// 可購買
                        buyProduct(2, productId);
                    } else if (product.buyState == 1) {// 不可購買
                        Toast.makeText(SpecialDetail_Activity.this, "不可購買",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (id == btnInquiry.getId()) {
            // The inquiry request carries only the category and the product id, with no login
            // fields.
            JSONObject object = new JSONObject();
            try {
                object.put("category", 4);
                object.put("product_id", productId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpClient.request(6025, ((Base_Activity) SpecialDetail_Activity.this).handler, true, true,
                    ApiUrls.productActionUrl(), "POST", object, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras is assumed non-null. A missing passcode reads as null, which the request
        // builders skip.
        productId = this.getIntent().getExtras().getInt("product_id");
        passCode = this.getIntent().getExtras().getString("passcode");
        Analytics.getInstance().trackPageView("SpecialDetailView",
                null, productId + "", null, null, null, null, null, null);
        initViews();
        JSONObject object = new JSONObject();
        try {
            object.put("product_id", productId);
            if (PrefsHelper.getInstance().getBoolean("islogin", false)) {
                object.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
                object.put("token", PrefsHelper.getInstance().getString("token", ""));
            }
            if (passCode != null && !passCode.equals("")) {
                object.put("pass_code", passCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request(6046, ((Base_Activity) SpecialDetail_Activity.this).handler, true, true,
                ApiUrls.specialDetailUrl(), "POST", object, null);
    }

    /**
     * Rebuilds the dots from scratch: 6dp squares with a 3dp left margin, with only the first one
     * selected.
     */
    private void initDots() {
        dotContainer.removeAllViews();
        dotViews.clear();
        if (imageSlider != null) {
            for (int i = 0; i < imageSlider.getTotalCount(); i++) {
                TextView dot = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (6 * ScreenUtil.getDensity()),
                        (int) (6 * ScreenUtil.getDensity()));
                lp.setMargins((int) (3 * ScreenUtil.getDensity()), 0, 0, 0);
                dot.setLayoutParams(lp);
                if (i == 0) {
                    dot.setBackgroundResource(R.drawable.dot_select);
                } else {
                    dot.setBackgroundResource(R.drawable.dot_noselect);
                }
                dotViews.add(dot);
                dotContainer.addView(dot);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The marquee scrolls between onResume and onStop.
        marqueeText.startScroll();
    }

    /**
     * This is the handler passed to the error MessageDialog. Requests go through the Base_Activity
     * field instead.
     */
    public Handler handler = new ResultHandler(SpecialDetail_Activity.this);

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example with 4 images and position 5: current 1, previous 0, next 2, so dot 1 is
        // selected and dots 0 and 2 are cleared. At position 0 the previous index is -1 in Java
        // and is skipped. With a single dot the identity checks keep it selected.
        if (imageSlider.getTotalCount() != 0) {
            int current = 0;
            int previous = 0;
            int next = 0;
            try {
                current = position % imageSlider.getTotalCount();
                TextView dot = (TextView) dotViews.get(current);
                dot.setBackgroundResource(R.drawable.dot_select);
                previous = (position - 1) % dotViews.size();
                if (previous >= 0 && dot != dotViews.get(previous)) {
                    ((TextView) dotViews.get(previous))
                            .setBackgroundResource(R.drawable.dot_noselect);
                }
                next = (position + 1) % dotViews.size();
                if (dot != dotViews.get(next)) {
                    ((TextView) dotViews.get(next))
                            .setBackgroundResource(R.drawable.dot_noselect);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        marqueeText.stopScroll();
    }

    @Override
    public void onPassCodeConfirmed(String passCodeString) {
        passCode = passCodeString;
        JSONObject object = new JSONObject();
        try {
            object.put("product_id", productId);
            if (PrefsHelper.getInstance().getBoolean("islogin", false)) {
                object.put("twmf_uid", PrefsHelper.getInstance().getString("user_uid", ""));
                object.put("token", PrefsHelper.getInstance().getString("token", ""));
            }
            if (passCode != null && !passCode.equals("")) {
                object.put("pass_code", passCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpClient.request(6046, ((Base_Activity) SpecialDetail_Activity.this).handler, true, true,
                ApiUrls.specialDetailUrl(), "POST", object, null);
    }

    @Override
    public void onItemClick(int position) {
        // Only position 0 opens a link, and only when mediaUrl is non-empty, because only then is
        // image 0 the media entry.
        if (position == 0) {
            if (product != null && !product.mediaUrl.equals("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(product.mediaUrl));
                SpecialDetail_Activity.this.startActivity(intent);
                Analytics.getInstance().trackImageClick("特區", productId + "");
            }
        }
    }
}
