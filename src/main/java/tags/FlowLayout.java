/*
 * A LinearLayout fixed to horizontal orientation, so each child added sits beside the one before
 * it.
 */
package tags;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One horizontal row of tags; the tag layouts decide where a row ends.
 */
public class FlowLayout extends LinearLayout {
    public FlowLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
