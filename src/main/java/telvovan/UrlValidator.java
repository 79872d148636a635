/*
 * Checks an h_2 in a fixed order: its e0() string must parse as a URI whose host matches an
 * optional allowlist resource and is 1 to 255 characters long. The scheme must be http or https,
 * with no user info and no port of 0 or below, and the method and numeric fields must be in range.
 * The first failure calls f() and returns false.
 */
package telvovan;

import android.content.Context;
import android.content.res.Resources;

import b9.a_2;

import j9.h_2;

import ja.d_2;

import java.net.URI;

public final class UrlValidator extends Validator {
    public static final a_2 logger = a_2.d();
    public final Context context;
    public final h_2 networkRequest;

    public UrlValidator(h_2 networkRequestMetric, Context context) {
        this.context = context;
        this.networkRequest = networkRequestMetric;
    }

    @Override // telvovan.Validator
    public final boolean validate() {
        URI url;
        h_2 request = this.networkRequest;
        a_2 androidLogger = logger;
        String urlExtracted = request.e0();
        if (urlExtracted == null ? true : urlExtracted.trim().isEmpty()) {
            androidLogger.f();
            return false;
        }
        String rawUrl = request.e0();
        h_2.c_2 httpMethod = null;
        if (rawUrl != null) {
            try {
                url = URI.create(rawUrl);
            } catch (IllegalArgumentException | IllegalStateException e) {
                androidLogger.g("getResultUrl throws exception %s", e.getMessage());
                url = null;
            }
        } else {
            url = null;
        }
        if (url == null) {
            androidLogger.f();
            return false;
        }
        Context context = this.context;
        Resources resources = context.getResources();
        boolean allowed = true;
        // If the app defines no such array resource, getIdentifier returns 0 and every host passes
        // this step.
        int identifier = resources.getIdentifier("firebase_performance_whitelisted_domains", "array", context.getPackageName());
        if (identifier != 0) {
            a_2.d().a();
            // The array is read once into the static d_2.h, and every later validation reuses it,
            // from any instance.
            if (d_2.h == null) {
                d_2.h = resources.getStringArray(identifier);
            }
            String host = url.getHost();
            // Without a host there is nothing to match against the allowlist
            if (host != null) {
                allowed = false;
                for (String domain : d_2.h) {
                    // Matching is by substring, so an entry "shop.com" accepts both "api.shop.com"
                    // and "myshop.com".
                    if (host.contains(domain)) {
                        allowed = true;
                        break;
                    }
                }
            }
        }
        if (!allowed) {
            url.toString();
            androidLogger.f();
            return false;
        }
        String host2 = url.getHost();
        if (host2 == null || host2.trim().isEmpty() || host2.length() > 255) {
            androidLogger.f();
            return false;
        }
        String scheme = url.getScheme();
        if (!(scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))) {
            androidLogger.f();
            return false;
        }
        if (url.getUserInfo() != null) {
            androidLogger.f();
            return false;
        }
        int port = url.getPort();
        // getPort() returns -1 when the URI has no port, so only an explicit port of 0 or below
        // fails.
        if (!(port == -1 || port > 0)) {
            androidLogger.f();
            return false;
        }
        // W() is read only when g0() is true; otherwise the method stays null and the next check
        // fails.
        if (request.g0()) {
            httpMethod = request.W();
        }
        if (httpMethod == null || httpMethod == h_2.c_2.HTTP_METHOD_UNKNOWN) {
            request.W().toString();
            androidLogger.f();
            return false;
        }
        // Each optional field is checked only when its flag is set: X() must then be positive and
        // Z(), a0(), b0() and d0() non-negative, while U() and c0() must be present and positive.
        if (request.h0() && request.X() <= 0) {
            androidLogger.f();
            return false;
        }
        if (request.i0() && request.Z() < 0) {
            androidLogger.f();
            return false;
        }
        if (request.j0() && request.a0() < 0) {
            androidLogger.f();
            return false;
        }
        if (!request.f0() || request.U() <= 0) {
            androidLogger.f();
            return false;
        }
        if (request.k0() && request.b0() < 0) {
            androidLogger.f();
            return false;
        }
        if (request.m0() && request.d0() < 0) {
            androidLogger.f();
            return false;
        }
        if (!request.l0() || request.c0() <= 0) {
            androidLogger.f();
            return false;
        }
        // h0() is required as well, so an absent X(), which the earlier check skipped, fails here.
        if (!request.h0()) {
            androidLogger.f();
            return false;
        }
        return true;
    }
}
