/*
 * A vertical RecyclerView that stops intercepting a touch gesture once its summed horizontal
 * movement exceeds its summed vertical movement, so a horizontally scrolling child can keep the
 * gesture. A header view is inflated at construction but not attached here.
 */
package com.solnonia.v3.view.evan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnonia.pt.eccart.R;

public class ViewRecyclerView extends RecyclerView {

    public View headerView = null;

    public float totalDx;
    public float totalDy;
    public float lastX;
    public float lastY;

    public ViewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.headerView = View.inflate(context, R.layout.view_broadcast_main_channel, null);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        this.setLayoutManager(new WrapContentLinearLayoutManager(1));
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event){
        int action = event.getAction();
        // Action 0 is ACTION_DOWN, which zeroes the totals and records the anchor; action 2 is
        // ACTION_MOVE, which adds each step's absolute travel.
        if (action != 0) {
            if (action == 2) {
                float x = event.getX();
                float y = event.getY();
                float totalX = this.totalDx;
                float deltaX = Math.abs(x - this.lastX);
                this.totalDx = totalX + deltaX;
                float totalY = this.totalDy;
                float deltaY = Math.abs(y - this.lastY);
                totalY += deltaY;
                this.totalDy = totalY;
                this.lastX = x;
                this.lastY = y;
                // Mostly horizontal gestures are left to the children.
                if (this.totalDx > totalY) {
                    // Moves of (10, 3) then (8, 4) give totalDx 18 and totalDy 7, so the event is
                    // not intercepted.
                    return false;
                }
            }
        } else {
            this.totalDy = 0.0F;
            this.totalDx = 0.0F;
            this.lastX = event.getX();
            this.lastY = event.getY();
        }

        // Other actions, and moves where vertical travel is equal or larger, get RecyclerView's
        // usual decision.
        return super.onInterceptTouchEvent(event);
    }
}
