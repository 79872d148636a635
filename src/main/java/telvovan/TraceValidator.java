/*
 * Passes a g_2 only if Q() is true and at least one of these holds: M() is positive, L() is
 * positive, or P() is true together with O().L().
 */
package telvovan;

import j9.g_2;

public final class TraceValidator extends Validator {
    public final g_2 trace;

    public TraceValidator(g_2 traceMetric) {
        this.trace = traceMetric;
    }

    @Override // telvovan.Validator
    public final boolean validate() {
        boolean valid = false;
        if (this.trace.Q()) {
            if (this.trace.M() > 0) {
                valid = true;
            } else if (this.trace.L() > 0) {
                valid = true;
            } else if (this.trace.P() && this.trace.O().L()) {
                valid = true;
            }
        }
        return valid;
    }
}
