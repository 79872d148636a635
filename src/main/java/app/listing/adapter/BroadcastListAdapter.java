/*
 * Shows a product grid under a single banner header in a RecyclerView. Row 0 holds a
 * View_broadcast fed from the broadcasts list, and every later row shows two products taken in
 * pairs from items. setItems() replaces items and chooses between a ranged insert and a full
 * refresh. onBindViewHolder() maps each grid row to item indices 2i and 2i+1 and fills names,
 * prices, discount badge, sold-out mark and the cart icon through updateCartIcon(). Tapping a
 * product cell goes to onClick(), which builds a Bundle from typeApi, mainId, channelName,
 * keyword, password and onlyType and starts ACT_detail for a result; cart icons go to the external
 * clickListener instead.
 */
package app.listing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BundleUtil;
import image.ImageLoadable;
import app.shop2.CartListRequest;
import app.shop2.ProductData;
import app.shop2.ProductDetailInfo;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

public final class BroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * Used for inflating, for price and discount formatting and as the Activity that starts
     * ACT_detail, so it must be an Activity instance.
     */
    public Context context = null;
    /**
     * Backing product list, two items per grid row; setItems() refills this same list instead of
     * replacing it.
     */
    public final ArrayList<ProductData> items = new ArrayList<>();
    public LayoutInflater inflater = null;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<>();

    /**
     * Chooses the header layout and resize, the productId source in onClick() and a forced plain
     * cart icon for MEMBERVIPPRODUCTS; it is compared case-insensitively each time and must not be
     * null.
     */
    public final String typeApi;
    public final int mainId;
    public final String channelName;
    public final String keyword;
    /**
     * password and onlyType are never set inside this class; whatever the owner assigns is copied
     * into the detail Bundle on each click, null included.
     */
    public String password;
    public String onlyType;

    /**
     * Header banner data, read at bind time; the header shows only when the first entry has a
     * non-empty imageUrl.
     */
    public final ArrayList<ProductDetailInfo> broadcasts;
    /**
     * Zero-size params shared by every row whose index is past the data, collapsing that row
     * instead of removing it.
     */
    public final ViewGroup.LayoutParams emptyParams;
    /**
     * Handler for both cart icons; DoubleItemViewHolder reads it once in its constructor, so it
     * must be assigned before the first grid row is created, and later changes do not reach
     * holders already made.
     */
    public View.OnClickListener clickListener;

    /**
     * 初始化
     *
     * @param context     Context
     * @param typeApi     String
     * @param mainId      int
     * @param channelName String
     * @param keyword     String（搜尋用）
     * @param broadcasts  ArrayList
     */
    public BroadcastListAdapter(Context context, String typeApi, int mainId, String channelName, String keyword, ArrayList<ProductDetailInfo> broadcasts)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.typeApi = typeApi;
        this.mainId = mainId;
        this.channelName = channelName;
        this.keyword = keyword;
        this.broadcasts = broadcasts;

        emptyParams = new ViewGroup.LayoutParams(0, 0);
    }

    @Override
    public final int getItemCount()
    {
        // One header row plus ceil(items / 2) grid rows: 5 items give 1 + 3 = 4, and an empty list
        // still gives 1, the header alone.
        int dats = 1;

        if (items.size() % 2 == 0) {
            dats += items.size() / 2;
        } else {
            dats += items.size() / 2 + 1;
        }

        return dats;
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getItemViewType(int position)
    {
        // Position 0 returns 0 and all others return 1. onCreateViewHolder() picks the header or the two-cell
        // layout by this value.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final Context ma = this.context;
        if (holder instanceof BroadcastViewHolder) {
            BroadcastViewHolder bh = (BroadcastViewHolder) holder;

            final View_broadcast broadcast = bh.broadcastView;

            ArrayList<ProductDetailInfo> ar = broadcasts;
            // The first entry's imageUrl must be non-null for this test. The same SUBJECTSPROD
            // check as in onCreateViewHolder() then picks the resize helper.
            if (ar != null && ar.size() > 0 && ar.get(0).imageUrl.length() > 0) { // 輪播／圖片連結
                broadcast.setVisibility(View.VISIBLE);
                broadcast.setItems(ar);

                if (typeApi.equalsIgnoreCase("SUBJECTSPROD")) {
                    UrlUtils.resizeSubjectView(broadcast);
                } else {
                    UrlUtils.resizeChannelView(broadcast);
                }

            } else {
                // Instead of GONE, the header is shrunk to full width and 1 pixel high, so row 0
                // stays in place and grid rows still start at position 1.
                ViewGroup.LayoutParams bk = broadcast.getLayoutParams(); // 無資料隱藏
                bk.width = ViewGroup.LayoutParams.MATCH_PARENT;
                bk.height = 1;
                broadcast.setLayoutParams(bk);
            }

        } else if (holder instanceof DoubleItemViewHolder) {

            // Grid row index: position 1 is row 0. Row i shows items 2i and 2i+1, so position 3
            // shows items 4 and 5.
            final int i = position - 1;

            DoubleItemViewHolder vh = (DoubleItemViewHolder) holder;

            final ImageView imageView2_left = vh.leftSoldOut; // 補貨中
            final ImageView cartimageView = vh.leftCart; // 購物車
            final ImageView cartimageView_right = vh.rightCart; // 購物車
            final ImageView imageView2_sell_right = vh.rightSoldOut; // 補貨中

            imageViews.add(vh.leftImage);
            AsyncImageView imgLeft = vh.leftImage;

            imageViews.add(vh.rightImage);
            AsyncImageView imgRight = vh.rightImage;

            final ArrayList<ProductData> arr = items;
            if (i < arr.size()) {

                // Both images are reset before the new URLs load, so a recycled holder does not
                // keep the previous product's pictures.
                imgLeft.resetImage();
                imgRight.resetImage();

                int ii = i * 2;
                // Any exception while filling the left cell, including arr.get(ii) when ii is at
                // or past the end, leaves the left container INVISIBLE; the right cell is still
                // handled below.
                try {
                    ProductData item = arr.get(ii);

                    vh.leftContainer.setVisibility(View.VISIBLE);
                    // The tag carries the ProductData that onClick() reads back for the detail
                    // Bundle.
                    vh.leftContainer.setTag(item);
                    {
                        String url = item.mediumImageUrl;
                        imgLeft.loadUrl(url);
                    }
                    vh.leftName.setText(item.productName);
                    vh.leftPriceShow.setText(UrlUtils.formatPrice("" + item.stickerPrice));

                    String priceSell = UrlUtils.formatPrice("" + item.discountPrice);
                    vh.leftPriceSell.setText(UrlUtils.toPriceSpannable(ma, priceSell), TextView.BufferType.SPANNABLE);

                    // discountText must be non-null. Text containing the character tested below is
                    // shown as plain text; any other non-blank text goes through
                    // UrlUtils.formatDiscount() as a Spannable.
                    if (item.discountText.trim().length() > 0) {

                        vh.leftDiscountIcon.setVisibility(View.VISIBLE);
                        if (item.discountText.contains("熱")) {
                            vh.leftDiscountText.setText(item.discountText);
                        } else {
                            vh.leftDiscountText.setText(UrlUtils.formatDiscount(ma, item.discountText), TextView.BufferType.SPANNABLE);
                        }
                    } else {
                        vh.leftDiscountIcon.setVisibility(View.GONE);
                    }

                    // The cart icon carries the item as well, for the external clickListener to
                    // read.
                    cartimageView.setTag(item);

                    // The mark is reset to GONE first because holders are recycled; only soldOut
                    // == 1 shows it.
                    imageView2_left.setVisibility(View.GONE);
                    if (item.soldOut == 1) {
                        imageView2_left.setVisibility(View.VISIBLE);
                    }

                    // defaultFlag is written back onto the shared ProductData. It is 1 when this
                    // lookup returns anything other than -1, and it is forced to 0 when the
                    // islogin preference is false. updateCartIcon() then uses it as the mode.
                    int cartProdId = CartListRequest.modifyCartUids(2, item.ecProdUid);

                    if (cartProdId != -1) {
                        item.defaultFlag = 1;
                    } else {
                        item.defaultFlag = 0;
                    }

                    if (!PrefsHelper.getBoolean("islogin", false)) {
                        item.defaultFlag = 0;
                    }

                    updateCartIcon(cartimageView, item.defaultFlag, item.cartMode);

                } catch (Exception e) {
                    vh.leftContainer.setVisibility(View.INVISIBLE);
                }

                int iii = ii + 1;
                // With an odd item count the last row has no right item. For 5 items at position
                // 3, ii is 4 and iii is 5, so the right cell is hidden and rightBackground fills
                // its space.
                if (iii >= arr.size()) { // 右邊填充
                    vh.rightDiscountIcon.setVisibility(View.GONE);
                    vh.rightContainer.setVisibility(View.INVISIBLE);
                    vh.rightBackground.setVisibility(View.VISIBLE);

                } else {
                    // The filler is hidden again for a recycled holder whose previous row was the
                    // short last row.
                    vh.rightBackground.setVisibility(View.GONE);

                    try {
                        // Filled the same way as the left cell; an exception here hides only the
                        // right container.
                        ProductData item = arr.get(iii);

                        vh.rightContainer.setVisibility(View.VISIBLE);
                        vh.rightContainer.setTag(item);

                        {
                            String url = item.mediumImageUrl;
                            imgRight.loadUrl(url);

                        }
                        vh.rightName.setText(item.productName);
                        vh.rightPriceShow.setText(UrlUtils.formatPrice("" + item.stickerPrice));

                        String priceSell = UrlUtils.formatPrice("" + item.discountPrice);
                        vh.rightPriceSell.setText(UrlUtils.toPriceSpannable(ma, priceSell), TextView.BufferType.SPANNABLE);

                        if (item.discountText.trim().length() > 0) {

                            vh.rightDiscountIcon.setVisibility(View.VISIBLE);
                            if (item.discountText.contains("熱")) {
                                vh.rightDiscountText.setText(item.discountText);
                            } else {
                                vh.rightDiscountText.setText(UrlUtils.formatDiscount(ma, item.discountText), TextView.BufferType.SPANNABLE);
                            }
                        } else {
                            vh.rightDiscountIcon.setVisibility(View.GONE);
                        }

                        cartimageView_right.setTag(item);
                        imageView2_sell_right.setVisibility(View.GONE);
                        if (item.soldOut == 1) {
                            imageView2_sell_right.setVisibility(View.VISIBLE);
                        }

                        int cartProdId = CartListRequest.modifyCartUids(2, item.ecProdUid);

                        if (cartProdId != -1) {
                            item.defaultFlag = 1;
                        } else {
                            item.defaultFlag = 0;
                        }

                        if (!PrefsHelper.getBoolean("islogin", false)) {
                            item.defaultFlag = 0;
                        }

                        updateCartIcon(cartimageView_right, item.defaultFlag, item.cartMode);

                    } catch (Exception e) {
                        vh.rightContainer.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                // Rows past the data get the shared zero-size params.
                vh.root.setLayoutParams(emptyParams);
            }

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = this.inflater;
        // viewType 0 builds the header holder; every other value builds the two-cell row.
        if (viewType == 0) {
            int layoutId;

            // The layout chosen here must match the resize chosen in onBindViewHolder(): resizeSubjectView for
            // SUBJECTSPROD and resizeChannelView otherwise.
            if (typeApi.equalsIgnoreCase("SUBJECTSPROD")) { // 專題
                layoutId = R.layout.view_broadcast_main_subject;
            } else { // 所有其他類型
                layoutId = R.layout.view_broadcast_main_channel;
            }

            View view = inflater.inflate(layoutId, parent, false);

            return new BroadcastViewHolder(view);
        }

        View view = inflater.inflate(R.layout.v3_adapter_mycollectionlist_double, parent, false);

        return new DoubleItemViewHolder(view);
    }

    public final class BroadcastViewHolder extends RecyclerView.ViewHolder
    {
        public final View_broadcast broadcastView;

        public BroadcastViewHolder(View view)
        {
            super(view);

            // Both header layouts must contain viewbroadcast1, since either one may be inflated.
            this.broadcastView = view.findViewById(R.id.viewbroadcast1);
        }
    }

    public final class DoubleItemViewHolder extends RecyclerView.ViewHolder
    {
        public ConstraintLayout leftContainer = null;
        public AsyncImageView leftImage = null;
        public TextView leftPriceShow = null;
        public TextView leftPriceSell = null;
        public TextView leftName = null;
        public ImageView leftSoldOut = null;
        public ImageView leftCart = null;
        public ConstraintLayout rightBackground = null;
        public final View root;
        public ConstraintLayout rightContainer = null;
        public AsyncImageView rightImage = null;
        public TextView rightPriceShow = null;
        public TextView rightPriceSell = null;
        public TextView rightName = null;
        public ImageView rightSoldOut = null;
        public ImageView rightCart = null;

        public final TextView leftDiscountText;
        public final TextView rightDiscountText;
        public final ImageView leftDiscountIcon;
        public final ImageView rightDiscountIcon;

        public DoubleItemViewHolder(View view)
        {
            super(view);

            this.root = view;

            leftContainer = view.findViewById(R.id.cl_left);
            leftImage = view.findViewById(R.id.asyncImageView_left);
            leftPriceShow = view.findViewById(R.id.textView_priceshow_left);
            leftPriceSell = view.findViewById(R.id.textView_pricesell_left);
            leftName = view.findViewById(R.id.textView_name_left);

            leftSoldOut = view.findViewById(R.id.imageView1_sout_left);
            leftCart = view.findViewById(R.id.imageView03_left);
            leftDiscountIcon = view.findViewById(R.id.iv_discount_left);
            leftDiscountText = view.findViewById(R.id.textView_discount_left);

            rightBackground = view.findViewById(R.id.cl_right_bg);
            rightContainer = view.findViewById(R.id.cl_right);
            rightImage = view.findViewById(R.id.asyncImageView_right);
            rightPriceShow = view.findViewById(R.id.textView_priceshow_right);
            rightSoldOut = view.findViewById(R.id.imageView1_sout_right);
            rightCart = view.findViewById(R.id.imageView03_right);
            rightDiscountIcon = view.findViewById(R.id.iv_discount_right);
            rightDiscountText = view.findViewById(R.id.textView_discount_right);

            rightPriceSell = view.findViewById(R.id.textView_pricesell_right);
            rightName = view.findViewById(R.id.textView_name_right);

            // The sticker price is drawn struck through; the discounted price goes in the
            // PriceSell views.
            leftPriceShow.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            rightPriceShow.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Both product containers route to this adapter's onClick(), which tells them apart
            // only by the ids cl_left and cl_right.
            leftContainer.setOnClickListener(BroadcastListAdapter.this);
            rightContainer.setOnClickListener(BroadcastListAdapter.this);

            {
                BroadcastListAdapter adapter = BroadcastListAdapter.this;
                leftCart.setOnClickListener(adapter.clickListener);
                rightCart.setOnClickListener(adapter.clickListener);
            }
        }
    }

    public final void setItems(ArrayList<ProductData> arr)
    {
        // Null input is ignored. Row numbers sent in notifications count the header, so the first
        // grid row is position 1.
        if (arr == null) {
            return;
        }

        final ArrayList<ProductData> items = this.items;
        if (items == null) {
            return;
        }

        int diff = 0;

        // diff counts added rows and rounds up for a positive odd difference from an even list. For
        // example, old 10 and new 15 give 5 / 2 + 1 = 3, and start is 10 / 2 + 1 = 6 because it
        // counts the header. From an odd list, old 17 and new 20 give 1 row at 10, and row 9 changes.
        if ((arr.size() - items.size()) >= 0 && (arr.size() - items.size()) % 2 != 0 && items.size() % 2 == 0) {
            /*
              多一筆資料
             */
            diff = (arr.size() - items.size()) / 2 + 1;
        } else {
            /*
               正常增加
             */
            diff = (arr.size() - items.size()) / 2;
        }

        // start and lastRowGrows come from the old size and must be computed before clear(). An
        // odd old count leaves a half-filled last row at start - 1 that the new data completes, so
        // that row is re-bound with notifyItemChanged().
        int start = ((items.size() + 1) / 2 + 1);
        boolean lastRowGrows = items.size() % 2 != 0;

        items.clear();
        items.addAll(arr);

        // notifyItemRangeInserted() is used only when rows were added and start exceeds 8, that is, when the old list
        // held at least 15 items. Otherwise notifyDataSetChanged() is called.
        if (diff > 0 && start > 8) {
            if (lastRowGrows) {
                notifyItemChanged(start - 1);
            }
            notifyItemRangeInserted(start, diff);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public final void onClick(View v)
    {
        final int id = v.getId();

        // Other view ids that reach this listener are ignored.
        if (id == R.id.cl_left || id == R.id.cl_right) {
            ProductData product = (ProductData) v.getTag();

            Bundle bundle = new Bundle();

            final String typeApi = this.typeApi;
            bundle.putString("typeAPI", typeApi);
            BundleUtil.putAppended(new StringBuilder(), mainId, bundle, "mainId");
            bundle.putString("password", password);
            bundle.putString("onlyType", onlyType);
            bundle.putInt("adult", product.adult);
            bundle.putString("channleNameForGA", channelName);

            // CLASSIFICATION and SEARCH send ecProdUid as productId, and SEARCH also adds keyword;
            // every other typeApi sends productId.
            if (typeApi.equalsIgnoreCase("CLASSIFICATION")) {
                BundleUtil.putAppended(new StringBuilder(), product.ecProdUid, bundle, "productId");
            } else if (typeApi.equalsIgnoreCase("SEARCH")) {
                BundleUtil.putAppended(new StringBuilder(), product.ecProdUid, bundle, "productId");
                bundle.putString("keyword", keyword);
            } else {
                BundleUtil.putAppended(new StringBuilder(), product.productId, bundle, "productId");
            }

            Intent intent = new Intent();
            final Context ma = this.context;
            // context is cast to Activity to start ACT_detail with request code 123, so the result
            // returns to that Activity's onActivityResult().
            intent.setClass(ma, ACT_detail.class);
            intent.putExtras(bundle);

            ((Activity) ma).startActivityForResult(intent, 123);

        }

    }

    /**
     * Picks the cart drawable and visibility, with later steps overriding earlier ones. Mode 0
     * gives the normal icon and any other mode the active one. Then typeApi MEMBERVIPPRODUCTS, or
     * a type of 0 or 1, forces the normal icon. For example, mode 1 with type 2 on a channel list
     * stays active, while mode 1 with type 1 turns normal. Type 4 hides the icon but keeps its
     * space; any other type shows it.
     */
    public final void updateCartIcon(ImageView v, int mode, int type)
    {

        if (mode == 0) {
            v.setImageResource(R.drawable.ic_cart_normal);
        } else {
            v.setImageResource(R.drawable.ic_cart_active);
        }

        if (typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS")) {
            v.setImageResource(R.drawable.ic_cart_normal);
        }

        switch (type) {
            case 1:
            case 0:
                v.setImageResource(R.drawable.ic_cart_normal);
                break;
        }

        if (type == 4) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

}
