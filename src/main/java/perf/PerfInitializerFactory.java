/*
 * Holds seven dependency providers and, on each get() call, builds a new x8.c_2 from their current
 * values. The a9.b_2 constructor arguments are stored as pc.a_2 fields, and get() passes their
 * values to the constructor in the same order as the fields. Nothing is cached here, so every call
 * pulls from each provider once and returns a separate instance.
 */
package perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import l9.h_2;

import p4.g_2;

/** Provider that creates the performance instance from its dependency providers. */
public final class PerfInitializerFactory implements pc.a_2 {

    public final pc.a_2<u6.e> appProvider;

    public final pc.a_2<p8.b_2<h_2>> configProvider;
    public final pc.a_2<q8.d_2> settingsProvider;
    public final pc.a_2<p8.b_2<g_2>> transportProvider;
    public final pc.a_2<RemoteConfigManager> configManagerProvider;
    public final pc.a_2<z8.a_2> perfManagerProvider;
    public final pc.a_2<SessionManager> sessionManagerProvider;

    public PerfInitializerFactory(
        a9.b_2 appProvider,
        a9.b_2 configProvider,
        a9.b_2 settingsProvider,
        a9.b_2 transportProvider,
        a9.b_2 configManagerProvider,
        a9.b_2 perfManagerProvider,
        a9.b_2 sessionManagerProvider) {
        this.appProvider = appProvider;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.transportProvider = transportProvider;
        this.configManagerProvider = configManagerProvider;
        this.perfManagerProvider = perfManagerProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * The argument order must match the x8.c_2 constructor; swapping two providers of the same
     * type would compile but pass the wrong dependency.
     */
    @Override
    public Object get() {
        return new x8.c_2(
            appProvider.get(),
            configProvider.get(),
            settingsProvider.get(),
            transportProvider.get(),
            configManagerProvider.get(),
            perfManagerProvider.get(),
            sessionManagerProvider.get());
    }
}
