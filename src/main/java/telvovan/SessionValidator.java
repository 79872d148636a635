/*
 * Accepts a c_2 only when it is non-null and its R(), P() and Q() all return true. If O() is also
 * true, the object from M() must further return true from both L() and M().
 */
package telvovan;

import b9.a_2;

import j9.c_2;

public final class SessionValidator extends Validator {
    public static final a_2 logger = a_2.d();
    public final c_2 session;

    public SessionValidator(c_2 session) {
        this.session = session;
    }

    @Override // telvovan.Validator
    public final boolean validate() {
        boolean valid;
        a_2 androidLogger = logger;
        c_2 session = this.session;
        if (session == null) {
            androidLogger.f();
            valid = false;
        } else if (!session.R()) {
            androidLogger.f();
            valid = false;
        } else if (!session.P()) {
            androidLogger.f();
            valid = false;
        } else if (!session.Q()) {
            androidLogger.f();
            valid = false;
        } else if (session.O()) {
            if (!session.M().L()) {
                androidLogger.f();
                valid = false;
            } else {
                valid = session.M().M() ? true : false;
                if (!valid) {
                    androidLogger.f();
                }
            }
        } else {
            valid = true;
        }
        // Every failing path calls f() twice: once at the check that failed and once here.
        if (!valid) {
            androidLogger.f();
            return false;
        }
        return true;
    }
}
