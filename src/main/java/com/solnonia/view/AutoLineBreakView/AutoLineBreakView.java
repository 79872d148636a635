package com.solnonia.view.AutoLineBreakView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.q0_2;

public class AutoLineBreakView extends q0_2 {
    public LinearLayout container;
    public float spacing;
    public final Context context;

    /**
     * The LinearLayout is created and added once per construction, and the container field keeps a
     * reference to it.
     */
    public AutoLineBreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
            container  = new LinearLayout(context);
            addView(container);// add view

    }
}
