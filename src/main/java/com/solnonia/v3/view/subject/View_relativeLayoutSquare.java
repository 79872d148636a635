/*
 * A RelativeLayout kept square at the width it is given: measuring passes that width as an exact
 * spec for both sides, and after resizing or laying out it rewrites its own layout params to width
 * by width.
 */
package com.solnonia.v3.view.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class View_relativeLayoutSquare  extends RelativeLayout {

	public View_relativeLayoutSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	}
	
	// Measures the layout as a square whose side is the measured width
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a minimum of 0, this yields the spec size for AT_MOST and EXACTLY and 0 for
		// UNSPECIFIED.
		final int width = getDefaultSize(0, widthMeasureSpec);
	    final int height = getDefaultSize(0, heightMeasureSpec);
	    setMeasuredDimension(width, height);
	    final int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
	    // The width is used for both specs, so the height spec is ignored: width 300 with height
	    // 500 measures 300 by 300.
	    super.onMeasure(w, w);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	    super.onSizeChanged(w, h, oldw, oldh);
	    // A zero width is skipped so the params are never set to 0 by 0.
	    if (getWidth() == 0) return;
	    	    
	    int size = getWidth();
	    	    
	    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
	    if (layoutParams == null) {
            // With no params yet, new ones sized to the width are made.
            layoutParams = new RelativeLayout.LayoutParams(size, size);
        } else {
            layoutParams.height = size;
            layoutParams.width = size;
        }
	    
	    this.setLayoutParams(layoutParams);
	    invalidate();
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Same rule as in onSizeChanged: wait for a nonzero width, then force width and height to
        // it.
        if (getWidth() == 0) return;
        int size = getWidth();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(size, size);
        } else {
            layoutParams.height = size;
            layoutParams.width = size;
        }
        
        this.setLayoutParams(layoutParams);      
        invalidate();
    }
}
