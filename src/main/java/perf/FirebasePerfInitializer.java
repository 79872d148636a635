package perf;

import android.app.Application;
import android.content.Context;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import i9.k_2;

import java.util.concurrent.Executor;

import n9.n_2;

import u6.g_2;

/**
 * Early initializer for Firebase Performance.
 */
public final class FirebasePerfInitializer {
    public FirebasePerfInitializer(
        u6.e app,
        n_2 listeners,
        g_2 options,
        Executor configExecutor) {
        app.a();
        Context appContext = app.a;

        // Configure logging and the device cache with the application context.
        z8.a_2 performanceMgr = z8.a_2.e();
        boolean debugLogging = k_2.a(appContext);
        z8.a_2.d.b = debugLogging;
        performanceMgr.c.b(appContext);

        // Register the monitor for activity lifecycle callbacks only once.
        y8.a_2 appStateMonitor = y8.a_2.a();
        // Locking the monitor makes check-and-register atomic, so concurrent initializers cannot
        // register the lifecycle callbacks twice.
        synchronized (appStateMonitor) {
            if (!appStateMonitor.t) {
                Context applicationContext = appContext.getApplicationContext();
                // Registration needs an Application context; otherwise the flag stays false and a
                // later initializer can retry.
                if (applicationContext instanceof Application) {
                    ((Application) applicationContext).registerActivityLifecycleCallbacks(appStateMonitor);
                    appStateMonitor.t = true;
                }
            }
        }
        appStateMonitor.c(new AppInitCallback());

        // Start the app start trace when startup options are provided.
        if (options != null) {
            AppStartTrace appStartTrace = AppStartTrace.d();
            appStartTrace.h(appContext);
            configExecutor.execute(new AppStartTrace.b_2(appStartTrace));
        }

        listeners.b(new PerfSessionListener(performanceMgr));

        // Initializes gauge collection.
        SessionManager.getInstance().initializeGaugeCollection();
    }
}
