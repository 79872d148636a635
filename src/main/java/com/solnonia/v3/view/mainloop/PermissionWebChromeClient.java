/*
 * Answers WebView permission requests by granting all requested resources only to https origins
 * with a host; when a page URL was given, the origin must also match that page's https host and
 * effective port, and anything else is denied. onCloseWindow only defers to the base class.
 */
package com.solnonia.v3.view.mainloop;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class PermissionWebChromeClient extends WebChromeClient {
    private final Uri pageUri;

    public PermissionWebChromeClient() {
        this(null);
    }

    public PermissionWebChromeClient(String pageUrl) {
        this.pageUri = pageUrl != null ? Uri.parse(pageUrl) : null;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        if (isPermittedOrigin(request.getOrigin())) {
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    private boolean isPermittedOrigin(Uri origin) {
        if (origin == null || !"https".equalsIgnoreCase(origin.getScheme()) || origin.getHost() == null) {
            return false;
        }
        // Without a page URL, any https origin that has a host is accepted.
        if (this.pageUri == null) {
            return true;
        }
        return "https".equalsIgnoreCase(this.pageUri.getScheme())
                && origin.getHost().equalsIgnoreCase(this.pageUri.getHost())
                && httpsPort(origin) == httpsPort(this.pageUri);
    }

    /**
     * A missing port counts as 443, so an origin without a port and one with port 443 compare
     * equal.
     */
    private static int httpsPort(Uri uri) {
        return uri.getPort() == -1 ? 443 : uri.getPort();
    }

    @Override
    public final void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }
}
