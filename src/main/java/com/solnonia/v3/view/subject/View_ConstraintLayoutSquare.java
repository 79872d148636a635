/*
 * Keeps the layout square, with each side equal to its measured width. onMeasure measures the
 * children against an EXACTLY spec of that width on both axes. After each layout pass and size
 * change, onLayout and onSizeChanged copy the width into both fields of the layout params,
 * creating ConstraintLayout.LayoutParams if none exist, and then request a redraw.
 */
package com.solnonia.v3.view.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

public class View_ConstraintLayoutSquare extends ConstraintLayout{

    public View_ConstraintLayoutSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Nothing is written while the width is still 0, as it is before the first layout.
        if(getWidth() != 0){

            int width = getWidth();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ConstraintLayout.LayoutParams(width, width);
            }else{
                layoutParams.width = width;
                layoutParams.height = width;
            }
            setLayoutParams(layoutParams);
            invalidate();

        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for AT_MOST and EXACTLY and
        // returns 0 for UNSPECIFIED.
        int width = getDefaultSize(0 , widthMeasureSpec);
        int height = getDefaultSize(0 , heightMeasureSpec);
        setMeasuredDimension(width, height);

        // 以寬度作為邊長量測，保持正方形
        width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() , MeasureSpec.EXACTLY);
        // Height is ignored: a width of 300 gives both axes an EXACTLY 300 spec, so the result is
        // 300x300.
        super.onMeasure(width , width);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(getWidth() != 0){

            int width = getWidth();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ConstraintLayout.LayoutParams(width, width);
            }else{
                layoutParams.width = width;
                layoutParams.height = width;
            }
            setLayoutParams(layoutParams);
            invalidate();

        }
    }
}
