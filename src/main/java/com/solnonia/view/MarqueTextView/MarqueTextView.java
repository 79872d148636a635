/*
 * Scrolls one line of text from right to left across the view by drawing the text itself, moving
 * it one pixel per frame while scrolling is set. recalculate caches the text, its measured width
 * and the start and wrap positions, so it must run again whenever the text or the view width
 * changes; setMarqueText calls it. startScroll and stopScroll toggle the flag and request a
 * redraw.
 */
package com.solnonia.view.MarqueTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solnonia.util.ScreenUtil;

public class MarqueTextView extends TextView {
	private float textWidth = 0;
	private float viewWidth = 0;

	private float scrollOffset = 0;
	private float baselineY = 0;
	private float startOffset = 0;
	private float loopLimit = 0;

	public boolean scrolling = false;

	private Paint textPaint = null;
	private String text = "";

	public MarqueTextView(Context context) {
		super(context);
		this.recalculate();
	}

	public MarqueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.recalculate();
	}

	public MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.recalculate();
	}

	public void recalculate () {
		textPaint = this.getPaint();
		text = getText().toString();
		textWidth = textPaint.measureText(text);
		viewWidth = this.getWidth();

		// not laid out yet: fall back to the screen width
		if (viewWidth == 0)
			viewWidth = ScreenUtil.getScreenWidth();

		// Starting here places the text's left edge at viewWidth, just past the right side of the
		// view.
		scrollOffset = textWidth;

		startOffset = viewWidth + textWidth;
		// The offset wraps once the text's right edge passes the left side. With viewWidth 300 and
		// textWidth 100, x starts at 300 and wraps after it drops below -100.
		loopLimit = viewWidth + textWidth * 2;

		// The baseline is approximated as one text size below the top padding.
		baselineY = getTextSize() + getPaddingTop();
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The superclass onDraw is not called, so only this manually positioned text is drawn.
		canvas.drawText(text, startOffset - scrollOffset, baselineY, textPaint);

		if (scrolling) {
			scrollOffset += 1;

			if (scrollOffset > loopLimit)
				scrollOffset = textWidth;

			// Requesting another draw from inside onDraw drives the animation, and stopScroll ends
			// it by clearing the flag.
			invalidate();
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
	    if (!(state instanceof SavedState)) {
	        super.onRestoreInstanceState(state);
	        return;
	    }

	    SavedState ss = (SavedState) state;
	    super.onRestoreInstanceState(ss.getSuperState());

	    scrollOffset = ss.scrollOffset;
	    scrolling = ss.scrolling;
	}

	@Override
	public Parcelable onSaveInstanceState() {
	    return super.onSaveInstanceState();
	}

	//
	// self custom
	//
	public void setMarqueText(String text) {
		this.setText(text);
		this.recalculate();
	}

	//
	// internal class
	//
	public static class SavedState extends View.BaseSavedState {
		public boolean scrolling = false;
		public float scrollOffset = 0.0f;

		SavedState(Parcel in) {
			super(in);

			if (in != null) {
				int flag_count = 1;
				boolean[] flags = new boolean[flag_count];
				// Reads in the same order that writeToParcel writes: a one-element boolean array,
				// then the offset float.
				in.readBooleanArray(flags);

				if (flags != null && flags.length > 0)
					scrolling = flags[0];

				scrollOffset = in.readFloat();
			}
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			out.writeBooleanArray(new boolean[] {
				scrolling
			});
			out.writeFloat(scrollOffset);
		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
