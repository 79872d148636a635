/*
 * Adds pull-down-to-refresh and pull-up-to-load-more to a ListView placed inside this layout. A
 * header is inserted as the first child and hidden by a negative top margin equal to its own
 * height. Touches on the list, hooked up by setListView, drag the header down at half the finger
 * distance while the list is at the top. Releasing with the header fully shown calls a refresh
 * callback. An upward swipe over 10 pixels that ends with the last row fully visible calls
 * onLoadMore. The host calls onRefreshComplete to hide the header again.
 */
package com.solnonia.view.refreshForListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnonia.pt.eccart.R;

public class RefreshView extends LinearLayout implements View.OnTouchListener {

	private ViewGroup.MarginLayoutParams headerParams;
	/**
	 * Minus the header's height, set in onLayout; the top margin at which the header is fully
	 * hidden.
	 */
	private int headerOffset;
	
	private OnRefreshListener refreshListener;
	// The second form of listener: pull-down refresh and pull-up at the end to load more.
	private RefreshListener loadListener;
	/**
	 * Raw Y at ACTION_DOWN, compared on ACTION_UP to spot an upward swipe.
	 */
	private float downY = 0;

	public interface RefreshListener {
		public void onRefresh(RefreshView refreshView);

		public void onLoadMore(RefreshView refreshView);
	}
	private boolean atTop = false;
	/**
	 * Raw Y where the current pull began. It is set once per drag while dragging is false.
	 */
	private float startY = 0;
	private boolean dragging = false;
	private boolean readyToRefresh = false;
	
	private ListView listView;
	private TextView hintText;
	private ProgressBar progressBar;
	private ImageView arrowImage;
	private View headerView;
	
	@SuppressLint("InflateParams") 
	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null, true);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar01);
		arrowImage = (ImageView) headerView.findViewById(R.id.imageView01);
		hintText = (TextView) headerView.findViewById(R.id.textView02);
		this.addView(headerView, 0);
	}
	
	/**
	 * The list counts as at the top when it is empty, or when row 0 is first and its top touches
	 * the list's top. Once scrolled away, any half-pulled header snaps back and the drag is
	 * cancelled, so a new startY is taken when the top is reached again.
	 */
	private void updateTouchState(MotionEvent event) {
		View v = listView.getChildAt(0);
		if (v != null) {
			if (listView.getFirstVisiblePosition() == 0 && v.getTop() == 0) {
				atTop = true;
			} else {
				if (headerParams.topMargin != headerOffset) {
					headerParams.topMargin = headerOffset;
					headerView.setLayoutParams(headerParams);
				}
				atTop = false;
				dragging = false;
			}
		} else {
			atTop = true;
		}
		if (atTop) {
			if (!dragging) {
				startY = event.getRawY();
				dragging = true;
			}
		}
	}

	/**
	 * Must be called before any touch arrives, since onTouch and the helpers read listView without
	 * a null check.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
		this.listView.setOnTouchListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setRefreshListener(RefreshListener loadListener) {
		this.loadListener = loadListener;
	}

	/** Hides the header again once the refresh or load the listener started is over. */
	public void onRefreshComplete() {
		readyToRefresh = false;
		dragging = false;
		if (headerParams != null) {
			headerParams.topMargin = headerOffset;
			headerView.setLayoutParams(headerParams);
		}
		hintText.setText("下拉載入");
		arrowImage.setImageResource(R.drawable.ic_down_arrow);
	}

	/** True when the list's last item is fully shown. */
	private boolean atBottom() {
		// Requires the last adapter position to be visible and its view's bottom to lie within the
		// list's height.
		int count = listView.getCount();
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return count > 0 && last != null && listView.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= listView.getHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Measured only when the layout changes, because the header height is known only after
		// layout. The first onTouch depends on headerParams being set here.
		if (changed) {
			headerOffset =  -headerView.getHeight();
			headerParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerParams.topMargin = headerOffset;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && loadListener != null
				&& downY - event.getRawY() > 10 && atBottom()) {
			loadListener.onLoadMore(this);
		}
		updateTouchState(event);
		if (atTop) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN is not consumed, so the list still gets taps and normal scrolling.
				return false;
			case MotionEvent.ACTION_MOVE:
				// header follows half of the drag distance
				int offset = (int) (event.getRawY() - startY);
				// With a 120-pixel header the offset is -120. A 300-pixel pull gives -120 + 150 =
				// 30, which is clamped to 0 and arms the refresh. A 100-pixel pull gives -70, so
				// the header is still partly hidden.
				headerParams.topMargin = headerOffset + offset / 2;
				// An upward drag hides the header and returns false so the list scrolls normally.
				if ((headerParams.topMargin - headerOffset) < 0) {
					headerParams.topMargin = headerOffset;
					return false;
				}
				if (headerParams.topMargin >= 0) {
					readyToRefresh = true;
					headerParams.topMargin = 0;
					hintText.setText("釋放時更新");
					arrowImage.setImageResource(R.drawable.ic_up_arrow);
				}
				headerView.setLayoutParams(headerParams);
				// Consuming MOVE stops the list from scrolling while the header follows the
				// finger.
				return true;
			// UP, CANCEL and any other action end the pull. Refresh fires only if the header had
			// fully appeared, and the header is hidden again either way.
			default:
				if (readyToRefresh) {
					readyToRefresh = false;
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						loadListener.onRefresh(this);
					}
				}
				dragging = false;
				headerParams.topMargin = headerOffset;
				headerView.setLayoutParams(headerParams);
				hintText.setText("下拉載入");
				arrowImage.setImageResource(R.drawable.ic_down_arrow);
				return false;
			}
		}
		return false;
	}

}
