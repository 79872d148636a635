/*
 * PassCodeDialog calls this only when OK is pressed with a non-empty code.
 */
package com.solnonia.dialog;

/**
 * Told the code a user typed into a PassCodeDialog.
 */
public interface OnPassCodeListener {
    public void onPassCodeConfirmed(String passCode);
}
