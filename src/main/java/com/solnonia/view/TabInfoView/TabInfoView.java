/*
 * Draws a speech-bubble background: a rounded rectangle filling the area inside the padding, plus
 * a triangular arrow drawn in the padding of one side, both painted with a drop shadow. The
 * constructor reads styled attributes that fix the colors, corner radius, arrow side and offset.
 * onSizeChanged recomputes the rectangle, places the arrow's anchor on the chosen edge, and then
 * calls updateAnchor to shift it by alignment or offset. onDraw draws only once that anchor is
 * positive. The padding on the arrow side sets the arrow size, so zero padding on that side draws
 * nothing.
 */
package com.solnonia.view.TabInfoView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.solnonia.pt.eccart.R;

import com.solnonia.util.WebDataCleaner;

public class TabInfoView extends FrameLayout {

    // where the arrow sits along a top or bottom edge: 1 start, 2..4 center, 5 end
    public int alignment;
    @ColorInt
    public int backgroundColor;
    @ColorInt
    public int shadowColor;
    public int cornerRadius;
    // side that carries the arrow: 1 left, 2 top, 3 right, 4 bottom
    public int direction;
    /**
     * Pixel shift applied by updateAnchor. It is added to y for left and right arrows, and to x
     * for top and bottom arrows when alignment is not 1 to 5.
     */
    public int offset;

    public Paint paint;
    public Path path;

    /**
     * Point on the rectangle's edge where the arrow's base is centered. It starts at (0,0), which
     * onDraw treats as not yet laid out.
     */
    public Point anchor;
    /**
     * Bubble body in view coordinates: the view's bounds minus its padding, set in onSizeChanged.
     */
    public RectF availableRect;

    public TabInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabInfoView);

        backgroundColor = typedArray.getColor(0, Color.WHITE);
        shadowColor = typedArray.getColor(4, Color.parseColor("#999999"));
        int defaultShadowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());
        int shadowWidth = typedArray.getDimensionPixelSize(5, defaultShadowWidth);
        cornerRadius = typedArray.getDimensionPixelSize(3, 0);
        // Without the attribute, the arrow sits on the bottom side (4).
        direction = typedArray.getInt(1, 4);
        offset = typedArray.getDimensionPixelOffset(2, 0);
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setShadowLayer(shadowWidth, 0, 0, shadowColor);

        path = new Path();
        availableRect = new RectF();
        anchor = new Point();

        // FrameLayout skips onDraw by default; this turns it back on so the bubble is painted.
        setWillNotDraw(false);

        // Software layer so the paint's shadow layer is rendered for the path, since hardware
        // acceleration on older platform versions draws such shadows only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Adjusts the anchor that onSizeChanged has just placed. Offset is added to the current value,
     * so a second call without a size change adds it twice. For a bottom arrow with width 300,
     * alignment 3 gives x = 150 and alignment 5 gives 300 minus WebDataCleaner.arrowMargin.
     */
    public final void updateAnchor(int width) {
        switch (direction) {
            case 1:
            case 3:
                anchor.y += offset;
                break;
            case 2:
            case 4:
                switch (alignment) {
                    case 1:
                        anchor.x = WebDataCleaner.arrowMargin;
                        break;
                    case 5:
                        anchor.x = width - WebDataCleaner.arrowMargin;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        anchor.x = width / 2;
                        break;
                    // alignment starts at 0, so unless it is set, this branch keeps the centered x
                    // and adds offset.
                    default:
                        anchor.x += offset;
                }
                break;
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until onSizeChanged has placed the anchor.
        if (anchor.x <= 0 || anchor.y <= 0) {
            return;
        }

        switch (direction) {
            // The arrow base is edge wide along the rectangle's bottom and its tip reaches the
            // view's bottom. With paddingBottom 20, width 200 and height 100, the anchor is (100,
            // 80) and the triangle is (110,80), (100,100), (90,80).
            case 4: {
                int edge = getPaddingBottom();
                if (edge == 0) {
                    break;
                }
                path.addRoundRect(availableRect, cornerRadius, cornerRadius, Path.Direction.CCW);
                path.moveTo(anchor.x + edge / 2, anchor.y);
                path.lineTo(anchor.x, anchor.y + edge);
                path.lineTo(anchor.x - edge / 2, anchor.y);
                path.close();
                canvas.drawPath(path, paint);
                break;
            }
            // Left, top and right arrows are edge wide at the base but only edge/2 deep, so half
            // of that side's padding stays empty.
            case 1:{
                int edge = getPaddingLeft();
                if(edge == 0){
                    break;
                }
                path.addRoundRect(availableRect,cornerRadius, cornerRadius, Path.Direction.CCW);
                path.moveTo(anchor.x, anchor.y - edge / 2);
                path.lineTo(anchor.x - edge / 2, anchor.y);
                path.lineTo(anchor.x,anchor.y + edge / 2);
                path.close();
                canvas.drawPath(path, paint);
                break;
            }
            case 2:{
                int edge = getPaddingTop();
                if(edge == 0){
                    break;
                }
                path.addRoundRect(availableRect,cornerRadius, cornerRadius, Path.Direction.CCW);
                path.moveTo(anchor.x + edge / 2, anchor.y);
                path.lineTo(anchor.x, anchor.y - edge / 2);
                path.lineTo(anchor.x - edge / 2,anchor.y);
                path.close();
                canvas.drawPath(path,paint);
                break;
            }
            case 3:{
                int edge = getPaddingRight();
                if(edge == 0){
                    break;
                }
                path.addRoundRect(availableRect,cornerRadius, cornerRadius, Path.Direction.CCW);
                path.moveTo(anchor.x, anchor.y - edge / 2);
                path.lineTo(anchor.x + edge / 2, anchor.y);
                path.lineTo(anchor.x,anchor.y + edge / 2);
                path.close();
                canvas.drawPath(path, paint);
                break;
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        availableRect.left = getPaddingLeft();
        availableRect.top = getPaddingTop();
        // Right and bottom subtract padding from the new size, so the rectangle follows every
        // resize.
        availableRect.right = w - getPaddingRight();
        availableRect.bottom = h - getPaddingBottom();

        // The anchor starts at the midpoint of the rectangle edge on the arrow side, before
        // updateAnchor moves it.
        switch (direction) {
            case 2:
                anchor.x = w / 2;
                anchor.y = getPaddingTop();
                break;
            case 1:
                anchor.x = getPaddingLeft();
                anchor.y = h / 2;
                break;
            case 4:
                anchor.x = w / 2;
                anchor.y = h - getPaddingBottom();
                break;
            case 3:
                anchor.x = w - getPaddingRight();
                anchor.y = h / 2;
                break;
        }
        updateAnchor(w);

    }

    /**
     * Changes the fill color at runtime. The shadow color stays the same, and invalidate repaints
     * with the new paint.
     */
    public void setBgColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
        paint.setColor(backgroundColor);
        invalidate();
    }

}
