package com.solnonia.activity;

import n3.u_2;

/**
 * Keeps a reference to the login activity; declares no methods itself.
 */
public final class OneIDLoginListener implements u_2.d_2 {

    public final OneIDLoginActivity activity;

    public OneIDLoginListener(OneIDLoginActivity activity) {
        this.activity = activity;
    }

}
