/*
 * Callback a StyleView calls with the newly chosen quantity number.
 */
package com.solnonia.view.StyleView;

/**
 * Told the quantity now picked in a StyleView.
 */
public interface OnStyleNumberChangeListener {
	public void onStyleNumberChanged(int number);
}
