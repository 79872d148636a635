/*
 * A single-method callback that receives the tapped image's list index.
 */
package com.solnonia.view.ScrollImageView;

/**
 * Told which image of a ScrollImageView was tapped (its index in the image list).
 */
public interface ScrollImageListener {
    public void onItemClick(int position);
}
