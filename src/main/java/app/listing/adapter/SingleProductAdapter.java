/*
 * Shows an optional View_broadcast banner as row 0 and one ProductData in each following row, and
 * opens ACT_detail when a product row is tapped. onAttachedToRecyclerView keeps the RecyclerView
 * so updateItems can scroll back to the top when it replaces the list instead of appending to it.
 * onBindViewHolder shifts positions by one past the header and tags each row with its ProductData
 * for onClick. Bound image views accumulate in imageViews until releaseImages resets them. The
 * caller sets password, onlyType, moreClickListener and categoryLevel, and moreClickListener must
 * be set before rows are created.
 */
package app.listing.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;
import app.shop2.CartListRequest;
import app.shop2.ProductData;
import app.shop2.ProductDetailInfo;

import org.json.JSONArray;

public final class SingleProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final String typeApi;
    public RecyclerView recyclerView;
    public Context context = null;
    /**
     * Raw list of ProductData, replaced as a whole by updateItems; getItemCount adds one for the
     * banner row.
     */
    public final ArrayList items = new ArrayList();
    public LayoutInflater inflater = null;
    public String password;
    public String onlyType;
    public final String channelName;
    public final ArrayList<ProductDetailInfo> broadcastList;
    /**
     * Given to each cart button when its ProductHolder is built, so only rows created after it is
     * assigned use it.
     */
    public View.OnClickListener moreClickListener;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList();//asyncImageView
    public final int mainId;
    public final String keyword;

    /**
     * Serialized with toString and sent to the detail screen as "category_leval" on CLASSIFICATION
     * taps. It starts as an empty JSON array.
     */
    public JSONArray categoryLevel = new JSONArray();

    public SingleProductAdapter(Context context, String typeApi, int mainId, String title, String keyword, ArrayList<ProductDetailInfo> arrayList) {
        this.mainId = mainId;
        this.typeApi = typeApi;
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.channelName = title;
        this.keyword = keyword;
        this.broadcastList = arrayList;

        items.clear();
    }

    @Override
    public int getItemCount() {
        return 1 + items.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 is the banner (type 0) and every other position is a product row (type 1),
        // matching onCreateViewHolder.
        return i == 0 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for updateItems, which scrolls to the top on a full refresh. Before attachment it
        // is null and the scroll is skipped.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof BroadcastHolder) {
            View_broadcast view = ((BroadcastHolder) holder).broadcastView;
            // Shown only for a non-empty list whose first entry has a non-empty imageUrl; sizing
            // is then left to UrlUtils.resizeChannelView.
            if (broadcastList != null && broadcastList.size() > 0 && broadcastList.get(0).imageUrl.length() > 0) {
                view.setVisibility(View.VISIBLE);
                view.setItems(broadcastList);
                UrlUtils.resizeChannelView(view);
            } else {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Without banners the header collapses to MATCH_PARENT width (-1) and 1 pixel
                // height but stays in place, so product rows still start at position 1.
                lp.width = -1;
                lp.height = 1;
                view.setLayoutParams(lp);
            }
        } else if (holder instanceof ProductHolder) {
            // Adapter position 1 is items index 0 because row 0 is the banner. Positions beyond
            // items leave the row as it was last bound.
            position -= 1;
            ProductHolder productHolder = (ProductHolder) holder;
            this.imageViews.add(productHolder.imageView);

            if (position < items.size()) {
                ProductData productData = (ProductData) items.get(position);

                productHolder.mainLayout.setTag(productData);

                productHolder.nameText.setText(productData.productName);
                TextView txt = productHolder.priceShowText;
                String text = UrlUtils.formatPrice("" + productData.stickerPrice);
                txt.setText(text);

                // The discount price is formatted and then turned into a spannable by
                // UrlUtils.toPriceSpannable, so the text is set with BufferType.SPANNABLE.
                productHolder.priceSellText.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice("" + productData.discountPrice)), TextView.BufferType.SPANNABLE);

                // The discount badge image is shown only for non-blank discountText. Text
                // containing 熱 is set as is, and any other text goes through
                // UrlUtils.formatDiscount as a spannable.
                if (productData.discountText.trim().length() > 0) {

                    productHolder.discountImage.setVisibility(View.VISIBLE);

                    if (productData.discountText.contains("熱")) {
                        productHolder.discountText.setText(productData.discountText);
                    } else {
                        productHolder.discountText.setText(UrlUtils.formatDiscount(context, productData.discountText), TextView.BufferType.SPANNABLE);
                    }
                } else {
                    productHolder.discountImage.setVisibility(View.GONE);
                }


                typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS");

                // Reset first so a recycled row does not keep a sold-out mark; only soldOut == 1
                // shows it.
                productHolder.soldOutImage.setVisibility(View.GONE);
                if (productData.soldOut == 1) {
                    productHolder.soldOutImage.setVisibility(View.VISIBLE);
                }
                productHolder.cartButton.setTag(productData);

                productHolder.imageView.loadUrl(productData.smallImageUrl);


                // A result other than -1 from CartListRequest.modifyCartUids(2, ecProdUid) sets
                // defaultFlag to 1 and the active cart icon. Logged-out users, read from the
                // "islogin" preference, always get 0. The flag is stored back into the
                // ProductData.
                if (CartListRequest.modifyCartUids(2, productData.ecProdUid) != -1) {
                    productData.defaultFlag = 1;
                } else {
                    productData.defaultFlag = 0;
                }
                if (!PrefsHelper.getBoolean("islogin", false)) {
                    productData.defaultFlag = 0;
                }
                if (productData.defaultFlag == 0) {
                    productHolder.cartButton.setImageResource(R.drawable.ic_cart_normal);
                } else {
                    productHolder.cartButton.setImageResource(R.drawable.ic_cart_active);
                }
                // VIP listings and cartMode 0 or 1 always show the normal cart icon, even when the
                // product is flagged in the cart.
                if (typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS") || (productData.cartMode != -9999 && (productData.cartMode == 1 || productData.cartMode == 0))) {
                    productHolder.cartButton.setImageResource(R.drawable.ic_cart_normal);
                }

                // cartMode 4 hides the button but keeps its space. Any other value makes it
                // visible again for recycled rows.
                if (productData.cartMode == 4) {
                    productHolder.cartButton.setVisibility(View.INVISIBLE);
                } else {
                    productHolder.cartButton.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        if (i == 0) {
            view = inflater.inflate(R.layout.view_broadcast_main_channel, viewGroup, false);
            return new BroadcastHolder(view);
        }
        view = inflater.inflate(R.layout.v3_adapter_mycollectionlist_single, viewGroup, false);
        return new ProductHolder(view);
    }


    /**
     * Resets every collected image view and empties the list. A view can appear several times,
     * because each bind appends it.
     */
    public void releaseImages() {
        for (int i = 0; i < this.imageViews.size(); i++) {
            ImageLoadable currImageView = this.imageViews.get(i);
            currImageView.resetImage();
        }
        this.imageViews.clear();
    }

    /**
     * Replaces items with the elements of the given list and notifies the RecyclerView; a null
     * list is ignored.
     */
    public void updateItems(ArrayList<ProductData> arrayList) {
        if (arrayList == null || items == null) {
            return;
        }

        // itemsCount is how many more products arrive than before. currentSize is the adapter
        // position just past the old last product, because of the banner row.
        int itemsCount = arrayList.size() - items.size();
        int currentSize = items.size() + 1;
        items.clear();
        items.addAll(arrayList);

        // Only grown lists past the first page are appended; otherwise the list is reset to the top
        if ((itemsCount > 0) && (currentSize > 16)) {
            notifyItemRangeInserted(currentSize, itemsCount);
        } else {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linearLayout_main) {
            ProductData productData = (ProductData) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", typeApi);
            bundle.putString("mainId", "" + mainId);
            bundle.putString("password", password);
            bundle.putString("onlyType", onlyType);
            bundle.putInt("adult", productData.adult);
            bundle.putString("channleNameForGA", channelName);

            // CLASSIFICATION sends ecProdUid plus "category" set to "origin" and the categoryLevel
            // JSON. SEARCH sends ecProdUid and the keyword. Every other type sends productId under
            // the same "productId" key.
            if (typeApi.equalsIgnoreCase("CLASSIFICATION")) {
                bundle.putString("productId", "" + productData.ecProdUid);
                bundle.putString("category", "origin");
                bundle.putString("category_leval", categoryLevel.toString());
            } else if (typeApi.equalsIgnoreCase("SEARCH")) {
                bundle.putString("productId", "" + productData.ecProdUid);
                bundle.putString("keyword", keyword);
            } else {
                bundle.putString("productId", "" + productData.productId);

            }
            // The context must be an Activity, because the detail screen is started through a cast
            // of it with request code 123.
            Intent intent = new Intent();
            intent.setClass(context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 123);
        }
    }

    public final class ProductHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mainLayout = null;
        public AsyncImageView imageView = null;
        public TextView nameText = null;
        public TextView priceShowText = null;
        public TextView priceSellText = null;
        public ImageView soldOutImage = null;
        public ImageView cartButton = null;
        public final ImageView discountImage;
        public TextView discountText = null;

        /**
         * Looks up the row views once, and sets the strike-through on priceShowText here rather
         * than on each bind. The main layout routes taps to onClick, and the cart button gets
         * moreClickListener as it stands now.
         */
        public ProductHolder(View view) {
            super(view);
            this.mainLayout = (ConstraintLayout) view.findViewById(R.id.linearLayout_main);
            View_ConstraintLayoutSquare relativeLayout = (View_ConstraintLayoutSquare) view.findViewById(R.id.relativeLayout1);

            this.imageView = (AsyncImageView) view.findViewById(R.id.asyncImageView1);
            this.nameText = (TextView) view.findViewById(R.id.textView_name);
            this.priceShowText = (TextView) view.findViewById(R.id.textView_priceshow);
            this.soldOutImage = (ImageView) view.findViewById(R.id.imageView1_sout);
            this.discountImage = (ImageView) view.findViewById(R.id.iv_discount);
            this.discountText = (TextView) view.findViewById(R.id.textView_discount);
            this.cartButton = (ImageView) view.findViewById(R.id.imageView03);
            this.priceSellText = (TextView) view.findViewById(R.id.textView_pricesell);

            this.priceShowText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            this.mainLayout.setOnClickListener(SingleProductAdapter.this);
            this.cartButton.setOnClickListener(SingleProductAdapter.this.moreClickListener);
        }
    }

    public final class BroadcastHolder extends RecyclerView.ViewHolder {
        public final View_broadcast broadcastView;

        /**
         * Keeps only the banner view. Unlike the banner holder in BroadcastProductAdapter, it
         * records no original size.
         */
        public BroadcastHolder(View view) {
            super(view);
            this.broadcastView = (View_broadcast) view.findViewById(R.id.viewbroadcast1);
        }
    }

}
