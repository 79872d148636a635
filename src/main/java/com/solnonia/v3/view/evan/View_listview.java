/*
 * A ListView whose single header holds a broadcast view; callers show, hide and fill that view,
 * and it starts hidden. Touch interception sums each gesture's horizontal and vertical travel so
 * that mostly horizontal drags stay with child views instead of scrolling the list.
 */
package com.solnonia.v3.view.evan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.data.BroadcastItem;
import com.solnonia.pt.eccart.R;
import com.solnonia.v3.view.broadcast.View_broadcast;

import java.util.ArrayList;

public class View_listview extends ListView {

	private View placeholderView = null, headerView = null;
	
	public View_listview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		headerView = View.inflate(context, R.layout.view_broadcast_main_channel, null);
		addHeaderView(headerView);
		
		// The broadcast stays gone until showBroadcast is called.
		hideBroadcast();
	}
	
	
	public void hideBroadcast(){
		headerView.findViewById(R.id.viewbroadcast1).setVisibility(View.GONE);
	}
	
	public void setBroadcastList(ArrayList<BroadcastItem> broadcastAdList){		
		((View_broadcast)headerView.findViewById(R.id.viewbroadcast1)).setBroadcastList(broadcastAdList);		
	}
	
	public void showBroadcast(){
		headerView.findViewById(R.id.viewbroadcast1).setVisibility(View.VISIBLE);
	}

	
	private float lastX, lastY;
	private float accumulatedX, accumulatedY;

	// Mostly horizontal drags are not intercepted, so children can handle them
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                // Totals are reset on each down, so they cover a single gesture.
                accumulatedX = accumulatedY = 0;
                lastX = ev.getX(); lastY = ev.getY();
                ret = super.onInterceptTouchEvent(ev);
            } break;
            case MotionEvent.ACTION_MOVE: {
                float curX = ev.getX(), curY = ev.getY();
                // Absolute deltas are summed, so back-and-forth motion adds up rather than
                // cancels: x moves of +10 then -10 count as 20.
                accumulatedX += Math.abs(curX - lastX);
                accumulatedY += Math.abs(curY - lastY);
                lastX = curX; lastY = curY;
                if(accumulatedX > accumulatedY) {
                    ret = false; break;
                }
            } 
            // Moves where vertical travel is at least as large fall through here without a break,
            // as do up and cancel events.
            default : ret = super.onInterceptTouchEvent(ev);
        }
        return ret;
    }
}
