/*
 * Checks a tree of m_2 objects through two recursive checks, allowing only the root and its direct
 * Y() children. validate first requires isValidTrace on the root. Only if the root's R() or some
 * direct child's R() is positive does it also run isValidCounters. Any failed check calls f() on
 * the shared logger and returns false at once.
 */
package telvovan;

import b9.a_2;

import j9.m_2;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MetricValidator extends Validator {
    public static final a_2 logger = a_2.d();
    public final m_2 metric;

    public MetricValidator(m_2 traceMetric) {
        this.metric = traceMetric;
    }

    /**
     * Walks the S() map of this m_2 and recurses into its Y() children, with depth i counting from
     * 0; any depth over 1 fails, so a grandchild makes the whole check false.
     */
    public static boolean isValidCounters(m_2 traceMetric, int i) {
        boolean validKey;
        boolean validLength;
        a_2 androidLogger = logger;
        if (traceMetric == null) {
            return false;
        }
        if (i > 1) {
            androidLogger.f();
            return false;
        }
        Iterator it = traceMetric.S().entrySet().iterator();
        boolean hasValue = true;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String str = (String) entry.getKey();
            // Each key must be non-null, non-blank after trimming, and at most 100 characters once
            // trimmed; for example, "  a  " passes as length 1 and a 101-character key fails.
            if (str == null) {
                validKey = false;
            } else {
                String trim = str.trim();
                if (trim.isEmpty()) {
                    androidLogger.f();
                    validKey = false;
                } else {
                    if (trim.length() <= 100) {
                        validLength = true;
                    } else {
                        androidLogger.f();
                        validLength = false;
                    }
                    if (!validLength) {
                        validKey = false;
                    } else {
                        validKey = true;
                    }
                }
            }
            // A bad key returns before its value is read; after that, a null value fails.
            if (!validKey) {
                entry.getKey();
                androidLogger.f();
                return false;
            } else if (entry.getValue() != null) {
                hasValue = true;
            } else {
                hasValue = false;
            }
            if (!hasValue) {
                Objects.toString(entry.getValue());
                androidLogger.f();
                return false;
            }
        }
        Iterator it2 = traceMetric.Y().iterator();
        while (it2.hasNext()) {
            if (!isValidCounters((m_2) it2.next(), i + 1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * At depth 0 or 1 only, requires: a W() name that is non-null, non-blank and at most 100
     * characters after trimming; a positive V(); a true Z(); and, for names starting with "_st_",
     * a positive Long under "_fr_tot" in S(). Then it recurses into the children and checks each
     * T() pair.
     */
    public static boolean isValidTrace(m_2 traceMetric, int i) {
        a_2 androidLogger = logger;
        if (traceMetric == null) {
            androidLogger.f();
            return false;
        } else if (i > 1) {
            androidLogger.f();
            return false;
        } else {
            boolean validName = true;
            if (traceMetric.W() == null) {
                validName = false;
            } else {
                String trim = traceMetric.W().trim();
                if (trim.isEmpty()) {
                    validName = false;
                } else if (trim.length() > 100) {
                    validName = false;
                }
            }
            if (!validName) {
                androidLogger.f();
                return false;
            } else if (!(traceMetric.V() > 0)) {
                androidLogger.f();
                return false;
            } else if (!traceMetric.Z()) {
                androidLogger.f();
                return false;
            } else {
                if (traceMetric.W().startsWith("_st_")) {
                    Long l = (Long) traceMetric.S().get("_fr_tot");
                    // A missing key and a value of 0 both fail; a value of 1 passes.
                    if (!(l != null && l.compareTo(0L) > 0)) {
                        androidLogger.f();
                        return false;
                    }
                }
                // Children are checked before this object's own attributes, so a bad child returns
                // false without the attributes being looked at.
                Iterator it = traceMetric.Y().iterator();
                while (it.hasNext()) {
                    if (!isValidTrace((m_2) it.next(), i + 1)) {
                        return false;
                    }
                }
                boolean validAttributes = true;
                for (Map.Entry<String, String> entry : traceMetric.T().entrySet()) {
                    // validateAttribute reports a bad pair by throwing IllegalArgumentException;
                    // the first such pair ends the loop with false.
                    try {
                        Validator.validateAttribute(entry.getKey(), entry.getValue());
                    } catch (IllegalArgumentException e) {
                        e.getLocalizedMessage();
                        androidLogger.f();
                        validAttributes = false;
                        break;
                    }
                }
                return validAttributes;
            }
        }
    }

    @Override // telvovan.Validator
    public final boolean validate() {
        boolean hasCounters;
        m_2 trace = this.metric;
        if (!isValidTrace(trace, 0)) {
            trace.W();
            logger.f();
            return false;
        }
        // Counters are checked only when the root or a direct child has a positive R(); for
        // example, a root with R() 0 whose children all have R() 0 skips isValidCounters and
        // passes.
        if (trace.R() > 0) {
            hasCounters = true;
        } else {
            hasCounters = false;
        }
        if (!hasCounters) {
            Iterator it = trace.Y().iterator();
            while (it.hasNext()) {
                if (((m_2) it.next()).R() > 0) {
                    hasCounters = true;
                    break;
                }
            }
        }
        if (hasCounters && !isValidCounters(trace, 0)) {
            logger.f();
            return false;
        }
        return true;
    }
}
