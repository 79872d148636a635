/*
 * Shows a promotion page as a list whose first row is a banner and whose later rows each hold two
 * products, and keeps a running selection priced by the promotion's rule. Add and minus taps go
 * through increaseCount and decreaseCount (or, for products with styles, a picker handled by
 * AddStyleClickListener and RemoveStyleClickListener). These change each product's displayFlag,
 * the adapter's totalCount and selectedItems, then call updateDiscount to reprice. updateDiscount
 * ends in updateDiscountLabels, which writes the bottom bar and sets hasDiscount, the flag the
 * bottom button checks before sending selectedItems to the cart. Count updates write to
 * product.label, which only onBindViewHolder assigns, so a product must be bound before its
 * buttons can change it.
 */
package app.listing.adapter;

import android.graphics.Paint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoadable;
import app.util.BundleUtil;
import app.net.AnalyticsHelper;
import app.product.list.ShoppingCartHandler;
import app.shop2.ProductDetailInfo;
import app.shop2.CartListRequest;
import app.shop2.ProductData;
import app.shop2.MarketingInfo;
import app.shop2.TableData;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.Marketing_detail;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One adapter instance is also the click listener for every product cell and button; onClick tells
 * them apart by view id.
 */
public final class MarketingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Read only when the cart helper is first built in the bottom button's handler, so it must be
     * set before the first submission; later changes do not reach an existing helper.
     */
    public String cartSource;
    public String cartTitle;
    /**
     * Running number of picked pieces across all products, kept in step with the displayFlag
     * changes made by the count methods and both style listeners; updateDiscount reads it to pick
     * a tier.
     */
    public int totalCount = 0;
    public Context context = null;
    /**
     * Raw list of ProductData, cast on read. Row r (r >= 1) shows entries 2(r-1) and 2(r-1)+1.
     */
    public final ArrayList items = new ArrayList();
    public LayoutInflater inflater = null;
    /**
     * Both image views of a product row are appended on every bind, so a recycled holder's views
     * are added again each time it is rebound.
     */
    public final ArrayList<ImageLoadable> imageTargets = new ArrayList();
    /**
     * Products currently counted into the price; updateDiscount walks this list. The cart helper
     * is given this same list object, so a submission sees the selection as it is at that moment.
     */
    public final ArrayList<ProductData> selectedItems = new ArrayList();
    /**
     * Used only as the marketing id in the analytics parameters sent when a product cell is
     * tapped.
     */
    public final int marketingId;
    /**
     * The bottom-bar labels are looked up once in the constructor from the view passed in and
     * rewritten after every count change.
     */
    public final TextView totalCountText;
    public final TextView savingText;
    public final TextView finalPriceText;
    /**
     * Passed to the cart helper as its list type; the comparison during binding does not affect
     * what is shown.
     */
    public final String memberType;
    /**
     * Its type picks the pricing branch in updateDiscount, its conditions list holds the tiers,
     * and its id and shoppingUrl go to the cart helper.
     */
    public final MarketingInfo promotion;
    /**
     * Used in the analytics page path and title when a product cell is tapped.
     */
    public final String pageTitle;
    /**
     * Banner entries for row 0; the banner is shown only if the first entry has a non-empty image
     * URL.
     */
    public final ArrayList<ProductDetailInfo> broadcastList;
    public final String broadcastTitle;
    /**
     * Created on first use and reused for every picker; setItems replaces both the entries and the
     * listener before each show.
     */
    public AlertDialog.Builder dialogBuilder = null;

    /**
     * Built lazily on the first cart submission with the fields the adapter holds at that moment.
     */
    public ShoppingCartHandler cartHelper;
    /**
     * Set only by updateDiscountLabels and reset; the bottom button submits to the cart only while
     * it is true.
     */
    public boolean hasDiscount = false;
    /**
     * Entries of the picker last shown. RemoveStyleClickListener reads it by the tapped index, so
     * it must still hold that picker's names when the tap arrives.
     */
    public String[] itemNames;

    /**
     * One row of two product cells, left and right, each with a container, image, name, list
     * price, sale price, count text and add and minus buttons.
     */
    public final class ProductHolder extends RecyclerView.ViewHolder {
        public final LinearLayout leftContainer;
        public final AsyncImageView leftImage;
        public final TextView leftName;
        public final TextView leftPriceShow;
        public final TextView leftPriceSell;
        public final TextView leftCountText;
        public final ImageView addLeft;
        public final ImageView minusLeft;
        public final LinearLayout rightContainer;
        public final AsyncImageView rightImage;
        public final TextView rightName;
        public final TextView rightPriceShow;
        public final TextView rightPriceSell;
        public final TextView rightCountText;
        public final ImageView addRight;
        public final ImageView minusRight;

        public ProductHolder(View rootView) {
            super(rootView);
            addLeft = rootView.findViewById(R.id.add);
            minusLeft = rootView.findViewById(R.id.minus);

            leftContainer = rootView.findViewById(R.id.linearLayout_left);
            LinearLayout leftTextContainer = rootView.findViewById(R.id.LinearLayoutLeft1);
            leftImage = rootView.findViewById(R.id.asyncImageView_left);
            leftPriceShow = rootView.findViewById(R.id.textView_priceshow_left);
            leftPriceSell = rootView.findViewById(R.id.textView_pricesell_left);
            leftName = rootView.findViewById(R.id.textView_name_left);
            leftCountText = rootView.findViewById(R.id.textView02_left);

            addRight = rootView.findViewById(R.id.add_right);
            minusRight = rootView.findViewById(R.id.minus_right);

            rightContainer  = rootView.findViewById(R.id.linearLayout_right);
            LinearLayout rightTextContainer = rootView.findViewById(R.id.LinearLayouRight1);
            rightImage = rootView.findViewById(R.id.asyncImageView_right);
            rightPriceShow = rootView.findViewById(R.id.textView_priceshow_right);
            rightPriceSell = rootView.findViewById(R.id.textView_pricesell_right);
            rightName = rootView.findViewById(R.id.textView_name_right);
            rightCountText = rootView.findViewById(R.id.textView02_right);

            // These six views are told apart by id in onClick, which takes the product from the
            // view tag that onBindViewHolder sets.
            leftContainer.setOnClickListener(MarketingAdapter.this);
            rightContainer.setOnClickListener(MarketingAdapter.this);
            addRight.setOnClickListener(MarketingAdapter.this);
            minusRight.setOnClickListener(MarketingAdapter.this);
            addLeft.setOnClickListener(MarketingAdapter.this);
            minusLeft.setOnClickListener(MarketingAdapter.this);
        }
    }

    /**
     * Holder for row 0, which shows the banner and its title.
     */
    public final class BroadcastHolder extends RecyclerView.ViewHolder {
        public final View_broadcast broadcastView;
        public final TextView titleText;

        public BroadcastHolder(View rootView) {
            super(rootView);
            titleText = rootView.findViewById(R.id.lazyLoadingImageView2_TV);
            broadcastView = rootView.findViewById(R.id.viewbroadcast1);
        }
    }

    /**
     * bottomView must contain the three bottom-bar text views and the button layout looked up
     * below; cartTitle and cartSource are not set here and stay null until assigned.
     */
    public MarketingAdapter(Context context, String memberType, int marketingId, String marketingName, View bottomView, MarketingInfo marketingPromotion, ArrayList<ProductDetailInfo> broadcastList, String broadcastTitle) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.memberType = memberType;
        totalCountText = bottomView.findViewById(R.id.textView2);
        savingText = bottomView.findViewById(R.id.textView3);
        finalPriceText = bottomView.findViewById(R.id.textView4);

        LinearLayout putLayout = bottomView.findViewById(R.id.LinearLayout01_put);
        // Hands the selection to the cart once the promotion applies, otherwise tells the user why not
        putLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MarketingAdapter adapter = MarketingAdapter.this;
                // hasDiscount reflects the last updateDiscountLabels call, so the cart is reached
                // only when the current selection meets a tier.
                if (adapter.hasDiscount) {
                    if (adapter.cartHelper == null) {
                        adapter.cartHelper = new ShoppingCartHandler(adapter.context);
                        ShoppingCartHandler helper = adapter.cartHelper;
                        helper.listType = adapter.memberType;
                        helper.label = adapter.cartTitle;
                        helper.source = adapter.cartSource;
                        // The helper keeps the adapter's own list, not a copy, so later picks are
                        // seen by later submissions.
                        helper.products = adapter.selectedItems;
                        helper.cartUrl = adapter.promotion.shoppingUrl;
                    }
                    ShoppingCartHandler helper = adapter.cartHelper;
                    int promotionNo = adapter.promotion.id;
                    // Submission happens only when checkLogin returns true; otherwise nothing is
                    // sent from here.
                    if (helper.checkLogin()) {
                        helper.actionType = 2;
                        helper.submitCartRequest(promotionNo, promotionNo, null);
                    }
                } else if (adapter.promotion.conditions.size() != 0 && adapter.totalCount >= adapter.promotion.conditions.get(0).quantityThreshold) {
                    adapter.showToast(String.format(adapter.context.getString(R.string.toast_buying_not_enough),
                            Integer.valueOf(adapter.promotion.conditions.get(0).quantityThreshold)));
                } else {
                    adapter.showToast(adapter.context.getString(R.string.toast_keep_shopping));
                }
            }
        });
        selectedItems.clear();

        this.promotion = marketingPromotion;
        this.marketingId = marketingId;
        this.broadcastList = broadcastList;
        this.broadcastTitle = broadcastTitle;
        this.pageTitle = marketingName;
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final int getItemCount() {
        // Products are laid out two per row, rounded up, plus the banner row. Example: 5 products
        // give 3 product rows and 4 rows in all; an empty list gives only the banner row.
        int count;

        if (items.size() % 2 == 0) {
            count = items.size() / 2;
        } else {
            count = items.size() / 2 + 1;
        }

        return count + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the banner; every other type is a product row.
        if (viewType == 0) {
            View view = inflater.inflate(com.solnonia.pt.eccart.R.layout.view_broadcast_marketing, parent, false);
            return new BroadcastHolder(view);
        }
        else {
            View view = inflater.inflate(com.solnonia.pt.eccart.R.layout.v3_adapter_marketinglist_double, parent, false);
            return new ProductHolder(view);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the first position is the banner, so product row r shows products 2(r-1) and
        // 2(r-1)+1.
        if (position == 0) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.context;
        ArrayList products = this.items;
        if(viewHolder instanceof BroadcastHolder) {
            //item為0，顯示「廣告」
            BroadcastHolder holder = (BroadcastHolder)viewHolder;
            View_broadcast broadcastView = holder.broadcastView;
            ArrayList<ProductDetailInfo> items = broadcastList;

            // Without a usable first banner entry the banner is shrunk to 1 pixel high rather than
            // hidden, and the title is still set below.
            if (items != null && items.size() > 0 && items.get(0).imageUrl.length() > 0) {
                broadcastView.setVisibility(View.VISIBLE);
                broadcastView.setItems(items);
                broadcastView.scheduleAutoScroll(true);
            } else {
                ViewGroup.LayoutParams params = broadcastView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = 1;
                broadcastView.setLayoutParams(params);
            }
            TextView titleView = holder.titleText;
            titleView.setText(this.broadcastTitle);
        }
        else if(viewHolder instanceof ProductHolder) {
            //item不為0，顯示「商品」
            position--;
            ProductHolder holder = (ProductHolder)viewHolder;
            TextView rightCountText = holder.rightCountText;
            LinearLayout leftContainer = holder.leftContainer;
            // 16: strike-through for the list price
            TextView leftShowText = holder.leftPriceShow;
            leftShowText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            LinearLayout rightContainer = holder.rightContainer;
            TextView rightPriceShowText = holder.rightPriceShow;
            rightPriceShowText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            ArrayList<ImageLoadable> imageTargets = this.imageTargets;
            // Both image views are recorded even when a cell later turns out empty.
            imageTargets.add(holder.leftImage);
            imageTargets.add(holder.rightImage);

            //bindLeftData
            try {
                // position already had the banner row taken off; doubling it gives the left
                // product's index. Example: row 3 becomes 2, then index 4, with the right product
                // at 5.
                position *= 2;
                // The raw list is cast on read; an out-of-range index or a wrong element type
                // throws and is caught below, hiding the left cell.
                ProductData product = (ProductData) products.get(position);
                holder.addLeft.setTag(product);
                holder.minusLeft.setTag(product);
                TextView leftCountText = holder.leftCountText;
                // label follows the most recent bind, so count changes from the buttons and the
                // pickers go to the cell that last showed this product.
                product.label = leftCountText;
                // A count of zero shows no text instead of a zero count.
                if (product.displayFlag == 0) {
                    leftCountText.setText("");
                } else {
                    StringBuilder textBuilder = new StringBuilder();
                    textBuilder.append("已選擇");
                    int count = product.displayFlag;
                    textBuilder.append(count).append("件");
                    leftCountText.setText(textBuilder.toString());
                }

                leftContainer.setVisibility(View.VISIBLE);
                leftContainer.setTag(product);
                AsyncImageView imageView = holder.leftImage;
                imageView.loadUrl(product.smallImageUrl);
                holder.leftName.setText(product.productName);
                // stickerPrice is shown struck through as the list price and discountPrice as the
                // sale price; updateDiscount prices selections from discountPrice.
                leftShowText.setText(UrlUtils.formatPrice(product.stickerPrice + ""));
                TextView saleText = holder.leftPriceSell;
                saleText.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(product.discountPrice + "")), TextView.BufferType.SPANNABLE);

                // result unused; VIP lists take the same path
                this.memberType.equalsIgnoreCase("MEMBERVIPPRODUCTS");
                // defaultFlag becomes 1 when this lookup returns anything other than -1, then is
                // forced back to 0 below when the stored login flag is false or absent.
                int cartId = CartListRequest.modifyCartUids(2, product.ecProdUid);
                if (cartId != -1) {
                    product.defaultFlag = 1;
                } else {
                    product.defaultFlag = 0;
                }

                boolean isLogin = PrefsHelper.getBoolean("islogin", false);
                if (!isLogin) {
                    product.defaultFlag = 0;
                }
            } catch (Exception e) {
                // Any failure while binding the left cell hides it but keeps the row's place in
                // the list.
                leftContainer.setVisibility(View.INVISIBLE);
            }

            // Moves to the right product's index; with an odd product count the last row has no
            // right product. Example: 5 products, row 3, right index 5 is not below 5, so the
            // right cell is hidden.
            position++;
            if (position >= products.size()) {
                rightContainer.setVisibility(View.INVISIBLE);
                return;
            }
            //bindRightData
            try {
                // The right cell is bound exactly like the left one, with its own buttons, label
                // and container tag.
                ProductData product = (ProductData) products.get(position);
                product.label = rightCountText;
                holder.addRight.setTag(product);
                holder.minusRight.setTag(product);
                if (product.displayFlag == 0) {
                    rightCountText.setText("");
                } else {
                    StringBuilder txtBuilder = new StringBuilder();
                    txtBuilder.append("已選擇");
                    int selectCount = product.displayFlag;
                    txtBuilder.append(selectCount).append("件");
                    rightCountText.setText(txtBuilder.toString());
                }

                rightContainer.setVisibility(View.VISIBLE);
                rightContainer.setTag(product);
                AsyncImageView rightImageView = holder.rightImage;
                rightImageView.loadUrl(product.smallImageUrl);
                TextView nameText = holder.rightName;
                nameText.setText(product.productName);
                TextView rightShowText = holder.rightPriceShow;
                rightShowText.setText(UrlUtils.formatPrice(product.stickerPrice + ""));

                TextView rightSaleText = holder.rightPriceSell;
                rightSaleText.setText(UrlUtils.toPriceSpannable(context, UrlUtils.formatPrice(product.discountPrice + "")), TextView.BufferType.SPANNABLE);

                // result unused; VIP lists take the same path
                this.memberType.equalsIgnoreCase("MEMBERVIPPRODUCTS");
                int cartId = CartListRequest.modifyCartUids(2, product.ecProdUid);
                if (cartId != -1) {
                    product.defaultFlag = 1;
                } else {
                    product.defaultFlag = 0;
                }

                boolean isLogin = PrefsHelper.getBoolean("islogin", false);
                if (!isLogin) {
                    product.defaultFlag = 0;
                }
            } catch (Exception e) {
                // A failure here hides only the right cell; the left cell stays as bound.
                rightContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        ProductData product;
        int id = view.getId();
        // Taps on a product cell open the detail page; taps on the four add or minus buttons
        // change counts; any other id does nothing.
        if (id != R.id.linearLayout_right && id != R.id.linearLayout_left) {
            if (id == R.id.add) {
                product = (ProductData)view.getTag();
                this.increaseCount(product);
            } else if (id == R.id.add_right) {
                product = (ProductData)view.getTag();
                this.increaseCount(product);
            } else if (id == R.id.minus) {
                product = (ProductData)view.getTag();
                this.decreaseCount(product);
            } else if (id == R.id.minus_right) {
                product = (ProductData)view.getTag();
                this.decreaseCount(product);
            }
        } else {
            product = (ProductData)view.getTag();
            // The analytics parameter map belongs to the shared manager, so it is filled, turned
            // into the page-view query, queued and then cleared so the next event starts empty.
            GAManager manager = GAManager.peekInstance();
            String productId = "" + product.productId;
            String marketingIdText = "" + this.marketingId;
            LinkedHashMap params = manager.params;
            StringBuilder pageBuilder = new StringBuilder("MarketingDetailView/title=");
            String title = this.pageTitle;
            params.put("GaPage", BundleUtil.concat(pageBuilder, title, "/prod_no=", productId));
            params.put("GaProductid", productId);
            params.put("GaMarketingid", marketingIdText);
            params.put("GaMarketingtitle", title);
            AnalyticsHelper.sendPageView();
            manager.enqueueUrl("https://gateway.shop.example/gateway/app/ga/pageview" + manager.buildQuery(params));
            params.clear();
            // The detail screen gets the product's description URL and subtitle; the cast below
            // requires the adapter's context to be an Activity.
            Bundle bundle = new Bundle();
            bundle.putString("url", product.descriptionUrl);
            bundle.putString("title", product.subtitle);
            Intent intent = new Intent();
            Context context = this.context;
            intent.setClass(context, Marketing_detail.class);
            intent.putExtras(bundle);
            ((Activity)context).startActivity(intent);
        }

    }
    /**
     * Products with styles (tagHolder.styles non-empty) open a picker, and AddStyleClickListener does
     * the counting. Other products go up by one until quantityLimit, after which a toast is shown.
     */
    public final void increaseCount(ProductData product) {
        // The picker lists every style in order, so the tapped index is also the style's index,
        // which AddStyleClickListener relies on.
        if (product.tagHolder.styles.size() > 0) {
            this.itemNames = new String[product.tagHolder.styles.size()];

            for(int i = 0; i < product.tagHolder.styles.size(); ++i) {
                String[] names = this.itemNames;
                TableData style = product.tagHolder.styles.get(i);
                names[i] = style.subtitle;
            }

            if (this.dialogBuilder == null) {
                this.dialogBuilder = new AlertDialog.Builder(this.context);
            }

            // A new listener bound to this product replaces the previous one on the shared builder
            // before showing.
            this.dialogBuilder.setItems(this.itemNames, new AddStyleClickListener(this, product));
            this.dialogBuilder.show();
        } else {
            String msg;
            // Example: with a quantityLimit of 2, taps take the count from 0 to 1 to 2, and the
            // third tap only shows the limit toast.
            if (product.displayFlag < product.quantityLimit) {
                ++product.displayFlag;

                ArrayList<ProductData> selected = this.selectedItems;
                // A product is listed once no matter how many pieces are picked; its count is
                // carried by displayFlag.
                if (selected.indexOf(product) < 0) {
                    selected.add(product);
                }

                ++this.totalCount;
                // The product count and totalCount are raised first because updateDiscount reads
                // both.
                this.updateDiscount();
                msg = "已選擇" + product.displayFlag + "件";
                // label is set only by onBindViewHolder, so this needs a product that has been
                // bound.
                product.label.setText(msg);
            } else {
                msg = this.context.getString(R.string.toast_number_on_limit);
                this.showToast(msg);
            }

            // The total label is rewritten on both branches, including when the limit was reached.
            String countText = "共" + this.totalCount + "件";
            this.totalCountText.setText(countText);
        }

    }
    /**
     * Nothing happens at a count of zero. For products with styles, the picker lists only styles
     * with a nonzero count, shown as "name(已選N件)", so its positions no longer match tagHolder.styles.
     */
    public final void decreaseCount(ProductData product) {
        // A product with nothing picked is ignored, so counts never go below zero from this path.
        if (product.displayFlag > 0) {
            if (product.tagHolder.styles.size() > 0) {
                ArrayList<String> names = new ArrayList();

                for(int i = 0; i < product.tagHolder.styles.size(); ++i) {
                    TableData style = product.tagHolder.styles.get(i);
                    // Styles with no picks are left out, so picker positions can differ from style
                    // positions.
                    if (style.pickCount > 0) {
                        names.add(product.tagHolder.styles.get(i).subtitle + "(已選"
                                + product.tagHolder.styles.get(i).pickCount + "件)");
                    }
                }

                // Replacing itemNames here is what RemoveStyleClickListener reads when the tap
                // arrives.
                this.itemNames = new String[names.size()];
                names.toArray(this.itemNames);
                if (this.dialogBuilder == null) {
                    this.dialogBuilder = new AlertDialog.Builder(this.context);
                }

                this.dialogBuilder.setItems(this.itemNames, new RemoveStyleClickListener(this, product));
                this.dialogBuilder.show();
            } else {
                // totalCount and displayFlag drop together so updateDiscount sees matching
                // numbers.
                --this.totalCount;
                --product.displayFlag;

                ArrayList<ProductData> selected = this.selectedItems;
                // The product is made sure to be listed before repricing; at zero it adds nothing
                // to the total and is removed right after.
                if (selected.indexOf(product) < 0) {
                    selected.add(product);
                }

                this.updateDiscount();
                String countText = "共" + this.totalCount + "件";
                this.totalCountText.setText(countText);
                // At zero the label is cleared and the product leaves selectedItems, so later
                // repricing no longer walks it.
                if (product.displayFlag == 0) {
                    product.label.setText("");
                    selected.remove(product);
                } else {
                    countText = "已選擇" + product.displayFlag + "件";
                    product.label.setText(countText);
                }

            }
        }
    }
    /**
     * Assumes the new list extends the current one. Growth inserts the new rows after the
     * existing ones; anything else redraws everything. Example: 4 products (rows 1 and 2) growing
     * to 10 inserts 3 rows starting at row 3; 5 products growing to 10 refreshes row 3 and inserts
     * 2 rows at row 4.
     */
    public final void setItems(ArrayList<ProductData> list) {
        // A null list is ignored; the current items are replaced only after the row numbers are
        // worked out from the old size.
        if (list != null && this.items != null) {
            ArrayList current = this.items;
            int insertedRows;
            // Number of new product rows. Example: 4 products growing to 9 is an odd growth from
            // an even size, so 5 / 2 + 1 = 3 rows are inserted, starting at row 5 / 2 + 1 = 3.
            if (list.size() - current.size() < 0 || (list.size() - current.size()) % 2 == 0 || current.size() % 2 != 0) {
                insertedRows = (list.size() - current.size()) / 2;
            } else {
                insertedRows = (list.size() - current.size()) / 2 + 1;
            }

            // row 0 is the broadcast header
            int startRow = (current.size() + 1) / 2 + 1;
            // With an odd old size the last row had an empty right cell that the new list fills,
            // so that row is refreshed as well.
            boolean lastRowGrows = current.size() % 2 != 0;
            this.items.clear();
            this.items.addAll(list);
            // No growth, including a shrink or the same size, falls back to redrawing every row.
            if (insertedRows <= 0) {
                this.notifyDataSetChanged();
            } else {
                if (lastRowGrows) {
                    this.notifyItemChanged(startRow - 1);
                }
                this.notifyItemRangeInserted(startRow, insertedRows);
            }
        }

    }
    /**
     * Resets the running total, the selection list, hasDiscount and the bottom-bar labels; product
     * displayFlag and style pickCount values, and the cell labels, are not touched here.
     */
    public final void reset() {
        this.totalCount = 0;
        this.savingText.setText("現省＄0");
        String countText = "共" + this.totalCount + "件";
        this.totalCountText.setText(countText);
        this.finalPriceText.setText("未達優惠條件");
        this.selectedItems.clear();
        this.hasDiscount = false;
    }

    public final void updateDiscount() {
        // Full price of the selection: each selected product's discountPrice times its
        // displayFlag, summed.
        int total = 0;

        for(int i = 0; i < this.selectedItems.size(); ++i) {
            int price = Integer.valueOf(this.selectedItems.get(i).discountPrice);
            total += price * this.selectedItems.get(i).displayFlag;
        }

        int promoType = this.promotion.type;

        // Types 11, 13, 14 and 15 each compute a final price; any other type leaves the labels and
        // hasDiscount as they were.
        switch(promoType) {
            case 11: {
                // rate discount when the count is a multiple of the first tier
                int finalPrice = 0;
                boolean hasDiscount = true;
                // Example for type 11: a threshold of 2, discountPct 0.8 and a total of 1000 give
                // 800 at 4 pieces, while 3 pieces gives 3 % 2 = 1 and no discount. This needs at
                // least one tier.
                if (this.totalCount % this.promotion.conditions.get(0).quantityThreshold == 0) {
                    // The small offset is added before rounding, so a product that lands a hair
                    // below .5 still rounds up.
                    double discounted = 1.0E-6D + (double)total * this.promotion.conditions.get(0).discountPct;
                    finalPrice = (int)Math.round(discounted);
                } else {
                    hasDiscount = false;
                }

                this.updateDiscountLabels(finalPrice, total, hasDiscount);
                return;
            }
            case 13: {
                // fixed amount off from the highest tier reached
                for(int i = 0; i < this.promotion.conditions.size(); ++i) {
                    if (this.totalCount < this.promotion.conditions.get(i).quantityThreshold) {
                        int reduced = 0;
                        boolean r = true;
                        if (i > 0) {
                            reduced = total - this.promotion.conditions.get(i - 1).discountAmount;
                        } else {
                            r = false;
                        }

                        this.updateDiscountLabels(reduced, total, r);
                        return;
                    }

                    // The price for the tier just reached; it is used if the next tier is not
                    // reached or if this is the last tier.
                    int newPrice = total - this.promotion.conditions.get(i).discountAmount;
                    if (this.totalCount >= this.promotion.conditions.get(i).quantityThreshold && i + 1 < this.promotion.conditions.size() && this.totalCount < this.promotion.conditions.get(i + 1).quantityThreshold) {
                        this.updateDiscountLabels(newPrice, total, true);
                        return;
                    }

                    if (i + 1 >= this.promotion.conditions.size()) {
                        this.updateDiscountLabels(newPrice, total, true);
                        return;
                    }
                }

                return;
            }
            case 14: {
                // rate discount from the highest tier reached
                for(int i = 0; i < this.promotion.conditions.size(); ++i) {
                    if (this.totalCount < this.promotion.conditions.get(i).quantityThreshold) {
                        int finalPrice = 0;
                        boolean hasDiscount = true;
                        if (i > 0) {
                            double discounted = 1.0E-6D + (double)total * this.promotion.conditions.get(i - 1).discountPct;
                            finalPrice = (int)Math.round(discounted);
                        } else {
                            hasDiscount = false;
                        }

                        this.updateDiscountLabels(finalPrice, total, hasDiscount);
                        return;
                    }

                    double discounted = 1.0E-6D + (double)total * this.promotion.conditions.get(i).discountPct;
                    int tierPrice = (int)Math.round(discounted);
                    if (this.totalCount >= this.promotion.conditions.get(i).quantityThreshold && i + 1 < this.promotion.conditions.size() && this.totalCount < this.promotion.conditions.get(i + 1).quantityThreshold) {
                        this.updateDiscountLabels(tierPrice, total, true);
                        return;
                    }

                    if (i + 1 >= this.promotion.conditions.size()) {
                        this.updateDiscountLabels(tierPrice, total, true);
                        return;
                    }
                }

                return;
            }
            case 15: {
                // fixed price per full set of the first tier's count
                int finalPrice = 0;
                boolean hasDiscount = true;
                // Example for type 15: a threshold of 3 with specialAmount 500 gives 2 sets and a
                // final price of 1000 at 6 pieces; 7 pieces is not a multiple, so no discount.
                if (this.totalCount % this.promotion.conditions.get(0).quantityThreshold == 0) {
                    int sets = this.totalCount / this.promotion.conditions.get(0).quantityThreshold;
                    finalPrice = sets * this.promotion.conditions.get(0).specialAmount;
                } else {
                    hasDiscount = false;
                }

                this.updateDiscountLabels(finalPrice, total, hasDiscount);
                return;
            }
            default:
        }
    }

    public final void updateDiscountLabels(int final_price, int total, boolean flag) {
        TextView label;
        // A rule that matched still shows no discount when nothing is picked, since 0 is a
        // multiple of any threshold.
        if (flag && this.totalCount > 0) {
            this.hasDiscount = true;
            label = this.finalPriceText;
            label.setText("折後價" + UrlUtils.formatPrice(final_price + ""));
            label = this.savingText;
            // The saving is the full price minus the final price. Example: 1000 and 800 show a
            // saving of 200.
            int saved = total - final_price;
            label.setText("現省" + UrlUtils.formatPrice(saved + ""));
        } else {
            String text;
            // Clearing hasDiscount here is what stops the bottom button from submitting to the
            // cart.
            this.hasDiscount = false;
            label = this.savingText;
            text = "現省＄0";
            label.setText(text);
            label = this.finalPriceText;
            text = "未達優惠條件";
            label.setText(text);
        }

    }

    /**
     * Short toast centred on screen, used for every limit and condition message in this adapter.
     */
    public final void showToast(String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
