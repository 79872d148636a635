/*
 * An AsyncImageView that keeps one ad record and a click listener built from it. The first
 * constructor makes the view itself a pager page. The second only loads the image into another
 * view, and the caller attaches clickListener there.
 */
package banner;

import android.content.Context;
import android.view.View;

import app.product.list.ProductRouter;
import app.shop2.ProductDetailInfo;

import com.solnonia.view.AsyncImageView.AsyncImageView;

/**
 * An ad record as a banner page, or as the click of a given image view: a tap routes the ad
 * (mode, type, value; linked_login adds the member's uid and token) through ProductRouter.
 */
public class ArticleClickListener extends AsyncImageView {
    public final ProductDetailInfo item;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener reads item at click time, so it routes whatever record this view holds.
            // Any exception while routing is caught, and the tap then does nothing.
            try {
                ProductRouter router = new ProductRouter();
                router.uidMode = item.quantity;
                router.route(v.getContext(), item.price, item.originalPrice, item.discountPrice, "");
            } catch (Exception e) {
            }
        }
    };

    /** A pager page showing the ad's image; clickable pages route the ad. */
    public ArticleClickListener(Context context, ProductDetailInfo item, boolean clickable) {
        super(context);
        this.item = item;
        // FIT_XY stretches the image to fill the page exactly, ignoring its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        loadUrl(item.imageUrl);
        if (clickable) {
            setOnClickListener(clickListener);
        }
    }

    /** Loads the ad's image into the given view; the caller sets clickListener on it. */
    public ArticleClickListener(Context context, AsyncImageView view, ProductDetailInfo item) {
        super(context);
        this.item = item;
        view.loadUrl(item.imageUrl);
    }
}
