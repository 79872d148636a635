package app.shop2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Finishes the hosting activity when the search error dialog is dismissed, but only if the search
 * reply required login ("301").
 */
public final class SearchDismissListener implements DialogInterface.OnDismissListener {
    public final ProductSearch search;
    public final Context context;

    public SearchDismissListener(ProductSearch search, Context context) {
        this.search = search;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if ("301".equals(search.result.code))
            ((Activity) context).finish();
    }
}
