/*
 * Adds pull-to-refresh to an attached RecyclerView. A header is inflated on construction, and
 * onLayout hides it above the view with a negative top margin equal to its height. onTouch shows
 * the header while the list is scrolled to its top, arms a refresh once the header is fully shown,
 * and calls the RefreshListener on release. The same touch stream also slides a BottomMenuHolder
 * menu in or out by vertical finger movement. headParams is only set in onLayout, so touches that
 * reach onTouch before the first layout change would find it null.
 */
package com.solnonia.view.RefreshForRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import menu.BottomMenuHolder;

import com.solnonia.pt.eccart.R;
import com.solnonia.v3.view.evan.ViewRecyclerView;

public class RefreshView
extends LinearLayout
implements View.OnTouchListener {
    public float touchStartY = 0;
    /**
     * Static, so this flag is shared by every RefreshView instance rather than kept per view.
     */
    public static boolean pulling = false;
    public boolean dragging = false;
    public boolean readyToRefresh = false;

    public View headView = null;
    public ImageView arrowView = null;
    public TextView statusText = null;
    public MarginLayoutParams headParams = null;

    public RecyclerView recyclerView = null;
    public RefreshListener refreshListener = null;

    /**
     * Negative header height, set in onLayout; the header is fully hidden exactly when its
     * topMargin equals this value.
     */
    public int hiddenTopMargin;

    public interface RefreshListener {
        public void onRefresh();
    }

    /**
     * Registers this view as the list's touch listener, so onTouch sees every list event; a null
     * list leaves no listener registered.
     */
    public final void setRecyclerView(ViewRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.setOnTouchListener(this);
        }
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            // With a null root the attach flag has no effect, and the header takes its layout
            // params from addView below; any exception is swallowed and leaves the fields null.
            headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null, true);

            this.arrowView = (ImageView)headView.findViewById(R.id.imageView01);
            this.statusText = (TextView)headView.findViewById(R.id.textView02);

            this.addView(headView, 0);

        } catch (Exception e) { }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            try {
                // Runs only when the bounds change; for example, a header 120 px tall gives
                // hiddenTopMargin -120.
                hiddenTopMargin = -headView.getHeight();

                headParams = (MarginLayoutParams)headView.getLayoutParams();
                headParams.topMargin = hiddenTopMargin;
                headView.setLayoutParams(headParams);

            } catch (Exception ex) { }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (recyclerView != null) {
            final View child = recyclerView.getChildAt(0);
            if (child != null) {
                int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The list counts as at its top only when item 0 is first visible and its top edge
                // sits at 0.
                if (pos == 0 && child.getTop() == 0) {
                    pulling = true;
                } else {
                    // The list has scrolled away from the top, so any partly pulled header snaps
                    // back and the pull state is cleared.
                    if (headParams.topMargin != hiddenTopMargin) {
                        headParams.topMargin = hiddenTopMargin;
                        headView.setLayoutParams(headParams);
                    }
                    pulling = false;
                    dragging = false;
                }
            } else {
                // An empty list has no child, so it is treated as being at the top and can always
                // be pulled.
                pulling = true;
            }

            // The start Y is recorded once per drag; dragging stays true so later moves measure
            // from that same point.
            if (pulling && !dragging) {
                touchStartY = event.getRawY();
                dragging = true;
            }
        }
        // slide the bottom menu in or out following the finger's vertical movement
        BottomMenuHolder amba = pullAnimator;
        if(amba!=null)
        {
            if(amba.menuView.getTag()==null)
            {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        amba.lastY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        amba.lastY=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A lastY below 0.01 counts as unset, as after ACTION_UP, so the first
                        // move only records a baseline.
                        if((int)(amba.lastY*100)==0)
                        {
                            amba.lastY=event.getY();
                            break;
                        }
                        // Positive when the finger moves down; for example, lastY 300 and y 315
                        // give 15, which is over 10 and shows the menu.
                        int tscroll=((int)(amba.lastY-event.getY()))*-1;
                        if(tscroll>10)
                        {
                            // The show animation starts only while the flags say the menu is
                            // hidden and not yet shown.
                            if(!amba.shown && amba.hidden)
                            {
                                amba.shown=true;
                                amba.menuView.startAnimation(amba.showAnimation);
                                amba.menuView.setDrawingCacheEnabled(true);
                                amba.menuView.buildDrawingCache();
                            }
                        }else
                            if(tscroll<-10)
                            {
                                if(amba.shown && !amba.hidden)
                                {
                                    amba.hidden=true;
                                    amba.menuView.startAnimation(amba.hideAnimation);
                                    amba.menuView.setDrawingCacheEnabled(true);
                                    amba.menuView.buildDrawingCache();
                                }
                            }
                        amba.lastY=event.getY();
                        break;
                }
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    // Finger travel since the drag started, in screen pixels.
                    int topMargin = (int)((event.getRawY() - touchStartY));
                    arrowView.setVisibility(View.VISIBLE);

                    // The header follows at half the finger speed; a 100 px drag with a 120 px
                    // header gives a margin of -120 + 50 = -70.
                    headParams.topMargin = hiddenTopMargin + (topMargin / 2);

                    // An upward drag keeps the header hidden and returns false, so the list
                    // scrolls normally.
                    if (headParams.topMargin - hiddenTopMargin < 0) {
                        headParams.topMargin = hiddenTopMargin;
                        return false;
                    }

                    // A drag of at least twice the header height arms the refresh and pins the
                    // header at margin 0.
                    if (headParams.topMargin >= 0) {
                        readyToRefresh = true;
                        headParams.topMargin = 0;
                        statusText.setText("釋放時更新");
                        arrowView.setImageResource(R.drawable.ic_up_arrow);
                    }
                    headView.setLayoutParams(headParams);
                    // Consuming the move stops the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (pulling)
                    return true;
                break;
            // Handles ACTION_UP, ACTION_CANCEL and any other action: it fires the listener only if
            // the refresh was armed, then resets all state and hides the header.
            default:
                if (pulling) {
                    arrowView.setVisibility(View.VISIBLE);

                    if (readyToRefresh) {
                        if (refreshListener != null)
                            refreshListener.onRefresh();

                        readyToRefresh = false;
                    }

                    pulling = false;
                    dragging = false;

                    headParams.topMargin = hiddenTopMargin;
                    headView.setLayoutParams(headParams);

                    statusText.setText("下拉載入");
                    arrowView.setImageResource(R.drawable.ic_down_arrow);

                    // Returning false lets the list also process the release.
                    return false;
                }
                break;
        }

        return false;
    }

    public BottomMenuHolder pullAnimator;
}
