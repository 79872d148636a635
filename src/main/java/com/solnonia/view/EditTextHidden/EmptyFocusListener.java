/*
 * Focus listener whose callback does nothing, so EditTextHidden's focus changes trigger no action.
 */
package com.solnonia.view.EditTextHidden;

import android.view.View;

public final class EmptyFocusListener implements View.OnFocusChangeListener {
    public final void onFocusChange(View view, boolean hasFocus) {
    }
}
