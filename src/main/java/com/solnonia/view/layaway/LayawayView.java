/*
 * The same one-row-per-entry list as GiftView, reusing its toText so JSONObject plans show their
 * values separated by spaces.
 */
package com.solnonia.view.layaway;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnonia.view.gift.GiftView;

import java.util.List;

/**
 * Lists a product's instalment (layaway) plans, one line each.
 */
public class LayawayView extends LinearLayout {
    public LayawayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setLayawayData(List layaways) {
        // Clearing first makes each call replace the shown plans; an empty list leaves the view
        // empty.
        removeAllViews();
        for (int i = 0; i < layaways.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(GiftView.toText(layaways.get(i)));
            addView(line);
        }
    }
}
