// Stand-in for Google Play services' com.google.android.gms.common.api.ApiException (not available here).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
}
