/*
 * Lets the platform turn a Parcel back into MarqueTextView.SavedState, leaving all field reading
 * to SavedState's Parcel constructor and sizing empty arrays of it on request.
 */
package com.solnonia.view.MarqueTextView;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MarqueTextView's saved scroll state from a Parcel.
 */
public final class SavedStateCreator implements Parcelable.Creator<MarqueTextView.SavedState> {
	@Override
	public MarqueTextView.SavedState createFromParcel(Parcel in) {
		return new MarqueTextView.SavedState(in);
	}

	@Override
	public MarqueTextView.SavedState[] newArray(int size) {
		return new MarqueTextView.SavedState[size];
	}
}
