package crashreporting;

import android.content.Context;

import h7.i_2;
import h7.j_2;
import h7.r_2;
import h7.t_2;
import h7.z;

public final class CrashlyticsLogger {
    public final z core;

    public CrashlyticsLogger(z analyticsSession) {
        this.core = analyticsSession;
    }

    /**
     * Throws NullPointerException instead of returning null when the component is not registered.
     */
    public static CrashlyticsLogger getInstance() {
        CrashlyticsLogger crashlyticsLogger = (CrashlyticsLogger) u6.e.c().b(CrashlyticsLogger.class);
        if (crashlyticsLogger != null) {
            return crashlyticsLogger;
        }
        throw new NullPointerException("FirebaseCrashlytics component is not present.");
    }

    public final void recordException(Exception exc) {
        r_2 analyticsQueue = this.core.g;
        Thread currentThread = Thread.currentThread();
        analyticsQueue.getClass();
        // Time and thread are captured here on the calling thread, so the record reflects the call
        // site even though the write is queued to the worker.
        long currentTimeMillis = System.currentTimeMillis();
        t_2 recordTask = new t_2(analyticsQueue, currentTimeMillis, exc, currentThread);
        i_2 worker = analyticsQueue.e;
        worker.getClass();
        worker.a(new j_2(recordTask));
    }

    public final void setCustomKey(String str, String str2) {
        r_2 analyticsQueue = this.core.g;
        analyticsQueue.getClass();
        try {
            analyticsQueue.d.d.a(str, str2);
        } catch (IllegalArgumentException e) {
            // Invalid keys or values are dropped silently in release builds. A null context counts
            // as release.
            Context context = analyticsQueue.a;
            // Only rethrow for debuggable builds
            if (context == null || (context.getApplicationInfo().flags & 2) == 0) {
                return;
            }
            throw e;
        }
    }
}
