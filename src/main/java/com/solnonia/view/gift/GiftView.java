/*
 * A vertical list of text rows, rebuilt from scratch by setGiftData; toText turns each entry into
 * a line and is shared with LayawayView.
 */
package com.solnonia.view.gift;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Lists a product's gifts, one line each. A JSONObject entry shows its values joined by spaces.
 */
public class GiftView extends LinearLayout {
    public GiftView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setGiftData(List gifts) {
        // Old rows are dropped first, so repeated calls replace the list rather than append; gifts
        // must not be null.
        removeAllViews();
        for (int i = 0; i < gifts.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(toText(gifts.get(i)));
            addView(line);
        }
    }

    public static String toText(Object item) {
        if (!(item instanceof JSONObject)) {
            return String.valueOf(item);
        }
        StringBuilder text = new StringBuilder();
        Iterator<String> keys = ((JSONObject) item).keys();
        while (keys.hasNext()) {
            if (text.length() > 0) {
                text.append(" ");
            }
            // Values come in the order keys() returns them: {"a":"x","b":2} gives "x 2", and an
            // empty object gives an empty line.
            text.append(((JSONObject) item).opt(keys.next()));
        }
        return text.toString();
    }
}
