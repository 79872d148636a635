/*
 * Turns each session change into a perf session for the SessionManager singleton and identifies
 * itself as the PERFORMANCE subscriber.
 */
package perf;

import com.google.firebase.perf.session.SessionManager;

import i9.f_2;

import z8.l_2;

/** Listener that updates the perf session when the session changes. */
public final class PerfSessionListener implements o9.b_2 {
    public final z8.a_2 performanceManager;

    public PerfSessionListener(z8.a_2 performanceManager) {
        this.performanceManager = performanceManager;
    }

    @Override
    public void a(o9.b_2.b_3 event) {
        f9.a_2 session = f9.a_2.c(event.a);
        SessionManager.getInstance().updatePerfSession(session);
    }

    @Override
    public boolean b() {
        l_2.p();
        f_2<Boolean> sdkEnabled = performanceManager.a.getBoolean("fpr_enabled");
        // Returns false only when both enable checks fail; otherwise the result comes from
        // z8.a_2.e().t().
        if (!performanceManager.a(z8.c_2.p()).b() && !sdkEnabled.b()) {
            return false;
        }
        return z8.a_2.e().t();
    }

    @Override
    public o9.b_2.a_2 c() {
        return o9.b_2.a_2.PERFORMANCE;
    }
}
