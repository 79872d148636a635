/*
 * Shows a product list led by a broadcast banner at position 0, with each product in a row that
 * has a cart icon. Product rows sit one position after their index in products, so binding
 * subtracts one and removal notifies index+1. A tap opens ACT_detail for the product. A long press
 * asks for confirmation, then deletes the product from favorites through FavoriteDeleter or drops
 * it from the browse footprints. The remaining products are then copied into the cache that
 * matches listType. pendingId carries the chosen product from the long press to removeProduct.
 */
package app.listing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.v3.view.broadcast.View_broadcast;
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import app.dialog.CancelableAlertDialog;
import image.ImageLoadable;
import app.shop2.BrowseListLoader;
import app.shop2.CartListRequest;
import app.shop2.FavoriteDeleter;
import app.shop2.FavoriteProductLoader;
import app.shop2.ProductData;
import app.shop2.ProductDetailInfo;
import app.shop2.RequestCallback;

import org.json.JSONArray;

public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, RequestCallback, View.OnLongClickListener {

    public Context context = null;
    public final ArrayList<ProductData> products = new ArrayList<ProductData>();
    public LayoutInflater inflater = null;
    /**
     * Picks the behaviour for the whole list. "FAVORITEPRODUCTSLIST" and "BROWSE", both compared
     * without case, change the product id sent on tap, the delete path and the cache that is
     * refreshed.
     */
    public final String listType;
    public String password;
    public String onlyType;
    public final String channelName;
    public final int mainId;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();
    public FavoriteDeleter deleteTask;
    /**
     * Uid, as a string, of the product last long-pressed. removeProduct matches on it, possibly
     * well after the dialog has closed.
     */
    public String pendingId = "";
    /**
     * Read once, in each ProductViewHolder constructor. It must be set before holders are created,
     * and changing it later leaves existing holders with the old listener.
     */
    public View.OnClickListener cartClickListener;
    public final ArrayList<ProductDetailInfo> broadcasts;

    public ProductListAdapter(Context context, String typeAPI, int mainId, String channelName,ArrayList broadcasts) {
        this.mainId=mainId;
        listType = typeAPI;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.channelName = channelName;
        this.broadcasts=broadcasts;
    }

    public final class ProductViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout = null;
        public AsyncImageView image = null;
        public TextView nameView = null;
        public TextView priceShowView = null;
        public TextView priceSellView = null;
        public ImageView soldOutIcon = null;
        public ImageView cartIcon = null;
        public TextView discountView = null;
        public final ImageView discountIcon;
        public ProductViewHolder(View itemView) {
            super(itemView);
            layout=(ConstraintLayout)itemView.findViewById(R.id.linearLayout_main);
            View_ConstraintLayoutSquare constraintLayoutSquare = (View_ConstraintLayoutSquare) itemView.findViewById(R.id.relativeLayout1);
            image=(AsyncImageView)itemView.findViewById(R.id.asyncImageView1);
            nameView=(TextView)itemView.findViewById(R.id.textView_name);
            priceShowView=(TextView)itemView.findViewById(R.id.textView_priceshow);
            soldOutIcon=(ImageView)itemView.findViewById(R.id.imageView1_sout);
            discountIcon=(ImageView)itemView.findViewById(R.id.iv_discount);
            discountView=(TextView)itemView.findViewById(R.id.textView_discount);
            cartIcon=(ImageView)itemView.findViewById(R.id.imageView03);
            priceSellView=(TextView)itemView.findViewById(R.id.textView_pricesell);
            priceShowView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            layout.setOnClickListener(ProductListAdapter.this);
            // cartIcon gets its tag, the ProductData, in onBindViewHolder, which gives
            // cartClickListener a way to tell which product was tapped.
            cartIcon.setOnClickListener(cartClickListener);
            layout.setOnLongClickListener(ProductListAdapter.this);
        }
    }

    public final class BroadcastViewHolder extends RecyclerView.ViewHolder {
        public final View_broadcast broadcastView;
        public BroadcastViewHolder(View itemView) {
            super(itemView);
            broadcastView=  (View_broadcast) itemView.findViewById(R.id.viewbroadcast1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the banner row, so an empty product list still shows one row.
        return products.size()+1;
    }

    // Position 0 holds the broadcast banner, the products follow it.
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BroadcastViewHolder){
            BroadcastViewHolder broViewholder=(BroadcastViewHolder)holder;
            View_broadcast broadview = broViewholder.broadcastView;
            // The banner is filled only when there is at least one broadcast and the first one has
            // a non-empty imageUrl. Otherwise its height is set to 1 pixel, so position 0 still
            // exists and every product keeps its offset.
            if (broadcasts != null && broadcasts.size() > 0&&broadcasts.get(0).imageUrl.length()>0) {
                broadview.setVisibility(View.VISIBLE);
                broadview.setItems(broadcasts);
            } else {
                ViewGroup.LayoutParams params = broadview.getLayoutParams();
                params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                params.height=1;
                broadview.setLayoutParams(params);
            }
        }else if(holder instanceof ProductViewHolder){
            // Shifts past the banner: adapter position 3 binds products.get(2).
            int pos=position-1;
            ProductViewHolder viewHolder=(ProductViewHolder)holder;
            imageViews.add(viewHolder.image);
            if (pos < products.size()) {
                ProductData item = products.get(pos);
                // The whole ProductData is the tag here, and onClick and onLongClick cast it back.
                viewHolder.layout.setTag(item);
                viewHolder.nameView.setText(item.productName);
                String s;
                s="" + item.stickerPrice;
                s= UrlUtils.formatPrice(s);
                viewHolder.priceShowView.setText(s);
                s="" + item.discountPrice;
                s= UrlUtils.formatPrice(s);
                SpannableString sp=UrlUtils.formatStrikePrice(context,s);
                viewHolder.priceSellView.setText(sp,TextView.BufferType.SPANNABLE);
                if (item.discountText.trim().length() > 0) {
                    viewHolder.discountIcon.setVisibility(View.VISIBLE);
                    if (item.discountText.contains("\u71b1")){
                        viewHolder.discountView.setText(item.discountText);
                    }else {
                        SpannableString string=UrlUtils.formatDiscount(context,item.discountText);
                        viewHolder.discountView.setText(string, TextView.BufferType.SPANNABLE);
                    }
                } else {
                    viewHolder.discountIcon.setVisibility(View.GONE);
                    viewHolder.discountView.setText("");
                }
                viewHolder.soldOutIcon.setVisibility(View.GONE);
                if (item.soldOut == 1) {
                    viewHolder.soldOutIcon.setVisibility(View.VISIBLE);
                }
                viewHolder.cartIcon.setTag(item);
                viewHolder.image.loadUrl(item.smallImageUrl);
                // defaultFlag is 1 only when modifyCartUids(2, uid) returns something other than
                // -1 and the "islogin" preference is true. It decides the cart icon drawable.
                int slaveId= CartListRequest.modifyCartUids(2, item.ecProdUid);
                if (slaveId != -1) {
                    item.defaultFlag=1;
                } else {
                    item.defaultFlag=0;
                }
                boolean logined = PrefsHelper.getBoolean("islogin", false);
                if (!logined) {
                    item.defaultFlag=0;
                }
                if (item.defaultFlag == 0) {
                    viewHolder.cartIcon.setImageResource(R.drawable.ic_cart_normal);
                } else {
                    viewHolder.cartIcon.setImageResource(R.drawable.ic_cart_active);
                }
                // cartMode is checked after defaultFlag, so modes 0 and 1 always show the normal
                // icon. Mode 4 makes the icon INVISIBLE, which keeps its space in the layout,
                // while any other mode shows it.
                if (item.cartMode == 1 || item.cartMode == 0) {
                    viewHolder.cartIcon.setImageResource(R.drawable.ic_cart_normal);
                }
                if (item.cartMode == 4) {
                    viewHolder.cartIcon.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.cartIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType==0){
            v=inflater.inflate(R.layout.view_broadcast_main_channel, parent, false);
            BroadcastViewHolder viewHolder = new BroadcastViewHolder(v);
            return viewHolder;
        }
        v=inflater.inflate(R.layout.v4_adapter_favorite_single, parent, false);
        RecyclerView.ViewHolder viewHolder = new ProductViewHolder(v);
        return viewHolder;
    }

    @Override
    public void handleResponse(Message message) {

    }

    public final void setProducts(ArrayList<ProductData> productDataArrayList) {
        if(productDataArrayList!=null&&products!=null){
            // oldCount counts the banner row, so it is also the adapter position just past the
            // last old product. Going from 20 to 30 products gives newItems 10 and oldCount 21, so
            // positions 21 to 30 are announced as inserted. Lists with at most 15 old products, or
            // lists that did not grow, get a full notifyDataSetChanged.
            final int newItems=productDataArrayList.size()-products.size();
            final int oldCount=products.size()+1;
            products.clear();
            products.addAll(productDataArrayList);
            if(newItems>0&&oldCount>16){
                notifyItemRangeInserted(oldCount,newItems);
            }else{
                notifyDataSetChanged();
            }
        }
    }

    public final void removeProduct() {
        //remove item
        for (int i = 0; i < products.size(); i++) {
            try {
                ProductData item = (ProductData) products.get(i);
                String idString = item.ecProdUid + "";
                if (idString.equals(pendingId)) {
                    products.remove(i);
                    notifyItemRangeRemoved(i+1, 1);
                    break;
                }
            } catch (Exception e1) {
            }
        }
        // The loader's cache is replaced with the list that is left, for the two list types that
        // have one; other types skip this step.
        if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
            ArrayList<ProductData> cache = (ArrayList) FavoriteProductLoader.productCache.items;
            cache.clear();
            cache.addAll(products);
        } else if (listType.equalsIgnoreCase("BROWSE")) {
            ArrayList<ProductData> cache = (ArrayList) BrowseListLoader.browseData.items;
            cache.clear();
            cache.addAll(products);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linearLayout_main) {
            ProductData product = (ProductData) view.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("typeAPI", listType);
            final String mainIdStr=""+mainId;
            bundle.putString("mainId", mainIdStr);
            bundle.putString("password", password);
            bundle.putString("onlyType", onlyType);
            bundle.putInt("adult", product.adult);
            bundle.putString("channleNameForGA", channelName);
            // Favorite and browse lists send ecProdUid as productId, and every other list type
            // sends productId.
            if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
                bundle.putString("productId", product.ecProdUid + "");
            } else if (listType.equalsIgnoreCase("BROWSE")) {
                bundle.putString("productId", product.ecProdUid + "");
            } else {
                bundle.putString("productId", product.productId + "");
            }
            Intent it = new Intent();
            it.setClass(context, ACT_detail.class);
            it.putExtras(bundle);
            ((Activity) context).startActivityForResult(it, 123);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLayout_main) {
            Object tag = v.getTag();
            final ProductData product = (ProductData) tag;
            // Saved before the dialog opens, because removeProduct runs later, from the dismiss
            // listener or from onError, and finds the product only through pendingId.
            pendingId = "" + product.ecProdUid;
            CancelableAlertDialog dialog = new CancelableAlertDialog(context, null, null, context.getString(R.string.dialog_delete_confirm_content));
            dialog.setButtonTexts(context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface1) {
                    // Deletion runs only when the dialog was dismissed without being cancelled.
                    if (!dialog.cancelled) {
                        //request
                        if (listType.equalsIgnoreCase("FAVORITEPRODUCTSLIST")) {
                            // One FavoriteDeleter is created lazily and reused for later
                            // deletions, with this adapter as its callback.
                            if (deleteTask == null) {
                                deleteTask = new FavoriteDeleter(context, ProductListAdapter.this);
                            }
                            JSONArray array = new JSONArray();
                            array.put(product.ecProdUid);
                            // The deleter is tagged with request id 6042; onError reacts to that
                            // code.
                            deleteTask.requestId = 6042;
                            deleteTask.favoriteUids = array;
                            deleteTask.request();
                        } else if (listType.equalsIgnoreCase("BROWSE")) {
                            JSONArray ids = new JSONArray();
                            ids.put(product.ecProdUid);
                            // Browse history is local, so the footprint is removed and the row is
                            // dropped at once, with no request.
                            PrefsHelper.removeFootprints(ids);
                            removeProduct();
                        }
                    }
                }
            });
            dialog.showDialog();
        }
        // Returning true consumes the long press, so no click is delivered when the finger lifts.
        return true;
    }

    @Override
    public void onError(int code) {
        // Favorites rows are removed only when the deleter reports code 6042 here. handleResponse
        // does nothing.
        if (code == 6042) {
            removeProduct();
        }
    }

    @Override
    public void onStatus(int code) {
    }

    @Override
    public void reload() {
    }

}
