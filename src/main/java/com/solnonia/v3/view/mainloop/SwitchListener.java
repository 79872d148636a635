package com.solnonia.v3.view.mainloop;

/**
 * A type with no methods; View_switchIcon casts its listener to View_loopMain.
 */
public interface SwitchListener {
}
