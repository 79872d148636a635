/*
 * Mutable holder for one request's status, text and JSON payloads, cache flags and optional
 * callback and Handler; it holds no logic.
 */
package app.shop;

import android.os.Handler;

import app.shop2.RequestCallback;

import org.json.JSONObject;

public final class RequestState {
    public boolean loaded;
    public int code;
    public String message;
    public String body;
    public JSONObject data;
    public JSONObject extra;
    public boolean forceReload;
    public boolean hasCache;
    public RequestCallback listener = null;
    public Handler handler = null;
}
