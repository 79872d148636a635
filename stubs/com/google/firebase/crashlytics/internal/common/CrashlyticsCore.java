// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.internal.common.CrashlyticsCore
// (not available here). Nothing is sent: log lines, keys and non-fatal exceptions go to the device log.
package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

public final class CrashlyticsCore {
    public static final String TAG = "FirebaseCrashlytics";

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception", throwable);
    }
}
