/*
 * A ScrollView holding one TextView, built in the constructor as the single child a ScrollView
 * allows. bindText replaces the text, and release sets it to null, which the TextView shows as
 * empty.
 */
package com.solnonia.v3.activity.detail;

import android.content.Context;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A text page of the detail pager (fee info, shopping notice); links in the text can be tapped.
 */
public final class View_detailB extends ScrollView {
	public final TextView textView;

	public View_detailB(Context context) {
		super(context);
		textView = new TextView(context);
		// The mask is set before any setText, since TextView applies it when text is set.
		textView.setAutoLinkMask(Linkify.WEB_URLS);
		addView(textView);
	}

	public final void bindText(String text) {
		textView.setText(text);
	}

	/** Drops the text when the screen goes. */
	public final void release() {
		textView.setText(null);
	}
}
