/*
 * An ImageView that stays square, with each side equal to its measured width. onMeasure gives
 * ImageView an EXACTLY width spec for both axes. After each layout pass and size change, onLayout
 * and onSizeChanged copy the width into the layout params' width and height, creating
 * LinearLayout.LayoutParams when none are set, and then invalidate the view.
 */
package com.solnonia.v3.view.subject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class View_imageViewSquare extends ImageView{

    public View_imageViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The view has no width before its first layout, so nothing is changed until the width is
        // nonzero.
        if(getWidth() != 0){

            int width = getWidth();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams == null){
                layoutParams = new LinearLayout.LayoutParams(width, width);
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
        // getDefaultSize with a minimum of 0 returns 0 for an UNSPECIFIED width, which produces a
        // 0x0 view.
        int width = getDefaultSize(0 , widthMeasureSpec);
        int height = getDefaultSize(0 , heightMeasureSpec);
        setMeasuredDimension(width, height);

        // 以寬度作為邊長量測，保持正方形
        width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() , MeasureSpec.EXACTLY);
        // Both axes get the width spec, so a 240-pixel width measures as 240x240 whatever the
        // height spec says.
        super.onMeasure(width , width);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(getWidth() != 0){

            int width = getWidth();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams == null){
                layoutParams = new LinearLayout.LayoutParams(width, width);
            }else{
                layoutParams.width = width;
                layoutParams.height = width;
            }
            setLayoutParams(layoutParams);
            invalidate();

        }
    }
}
