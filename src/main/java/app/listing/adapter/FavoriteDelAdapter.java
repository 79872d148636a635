/*
 * Shows a product list in which the user picks products, probably for deletion, by tapping rows
 * that toggle a checkbox. setData replaces the items, sets every checkbox to unchecked and empties
 * the two selection arrays. onBindViewHolder draws each row from its ProductData and its entry in
 * checkStates. onClick flips that entry and adds the product to, or drops it from, selectedIds and
 * selectedPositions. checkStates and both selection arrays stay null until setData runs, so it
 * must be called before any row is bound or tapped.
 */
package app.listing.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;
import app.shop2.CartListRequest;
import app.shop2.ProductData;

import org.json.JSONArray;
import org.json.JSONException;

public final class FavoriteDelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context = null;
    /**
     * Raw list; every element is read back as ProductData, both in onBindViewHolder and in
     * onClick.
     */
    public final ArrayList items = new ArrayList();
    public LayoutInflater inflater = null;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();
    /**
     * Kept parallel with selectedIds: entry i here is the adapter position of the product whose
     * uid is entry i there. Both start empty in setData and are changed only together in onClick.
     */
    public JSONArray selectedPositions = null;
    public JSONArray selectedIds = null;
    /**
     * One entry per item, at the same index: 1 means checked and 0 means unchecked. onClick flips
     * only these two values.
     */
    public ArrayList<Integer> checkStates;

    public FavoriteDelAdapter(Context con) {
        context = con;
        inflater = LayoutInflater.from(context);
    }

    public final class FavoriteDelViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout = null;
        public AsyncImageView image = null;
        public TextView nameView = null;
        public TextView priceShowView = null;
        public TextView priceSellView = null;
        public ImageView soldOutIcon = null;
        public final ImageView discountIcon;
        public TextView discountView = null;
        public final ImageView chooseIcon;
        public FavoriteDelViewHolder(View itemView) {
            super(itemView);
            layout=(ConstraintLayout) itemView.findViewById(R.id.linearLayout_main);
            View_ConstraintLayoutSquare constraintLayoutSquare = (View_ConstraintLayoutSquare) itemView.findViewById(R.id.relativeLayout1);
            image=(AsyncImageView) itemView.findViewById(R.id.asyncImageView1);
            nameView=(TextView) itemView.findViewById(R.id.textView_name);
            priceShowView=(TextView) itemView.findViewById(R.id.textView_priceshow);
            soldOutIcon=(ImageView)itemView.findViewById(R.id.imageView1_sout);
            discountIcon=(ImageView)itemView.findViewById(R.id.iv_discount);
            discountView=(TextView) itemView.findViewById(R.id.textView_discount);
            priceSellView=(TextView) itemView.findViewById(R.id.textView_pricesell);
            chooseIcon=(ImageView) itemView.findViewById(R.id.iv_choose);
            priceShowView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Every row shares this adapter as its click listener. The row is identified by the
            // position that onBindViewHolder stores in the layout's tag.
            layout.setOnClickListener(FavoriteDelAdapter.this);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FavoriteDelViewHolder) {
            FavoriteDelViewHolder viewHolder = (FavoriteDelViewHolder) holder;
            // Reads checkStates by adapter position, so the list must hold an entry for every
            // item, as setData provides.
            if (checkStates.get(position) == 1) {
                viewHolder.chooseIcon.setImageResource(R.drawable.ic_checkbox_active);
            } else {
                viewHolder.chooseIcon.setImageResource(R.drawable.ic_checkbox_normal);
            }
            imageViews.add(viewHolder.image);
            if (position < items.size()) {
                ProductData item = (ProductData) items.get(position);
                // The position is stored as the tag so that onClick can parse it back and index
                // items and checkStates.
                viewHolder.layout.setTag(position);
                viewHolder.nameView.setText(item.productName);
                String s;
                s="" + item.stickerPrice;
                s= UrlUtils.formatPrice(s);
                viewHolder.priceShowView.setText(s);
                s="" + item.discountPrice;
                s= UrlUtils.formatPrice(s);
                SpannableString sp=UrlUtils.formatStrikePrice(context,s);
                viewHolder.priceSellView.setText(sp,TextView.BufferType.SPANNABLE);
                // Discount text that is empty or only whitespace hides the icon and clears the
                // label. Text containing the one character tested below is shown as it is, and any
                // other text goes through formatDiscount as a spannable.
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
                // Holders are reused, so the sold-out icon is hidden first and shown again only
                // when soldOut is 1.
                viewHolder.soldOutIcon.setVisibility(View.GONE);
                if (item.soldOut == 1) {
                    viewHolder.soldOutIcon.setVisibility(View.VISIBLE);
                }
                viewHolder.image.loadUrl(item.smallImageUrl);
                // defaultFlag is written back onto the item. It becomes 1 only when
                // modifyCartUids(2, uid) returns something other than -1 and the "islogin"
                // preference is true, and 0 otherwise.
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

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.v4_adapter_favorite_del_single, parent, false);
        RecyclerView.ViewHolder viewHolder = new FavoriteDelViewHolder(v);
        return viewHolder;
    }

    public final void setData(ArrayList<ProductData> productDataArrayList) {
        items.clear();
        items.addAll(productDataArrayList);
        final int count=items.size();
        notifyItemRangeRemoved(0, count);
        notifyItemRangeInserted(0,items.size());
        // New, empty selection arrays match the all-zero checkStates built below, so after each
        // setData nothing is selected.
        selectedIds = new JSONArray();
        selectedPositions = new JSONArray();
        checkStates = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            checkStates.add(i, 0);
        }
    }


    @Override
    public void onClick(View view) {
        // The tag holds the position set in onBindViewHolder, so toString and parseInt turn it
        // back into an int index.
        int pos = Integer.parseInt(view.getTag().toString());
        if (checkStates.get(pos) == 0) {
            checkStates.set(pos, 1);
        } else if (checkStates.get(pos) == 1) {
            checkStates.set(pos, 0);
        }
        ProductData product = (ProductData) items.get(pos);
        final int prodId=product.ecProdUid;
        boolean find=false;
        final int len = selectedIds.length();
        // The string test only screens candidates: with selectedIds [123], a uid of 12 also
        // matches "[123]". The loop then finds no equal entry, find stays false and 12 is
        // appended.
        String ids=selectedIds.toString();
        // Toggle the product in the selection: drop it if present, otherwise add it.
        if(ids.contains(prodId + "")){
            for (int i=0;i<len;i++) {
                try {
                    final int id2=(int)selectedIds.get(i);
                    if (id2 == prodId) {
                        find=true;
                        // Removing the same index from both arrays keeps uid and position paired.
                        // The break stops at the first match, since the list holds each uid at
                        // most once.
                        selectedIds.remove(i);
                        selectedPositions.remove(i);
                        break;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if(!find){
            selectedIds.put(prodId);
            selectedPositions.put(pos);
        }
        // Only the tapped row is rebound, which redraws its checkbox from the updated checkStates.
        notifyItemRangeChanged(pos,1);
    }

}
