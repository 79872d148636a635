/*
 * Shows a list of ProductDetailInfo items as fixed-width cells in a RecyclerView, each inflated
 * from a single layout holding an AsyncImageView inside a ConstraintLayout. The constructor sizes
 * one template LayoutParams. onBindViewHolder copies that template for every row, spaces rows
 * apart, clears the old image and attaches a click listener for the bound item. Each image view
 * that passes through binding is appended to imageTargets.
 */
package app.listing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.shop2.ProductDetailInfo;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;

import banner.ArticleClickListener;

public final class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context = null;
    public LayoutInflater inflater = null;
    public ArrayList<ProductDetailInfo> items = new ArrayList<>();
    public final ArrayList<ImageLoadable> imageTargets = new ArrayList<>();
    /**
     * Template params; each row gets its own copy whose margins are set on bind.
     */
    public final ConstraintLayout.LayoutParams itemLayoutParams;

    public ArticleAdapter(final Context context, ArrayList<ProductDetailInfo> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        int itemHeight = WebDataCleaner.height / 3;
        // Width is WebDataCleaner.count divided by 3.5 and truncated; for example, 1080 gives 308.
        // Height -2 is WRAP_CONTENT.
        this.itemLayoutParams = new ConstraintLayout.LayoutParams((int) (WebDataCleaner.count / 3.5), -2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they follow the position rather than the item when the
        // list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type only; onCreateViewHolder() ignores viewType.
        return 19;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int position) {
        // The cast holds because onCreateViewHolder only ever creates ArticleViewHolder.
        ArticleViewHolder vHolder = (ArticleViewHolder) h;

        // This runs on every bind, so a recycled holder's image view can be appended again.
        imageTargets.add(vHolder.imageView);

        // This guard leaves a holder untouched if it is bound past the end of items.
        if (position < items.size()) {
            AsyncImageView currentImgView = vHolder.imageView;
            // The recycled view may still show the previous item's image, so it is cleared before
            // reuse.
            currentImgView.resetImage();

            ConstraintLayout.LayoutParams rowParams = new ConstraintLayout.LayoutParams(itemLayoutParams);
            // Every cell except the last gets a 10 px right margin, so spacing appears only
            // between cells.
            if (position != items.size() - 1) {
                rowParams.setMargins(0, 0, 10, 0);
            } else {
                rowParams.setMargins(0, 0, 0, 0);
            }

            vHolder.mainLayout.setLayoutParams(rowParams);

            // The listener is rebuilt on each bind so that it refers to the item at this position,
            // not the one the holder showed before.
            currentImgView.setOnClickListener(new ArticleClickListener(context, currentImgView, items.get(position)).clickListener);
            vHolder.mainLayout.setTag(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticleViewHolder(inflater.inflate(R.layout.adapter_marketing_articles_item, parent, false));
    }

    public final class ArticleViewHolder extends RecyclerView.ViewHolder {
        public final AsyncImageView imageView;
        public final ConstraintLayout mainLayout;

        public ArticleViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.layout_main);
            imageView = view.findViewById(R.id.asyncImageView);
        }
    }
}
