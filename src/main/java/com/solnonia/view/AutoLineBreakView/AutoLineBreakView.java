package com.solnonia.view.AutoLineBreakView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

public class AutoLineBreakView extends LinearLayoutCompat {
    // the row labels are being added to, and the width it holds so far
    public LinearLayout currentRow;
    public float lineWidth;
    public final Context rowContext;

    /**
     * The first row is created and added once per construction, and the currentRow field keeps a
     * reference to it.
     */
    public AutoLineBreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rowContext = context;
            currentRow  = new LinearLayout(context);
            addView(currentRow);// add view

    }
}
