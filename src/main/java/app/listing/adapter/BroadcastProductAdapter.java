/*
 * Fills a RecyclerView with one header row holding a View_broadcast banner, followed by one row
 * per ProductData in items, and opens ACT_detail when a product row is tapped. getItemViewType and
 * onCreateViewHolder pair adapter position 0 with BroadcastHolder and every later position with
 * ProductHolder. onBindViewHolder shifts positions down by one to index items, and tags each row
 * with its ProductData so the shared onClick can read it back. Image views seen while binding are
 * collected in imageViews until releaseImages resets and clears them. The caller sets password,
 * onlyType and moreClickListener after construction, and moreClickListener must be set before rows
 * are created.
 */
package app.listing.adapter;

import android.graphics.Paint;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.PrefsHelper;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;
import app.shop2.CartListRequest;
import app.shop2.ProductData;
import app.shop2.ProductDetailInfo;

public final class BroadcastProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final String typeApi;
    public Context context = null;
    /**
     * Raw list whose elements are cast to ProductData on bind. Its size plus the header row gives
     * getItemCount, and callers fill it directly.
     */
    public final ArrayList items = new ArrayList();
    public LayoutInflater inflater = null;
    /**
     * Forwarded unchanged to the detail screen under "password"; it stays null unless the caller
     * assigns it.
     */
    public String password;
    public String onlyType;
    public final String channelName;
    /**
     * Banner entries for the header row. The list may be null, and the header is shown only when
     * it is non-empty and its first entry has a non-empty imageUrl.
     */
    public final ArrayList<ProductDetailInfo> broadcastList;
    /**
     * Installed on each cart button when its ProductHolder is constructed, so assigning it after
     * rows exist does not reach those rows.
     */
    public View.OnClickListener moreClickListener;
    /**
     * Receives the product image view on every bind, so a recycled view can appear more than once
     * until releaseImages clears the list.
     */
    public final ArrayList<ImageLoadable> imageViews = new ArrayList();//asyncImageView
    public final int mainId;
    public final String keyword;


    public BroadcastProductAdapter(Context context, String typeApi, int mainId, String title,String keyword, ArrayList<ProductDetailInfo> arrayList) {
        this.mainId = mainId;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.typeApi = typeApi;
        this.channelName = title;
        this.keyword=keyword;
        this.broadcastList = arrayList;
    }

    @Override
    public int getItemCount() {
        // Header plus products: an empty items still yields one row, the banner.
        return 1 + items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 is the banner header at position 0 and type 1 is every product row;
        // onCreateViewHolder switches on the same two values.
        return i == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof BroadcastHolder) {
            View_broadcast view = ((BroadcastHolder) holder).broadcastView;
            // Only the first entry's imageUrl is checked; later entries are handed to setItems as
            // they are.
            if (broadcastList != null && broadcastList.size() > 0 && broadcastList.get(0).imageUrl.length() > 0) {
                view.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams shownLp = view.getLayoutParams();
                // Restores the size captured when the holder was inflated, undoing the 1-pixel
                // collapse that the else branch may have applied to this recycled holder earlier.
                shownLp.width = ((BroadcastHolder) holder).broadcastWidth;
                shownLp.height = ((BroadcastHolder) holder).broadcastHeight;
                view.setLayoutParams(shownLp);
                view.setItems(broadcastList);
            } else {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // With no banner the header collapses to match-parent width (-1 is MATCH_PARENT)
                // and 1 pixel high instead of being removed. Product rows therefore keep their
                // positions starting at 1.
                lp.width = -1;
                lp.height = 1;
                view.setLayoutParams(lp);
            }

            return;
        }
        if (holder instanceof ProductHolder) {
            // Adapter position 1 maps to items index 0 because position 0 is the header.
            position -= 1;
            ProductHolder productHolder = (ProductHolder) holder;
            TextView textView = productHolder.priceShowText;
            // showPrice is drawn struck through. setFlags replaces the whole flag set.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            this.imageViews.add(productHolder.imageView);
            // A position past the end of items skips filling, and the row keeps whatever a
            // previous bind left in it.
            if (position < this.items.size()) {
                ProductData productData = (ProductData) this.items.get(position);
                String textData;
                // stickerPrice feeds the struck-through priceShowText and discountPrice feeds the
                // selling price; both are turned into strings and passed through
                // UrlUtils.formatPrice.
                String priceSellTmp = "" + productData.stickerPrice;
                String priceHighTmp = "" + productData.discountPrice;
                // The tag carries the product to onClick, which reads it back from the tapped
                // view.
                productHolder.mainLayout.setTag(productData);
                productHolder.imageView.loadUrl(productData.mediumImageUrl);
                productHolder.priceShowText.setText(UrlUtils.formatPrice(priceSellTmp));
                priceHighTmp = UrlUtils.formatPrice(priceHighTmp);
                productHolder.priceSellText.setText(priceHighTmp);
                productHolder.nameText.setText(productData.productName);
                productHolder.nameNoteText.setText(productData.featureTitle);
                // Hidden first so a recycled row does not keep an older product's discount; it is
                // shown again only for non-blank discountText.
                productHolder.discountText.setVisibility(View.GONE);
                if (productData.discountText.trim().length() > 0) {
                    productHolder.discountText.setVisibility(View.VISIBLE);
                    // Text containing the character 熱 is shown as given. Any other value gets 折
                    // appended, so "8" becomes "8折".
                    if (productData.discountText.contains("熱")) {
                        productHolder.discountText.setText(productData.discountText);
                    } else {
                        productHolder.discountText.setText(productData.discountText + "折");
                    }
                }
                // Both tags are reset before the branch below, because each campaign case only
                // turns tags on.
                productHolder.tagText.setVisibility(View.GONE);
                productHolder.secondTagText.setVisibility(View.GONE);
                // typeApi is final, so every row of one adapter takes the same branch: either the
                // VIP remaining-quantity label or the campaign tags.
                if (typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS")) {
                    textData = "限量" + productData.remainQty + "組";
                    productHolder.vipQuantityText.setText(textData);
                    productHolder.vipQuantityText.setVisibility(View.VISIBLE);
                } else {
                    // -9999 means no campaign. 0 shows the pink tag and the second tag, 1 only the
                    // second tag, 2 only the pink tag, 4 the red tag, and any other value leaves
                    // both tags hidden.
                    if (productData.campaign != -9999) {
                        if (productData.campaign == 0) {
                            productHolder.tagText.setText("購物金");
                            productHolder.tagText.setBackgroundResource(R.drawable.v3_subject_fram_crust_pink_noline_corners_for_buymemoy);
                            productHolder.tagText.setVisibility(View.VISIBLE);
                            productHolder.secondTagText.setVisibility(View.VISIBLE);
                        } else if (productData.campaign == 1) {
                            productHolder.secondTagText.setVisibility(View.VISIBLE);
                        } else if (productData.campaign == 2) {
                            productHolder.tagText.setText("購物金");
                            productHolder.tagText.setBackgroundResource(R.drawable.v3_subject_fram_crust_pink_noline_corners_for_buymemoy);
                            productHolder.tagText.setVisibility(View.VISIBLE);
                        } else if (productData.campaign == 4) {
                            productHolder.tagText.setText("結帳現折");
                            productHolder.tagText.setBackgroundResource(R.drawable.v3_subject_fram_crust_red_noline_corners_for_buymemoy);
                            productHolder.tagText.setVisibility(View.VISIBLE);
                        }
                    }

                }
                productHolder.soldOutImage.setVisibility(View.GONE);
                if (productData.soldOut == 1) {
                    productHolder.soldOutImage.setVisibility(View.VISIBLE);
                }
                productHolder.cartButton.setTag(productData);

                // A result other than -1 from CartListRequest.modifyCartUids(2, ecProdUid) sets
                // defaultFlag to 1, which selects the active cart icon. The flag is written back
                // into the ProductData on every bind.
                if (CartListRequest.modifyCartUids(2, productData.ecProdUid) != -1) {
                    productData.defaultFlag = 1;
                } else {
                    productData.defaultFlag = 0;
                }
                // A logged-out user, read from the "islogin" preference, always gets the normal
                // cart icon, whatever the cart lookup returned.
                if (!PrefsHelper.getBoolean("islogin", false)) {
                    productData.defaultFlag = 0;
                }
                if (productData.defaultFlag == 0) {
                    productHolder.cartButton.setImageResource(R.drawable.ic_cart_normal);
                } else {
                    productHolder.cartButton.setImageResource(R.drawable.ic_cart_active);
                }
                // Replaces the icon chosen above for VIP listings and for cartMode 0 or 1,
                // regardless of defaultFlag.
                if (typeApi.equalsIgnoreCase("MEMBERVIPPRODUCTS")||  (productData.cartMode != -9999 && (productData.cartMode == 1 || productData.cartMode == 0))) {
                    productHolder.cartButton.setImageResource(R.drawable.icon_vip_buy_v3);
                }

                // cartMode 4 hides the button with INVISIBLE, so it keeps its space in the layout.
                // Any other value makes it visible again for recycled rows.
                if (productData.cartMode == 4){
                    productHolder.cartButton.setVisibility(View.INVISIBLE);
                }else{
                    productHolder.cartButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // View type 0 from getItemViewType gets the banner layout; any other type gets a product
        // row.
        if (i == 0) {
            view = inflater.inflate(R.layout.view_broadcast_main_channel, viewGroup, false);
            return new BroadcastHolder(view);
        }
        view = inflater.inflate(R.layout.v3_adapter_mycollectionlist_simple, viewGroup, false);
        return new ProductHolder(view);
    }


    /**
     * Calls resetImage on every collected image view, then empties the list. Rows bound afterwards
     * are collected again.
     */
    public void releaseImages() {
        for (int i = 0; i < this.imageViews.size(); i++) {
            ImageLoadable currImageView = this.imageViews.get(i);
            currImageView.resetImage();
        }
        this.imageViews.clear();
    }


    @Override
    public void onClick(View view) {
        // Only a product row's main layout is registered with this listener. Its tag, set in
        // onBindViewHolder, holds the ProductData.
        if (view.getId() == R.id.linearLayout_main) {
            ProductData productData = (ProductData) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", typeApi);
            bundle.putString("mainId", "" + mainId);
            bundle.putString("password", password);
            bundle.putString("onlyType", onlyType);
            bundle.putInt("adult", productData.adult);
            bundle.putString("channleNameForGA", channelName);

            // CLASSIFICATION and SEARCH pass ecProdUid. Every other typeApi passes productId under
            // the same "productId" key.
            if (typeApi.equalsIgnoreCase("CLASSIFICATION")) {
                bundle.putString("productId", "" + productData.ecProdUid);
            } else if(typeApi.equalsIgnoreCase("SEARCH")){
                bundle.putString("productId", "" + productData.ecProdUid);
                bundle.putString("keyword", keyword);
            }
            else {
                bundle.putString("productId", "" + productData.productId);
            }
            // The context given to the constructor must be an Activity, because the detail screen
            // is started through a cast to Activity with request code 123.
            Intent intent = new Intent();
            intent.setClass(context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 123);

        }
    }

    public final class ProductHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout = null;
        public AsyncImageView imageView = null;
        public TextView priceShowText = null;
        public TextView priceSellText = null;
        public TextView nameText = null;
        public TextView tagText = null;
        public TextView secondTagText = null;
        public ImageView cartButton = null;
        public ImageView soldOutImage = null;
        public TextView nameNoteText = null;
        public TextView discountText = null;
        public final TextView vipQuantityText;

        /**
         * Looks up the row's views once and wires the listeners: the main layout goes to the
         * adapter's onClick, and the cart button gets whatever moreClickListener holds at this
         * moment, possibly null.
         */
        public ProductHolder(View view) {
            super(view);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.linearLayout_main);
            this.imageView = (AsyncImageView) view.findViewById(R.id.asyncImageView1);
            this.priceShowText = (TextView) view.findViewById(R.id.textView_priceshow);
            this.priceSellText = (TextView) view.findViewById(R.id.textView_pricesell);
            this.nameText = (TextView) view.findViewById(R.id.textView_name);
            this.vipQuantityText = (TextView) view.findViewById(R.id.TextView01_vipqt);
            this.tagText = (TextView) view.findViewById(R.id.textView01);
            this.secondTagText = (TextView) view.findViewById(R.id.textView02);
            this.soldOutImage = (ImageView) view.findViewById(R.id.imageView1_sout);
            this.nameNoteText = (TextView) view.findViewById(R.id.textView_name_note);
            this.discountText = (TextView) view.findViewById(R.id.textView_discount);
            this.cartButton = (ImageView) view.findViewById(R.id.imageView03);

            this.mainLayout.setOnClickListener(BroadcastProductAdapter.this);
            this.cartButton.setOnClickListener(BroadcastProductAdapter.this.moreClickListener);
        }
    }

    public final class BroadcastHolder extends RecyclerView.ViewHolder {
        public final View_broadcast broadcastView;
        private final int broadcastWidth;
        private final int broadcastHeight;

        /**
         * Records the banner size from the inflated layout before any bind changes it, so
         * onBindViewHolder can restore it after a collapse.
         */
        public BroadcastHolder(View view) {
            super(view);
            this.broadcastView = (View_broadcast) view.findViewById(R.id.viewbroadcast1);
            ViewGroup.LayoutParams inflatedLp = this.broadcastView.getLayoutParams();
            this.broadcastWidth = inflatedLp.width;
            this.broadcastHeight = inflatedLp.height;
        }
    }

}
