/*
 * A LinearLayoutManager built without a context that turns off predictive item animations and
 * catches IndexOutOfBoundsException thrown while laying out children, printing it instead of
 * letting it propagate.
 */
package com.solnonia.v3.view.evan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
	public WrapContentLinearLayoutManager(int orientation) {
		super(null, orientation, false);
	}

	@Override
	public final boolean supportsPredictiveItemAnimations() {
		// Returning false makes RecyclerView skip the pre-layout pass it would run for predictive
		// animations.
		return false;
	}

	@Override
	public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			// Index mismatches during layout are logged instead of crashing.
			e.printStackTrace();
		}
	}

	public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
