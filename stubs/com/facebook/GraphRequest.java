// Stand-in for the Facebook SDK's com.facebook.GraphRequest (the SDK is not available here).
// Without a login there is no token, so nothing is ever asked of the Graph API and no callback runs.
package com.facebook;

import android.os.Bundle;

public final class GraphRequest {
    public final AccessToken accessToken;
    public final GraphJSONObjectCallback callback;
    public Bundle parameters = new Bundle();

    public GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Sends nothing and never calls back; the SDK sends the request and returns its task.
     */
    public void executeAsync() {
    }

    // Receives the "me" object of a request; never called here.
    public interface GraphJSONObjectCallback {
    }
}
