package com.solnonia.activity;

import l4.x_2;

import n3.p;

/**
 * Keeps a reference to the login activity; declares no methods itself.
 */
public final class OneIDLoginResultCallback implements p<x_2> {

    public final OneIDLoginActivity activity;

    public OneIDLoginResultCallback(OneIDLoginActivity activity) {
        this.activity = activity;
    }

}
