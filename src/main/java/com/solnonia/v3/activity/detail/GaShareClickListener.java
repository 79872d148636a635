/*
 * Click handler that sends a store-redirect tracking event for the detail view's current product
 * and then opens that product's freeUrl with the view's context; the view's product must be set
 * before any click.
 */
package com.solnonia.v3.activity.detail;

import android.view.View;

import com.solnonia.util.GAManager;
import com.solnonia.util.UrlUtils;

import java.util.Objects;

public final class GaShareClickListener implements View.OnClickListener {
    public final ProductDetailView detailView;
    public GaShareClickListener(ProductDetailView detailView) {
        this.detailView = detailView;
    }
    @Override
    public final void onClick(View v) {
        GAManager manager = GAManager.peekInstance();
        // Throws when no GAManager instance exists, so neither the event nor the URL opening
        // happens.
        Objects.requireNonNull(GAManager.peekInstance());
        manager.sendEStoreRedirect(418,
                detailView.product.prodNo,detailView.product.name);

        UrlUtils.openUrl(detailView.context, detailView.product.freeUrl);
    }
}
