// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not available here).
package com.google.android.gms.common.api;

public final class Status {
    public static final Status RESULT_SUCCESS = new Status();
}
