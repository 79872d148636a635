/*
 * Shows promotion items in square-imaged rows with prices, a discount label and a stock bar, and
 * opens ACT_detail when a row is tapped. The constructor works out one shared image size and looks
 * up the "index_promotion" tab once. Each holder reads that tab to choose how its stock bar and
 * title look, so this is fixed when the holder is created. onBindViewHolder fills a row and stores
 * its position as a tag, and onClick reads that tag to pick the promotion sent to the detail
 * screen.
 */
package app.listing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;
import app.shop2.HomeTabLoader;
import app.shop2.HomeTabLoader.TabItem;
import app.shop2.PromotionListLoader.PromotionItem;

public final class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context = null;
    public LayoutInflater inflater = null;
    public final LinearLayout.LayoutParams imageParams;
    /**
     * The list passed to the constructor is kept as it is, not copied, so changes to it show up in
     * getItemCount and in binding.
     */
    public ArrayList<PromotionItem> promotions = new ArrayList<PromotionItem>();
    public final ArrayList<ImageLoadable> imageViews = new ArrayList<ImageLoadable>();
    public final TabItem stockInfo;

    public PromotionAdapter(Context context, ArrayList items) {
        promotions = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        int width = WebDataCleaner.count;
        // Treats WebDataCleaner.count as a width, with integer division: a width of 1080 gives 540
        // - 154 = 386, so every image is 386 by 386.
        int size = width / 2 - width / 7;
        imageParams = new LinearLayout.LayoutParams(size, size);
        // May be null; holders then take the else branch and show the stock bar.
        stockInfo=new HomeTabLoader(context).findTabByType("index_promotion");
    }

    @Override
    public int getItemCount() {
        return promotions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public final class PromotionViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout layout;
        public final AsyncImageView image;
        public final TextView nameView;
        public final TextView showPriceView;
        public final TextView sellPriceView;
        public final ImageView discountIcon;
        public final TextView discountView;
        public final ProgressBar stockBar;
        public final TextView stockTitleView;
        public PromotionViewHolder(View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout_main);
            image = (AsyncImageView) itemView.findViewById(R.id.imageView1);
            nameView = (TextView) itemView.findViewById(R.id.textView_name1);
            showPriceView = (TextView) itemView.findViewById(R.id.textView_show_price1);
            sellPriceView = (TextView) itemView.findViewById(R.id.textView_sell_price1);
            discountIcon=(ImageView)itemView.findViewById(R.id.iv_discount);
            discountView=(TextView)itemView.findViewById(R.id.tv_discount);
            stockBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
            stockTitleView=(TextView)itemView.findViewById(R.id.tv_stock_title);
            // Layout 0 hides the stock bar and shows the stock title left-aligned.
            if(stockInfo!=null&&stockInfo.layout==0){
                stockBar.setVisibility(View.INVISIBLE);
                stockTitleView.setGravity(Gravity.LEFT);
                stockTitleView.setTextColor(context.getResources().getColor(R.color.v4_home_product_name));
            }else{
                stockBar.setVisibility(View.VISIBLE);
                stockTitleView.setGravity(Gravity.CENTER);
                stockTitleView.setTextColor(context.getResources().getColor(R.color.white));
            }
            layout.setOnClickListener(PromotionAdapter.this);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PromotionViewHolder viewHolder =(PromotionViewHolder)holder;
        // Set on every bind, so the sticker price is always drawn struck through.
        viewHolder.showPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        final ArrayList<ImageLoadable> imageViews=this.imageViews;
        AsyncImageView image =viewHolder.image;
        imageViews.add(image);
        if (position< promotions.size()) {
            PromotionItem promotion = promotions.get(position);
            image.resetImage();
            // All images share one LayoutParams instance, so every row's image has the same square
            // size.
            image.setLayoutParams(imageParams);
            // The image URL is taken from the promotion's description field.
            image.loadUrl(promotion.description);
            viewHolder. nameView.setText(promotion.name);
            String price=""+promotion.discountPrice;
            price=UrlUtils.formatPrice(price);
            SpannableString sp=UrlUtils.formatStrikePrice(context,price);
            final TextView sellPriceView = viewHolder.sellPriceView;
            sellPriceView.setText(sp, TextView.BufferType.SPANNABLE);
            final TextView showPriceView = viewHolder.showPriceView;
            showPriceView.setText(UrlUtils.formatPrice("" + promotion.stickerPrice));
            // Discount text that is empty or only whitespace hides the icon and clears the label.
            // Text containing the one tested character is shown as plain text, and other text goes
            // through formatDiscount.
            if (promotion.discount.trim().length() > 0) {
                viewHolder.discountIcon.setVisibility(View.VISIBLE);
                if (promotion.discount.contains("\u71b1")){
                    viewHolder.discountView.setText(promotion.discount);
                }else {
                    SpannableString string=UrlUtils.formatDiscount(context, promotion.discount);
                    viewHolder.discountView.setText(string, TextView.BufferType.SPANNABLE);
                }
            } else {
                viewHolder.discountIcon.setVisibility(View.GONE);
                viewHolder.discountView.setText("");
            }
            // stockPercentage is parsed as a fraction and scaled by 100: "0.375" gives 37.5, which
            // rounds to progress 38. Text that does not parse as a float throws
            // NumberFormatException.
            int per=Math.round(Float.parseFloat(promotion.stockPercentage)*100.0f);
            viewHolder.stockBar.setProgress(per);
            viewHolder.stockTitleView.setText(promotion.stockTitle);
            // The position tag lets onClick find this promotion again.
            viewHolder. layout.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.v4_adapter_home_promotion_item, parent, false);
        PromotionViewHolder viewHolder = new PromotionViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_main) {
            String tag = view.getTag().toString();
            int post = Integer.parseInt(tag);
            final PromotionItem promotionItem = promotions.get(post);
            final int mainId=promotionItem.id;
            Bundle bundle = new Bundle();
            // mainId and productId both carry the promotion's id, and remainQty is passed as a
            // string.
            bundle.putString("typeAPI", "PROMOTION");
            bundle.putString("mainId", "" +promotions.get(post).id);
            bundle.putString("productId", "" + mainId);
            bundle.putString("chooseRemainQty",""+promotionItem.remainQty);
            Intent it = new Intent();
            it.setClass(context, ACT_detail.class);
            it.putExtras(bundle);
            ((Activity) context).startActivityForResult(it, 12333);
        }
    }
}
