/*
 * Wraps one CrashlyticsCore in a lazily created shared instance and passes exceptions, log
 * messages and custom key/value pairs straight through to it.
 */
package crashreporting;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

public final class CrashlyticsLogger {
    /**
     * Public and writable, so code that assigns it before the first getInstance call decides which
     * core every later call uses.
     */
    public static CrashlyticsLogger instance;
    public final CrashlyticsCore core;

    public CrashlyticsLogger(CrashlyticsCore analyticsSession) {
        this.core = analyticsSession;
    }

    /**
     * No Firebase app registers the logger here, so the first call makes it.
     */
    public static CrashlyticsLogger getInstance() {
        // Later calls reuse the stored instance, so all callers share one core.
        CrashlyticsLogger crashlyticsLogger = instance != null ? instance : (instance = new CrashlyticsLogger(new CrashlyticsCore()));
        if (crashlyticsLogger != null) {
            return crashlyticsLogger;
        }
        throw new NullPointerException("FirebaseCrashlytics component is not present.");
    }

    public final void recordException(Exception exc) {
        this.core.logException(exc);
    }

    public final void log(String message) {
        this.core.log(message);
    }

    public final void setCustomKey(String str, String str2) {
        this.core.setCustomKey(str, str2);
    }
}
