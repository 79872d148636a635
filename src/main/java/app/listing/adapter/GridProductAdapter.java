/*
 * Lists ProductData rows in a single-item layout and opens ACT_detail when a row is tapped. The
 * constructor computes the image and name sizes once from WebDataCleaner.count and
 * WebDataCleaner.scale. onBindViewHolder applies the image size and a minimum row height, then
 * shows only the name, a zero price, the feature title and the small image, hiding every other
 * field. Each bound image view is appended to imageViews. onClick always sends CLASSIFICATION with
 * ecProdUid and then finishes the hosting activity.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.view.subject.View_ConstraintLayoutSquare;
import com.solnonia.v3.activity.detail.ACT_detail;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.util.ArrayList;

import image.ImageLoadable;
import app.shop2.ProductData;

public final class GridProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    public Context context = null;
    /**
     * Raw list of ProductData that the caller fills. Its size is the row count, with no header
     * row.
     */
    public final ArrayList items = new ArrayList();
    public LayoutInflater inflater = null;

    /**
     * Square image side and name width in pixels, fixed at construction from the WebDataCleaner
     * values read at that moment.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int textWidth = 0;
    public final ArrayList<ImageLoadable> imageViews = new ArrayList();//asyncImageView

    public final int mainId;


    public GridProductAdapter(Context context, int mainId) {
        super();
        this.mainId = mainId;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // f is WebDataCleaner.count less 21 times WebDataCleaner.scale. The image takes 28% of f,
        // and the name takes 71% of f less 10 times scale. With count 1080 and scale 3: f = 1017,
        // image side = (int) 284.76 = 284, textWidth = (int) (722.07 - 30) = 692.
        float f = WebDataCleaner.count - 21.0f * WebDataCleaner.scale;
        imageWidth = imageHeight = (int) (0.28f * f);
        textWidth = (int) ((f * 0.71f) - 10.0f * WebDataCleaner.scale);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, @SuppressLint("RecyclerView") int position) {
        // Only GridProductHolder is ever created, so the cast holds for every row.
        final GridProductHolder holder = (GridProductHolder) viewholder;

        // Set on every bind, although priceShowText is hidden further down for every product.
        holder.priceShowText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Changes the existing params in place, then reassigns them so that layout is requested
        // with the new size.
        holder.imageLayout.getLayoutParams().width = imageWidth;
        holder.imageLayout.getLayoutParams().height = (int) (imageHeight);
        holder.imageLayout.setLayoutParams(holder.imageLayout.getLayoutParams());

        ViewGroup.LayoutParams imageParams = holder.imageView.getLayoutParams();
        // A view without params gets new LinearLayout params of the image size; otherwise its
        // existing params are resized.
        if (imageParams == null) {
            imageParams = new LinearLayout.LayoutParams(imageWidth, (int) (imageHeight));
        } else {
            ((ViewGroup.LayoutParams) imageParams).width = imageWidth;
            ((ViewGroup.LayoutParams) imageParams).height = (int) (imageHeight);
        }
        holder.imageView.setLayoutParams(imageParams);

        // Keep the row at least 125dp tall
        if (((imageHeight) / WebDataCleaner.scale) < 125.0f) {
            ViewGroup.LayoutParams layoutParams = holder.mainLayout.getLayoutParams();
            // With scale 3 and image side 284, 284 / 3 ≈ 94.7 is under 125, so the row height
            // becomes (int) (125 * 3) = 375 pixels. Larger images leave the row height alone.
            layoutParams.height = (int) (125.0f * WebDataCleaner.scale);
            holder.mainLayout.setLayoutParams(layoutParams);
        }
        this.imageViews.add(holder.imageView);

        holder.labelText.setVisibility(View.VISIBLE);
        // Positions past the end of items skip the content fill and leave the row as previously
        // bound.
        if (position < this.items.size()) {
            ProductData productData = (ProductData) this.items.get(position);

            holder.mainLayout.setTag(productData);
            // The name is cut to fit textWidth, measured with the text view's own paint.
            holder.nameText.setText(UrlUtils.ellipsize(productData.productName, holder.nameText.getPaint(), textWidth));
            // The selling price is always the formatted value of "0", not a field of the product.
            holder.priceSellText.setText(UrlUtils.formatPrice("0"));
            holder.nameNoteText.setText(productData.featureTitle);


            // Every optional field is hidden, including the cart button. Rows therefore show no
            // struck price, tags, discount, VIP quantity or sold-out mark.
            holder.priceShowText.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.GONE);
            holder.secondTagText.setVisibility(View.GONE);
            holder.discountText.setVisibility(View.GONE);
            holder.vipQuantityText.setVisibility(View.GONE);
            holder.soldOutImage.setVisibility(View.GONE);
            holder.cartButton.setVisibility(View.GONE);


            holder.imageView.loadUrl(productData.smallImageUrl);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = this.inflater.inflate(R.layout.v3_adapter_mycollectionlist_single, viewGroup, false);
        return new GridProductAdapter.GridProductHolder(view);
    }

    @Override
    public void onClick(View view) {
        // The product comes from the tag set in onBindViewHolder. Every tap is sent as
        // CLASSIFICATION with ecProdUid, and password and onlyType are set to null.
        if (view.getId() == R.id.linearLayout_main) {
            ProductData productData = (ProductData) view.getTag();
            Bundle bundle = new Bundle();

            bundle.putString("typeAPI", "CLASSIFICATION");
            bundle.putString("productId", "" + productData.ecProdUid);
            bundle.putString("mainId", "" + mainId);

            bundle.putString("password", null);
            bundle.putString("onlyType", null);
            bundle.putInt("adult", productData.adult);
            // The context must be an Activity: it starts the detail screen with request code 123
            // and then finishes itself, so the list screen closes after the tap.
            Intent intent = new Intent();
            intent.setClass(context, ACT_detail.class);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 123);
            ((Activity) context).finish();
        }
    }

    public final class GridProductHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mainLayout = null;
        public View_ConstraintLayoutSquare imageLayout = null;
        public AsyncImageView imageView = null;
        public TextView nameText = null;
        public TextView priceShowText = null;
        public TextView priceSellText = null;
        public TextView tagText = null;
        public TextView secondTagText = null;
        public ImageView soldOutImage = null;
        public ImageView cartButton = null;
        public TextView nameNoteText = null;
        public TextView discountText = null;
        public TextView vipQuantityText = null;
        public TextView labelText = null;


        /**
         * labelText and tagText are looked up under different ids, TextView01 and textView01. The
         * cart button's listener is cleared, so only the main layout reacts to taps.
         */
        public GridProductHolder(View view) {
            super(view);


            this.labelText = (TextView) view.findViewById(R.id.TextView01);

            this.mainLayout = (ConstraintLayout) view.findViewById(R.id.linearLayout_main);
            this.imageLayout = (View_ConstraintLayoutSquare) view.findViewById(R.id.relativeLayout1);
            this.imageView = (AsyncImageView) view.findViewById(R.id.asyncImageView1);
            this.nameText = (TextView) view.findViewById(R.id.textView_name);
            this.priceShowText = (TextView) view.findViewById(R.id.textView_priceshow);
            this.vipQuantityText = (TextView) view.findViewById(R.id.TextView01_vipqt);
            this.tagText = (TextView) view.findViewById(R.id.textView01);
            this.secondTagText = (TextView) view.findViewById(R.id.textView02);
            this.soldOutImage = (ImageView) view.findViewById(R.id.imageView1_sout);
            this.nameNoteText = (TextView) view.findViewById(R.id.textView_name_note);
            this.discountText = (TextView) view.findViewById(R.id.textView_discount);
            this.cartButton = (ImageView) view.findViewById(R.id.imageView03);
            this.priceSellText = (TextView) view.findViewById(R.id.textView_pricesell);


            this.mainLayout.setOnClickListener(GridProductAdapter.this);
            this.cartButton.setOnClickListener(null);
        }
    }

}
