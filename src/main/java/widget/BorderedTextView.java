/*
 * A TextView whose background is its own GradientDrawable, so fill and border colour calls edit
 * that drawable instead of replacing the background.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * A label with a fill colour and a one-pixel border colour of its own.
 */
public class BorderedTextView extends TextView {
    public final GradientDrawable frame = new GradientDrawable();

    public BorderedTextView(Context context) {
        super(context);
        setBackground(frame);
    }

    @Override
    public void setBackgroundColor(int color) {
        frame.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        // Stroke width is the density cut to whole pixels, with a floor of 1: density 2.75 gives
        // 2, and 0.75 gives 1.
        frame.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        invalidate();
    }
}
