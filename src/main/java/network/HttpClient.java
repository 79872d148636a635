/*
 * A static request pipeline: request posts an optional loading message, submit runs send on a
 * shared thread pool, and deliver routes the body or a failure to a Handler or a Callback. send
 * rewrites the URL through toServerUrl and picks GET, or POST with a JSON body. toCacheFileName is
 * a separate helper for image cache names. The pool is the only shared state and is rebuilt under
 * the class lock when it is found shut down.
 */
package network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.shop2.Callback;
import com.solnonia.util.PrefsHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one request client. A request runs on a worker thread; the reply comes back on the main
 * thread as Message{what = request code, obj = body}, to callback.handleResponse or to the Handler.
 * A network failure is onError(7000) (what = 7000 for a Handler). With showLoading, 7001 (obj =
 * cancelable) is delivered before the request, and 7002 to a Handler after it.
 * Every URL is sent to the scheme, host and port of the "url" preference, keeping its path and query.
 */
public final class HttpClient {
	public static final String URL_KEY = "url";
	/**
	 * 15 s, applied separately to connecting and to each read.
	 */
	public static final int TIMEOUT = 15000;

	public static ExecutorService executor = Executors.newCachedThreadPool();
	public static HttpClient instance;

	/**
	 * Lazily creates a single instance under the class lock.
	 */
	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	// Called before a request; the client needs no preparation.
	public static void prepare() {
	}

	public static void request(int code, Callback callback, boolean showLoading, boolean cancelable, String url,
			String method, JSONObject json) {
		// The 7001 message reaches the callback right away on the calling thread, before the
		// request is queued.
		if (showLoading && callback != null) {
			Message msg = new Message();
			msg.what = 7001;
			msg.obj = cancelable;
			callback.handleResponse(msg);
		}
		// showLoading is passed on as false, so callbacks never get a 7002.
		submit(code, callback, null, false, url, method, json);
	}

	public static void request(int code, Handler handler, boolean showLoading, boolean cancelable, String url,
			String method, JSONObject json, Object extra) {
		if (showLoading && handler != null) {
			Message msg = new Message();
			msg.what = 7001;
			msg.obj = cancelable;
			// sendMessage queues 7001 first, so the handler sees it before 7002 and the result.
			handler.sendMessage(msg);
		}
		submit(code, null, handler, showLoading, url, method, json);
	}

	/**
	 * Synchronized so that two threads cannot both see a shut-down pool and each create a new one.
	 */
	static synchronized void submit(final int code, final Callback callback, final Handler handler,
			final boolean showLoading, final String url, final String method, final JSONObject json) {
		// An activity's onDestroy may shut the executor down; later requests get a new one.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newCachedThreadPool();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = send(url, method, json);
				} catch (Exception e) {
					body = null;
				}
				deliver(code, callback, handler, showLoading, body);
			}
		});
	}

	static void deliver(final int code, final Callback callback, Handler handler, boolean showLoading,
			final String body) {
		if (handler != null) {
			if (showLoading) {
				// 7002 is queued before the result message, so the loading indicator closes first.
				handler.sendEmptyMessage(7002);
			}
			Message msg = new Message();
			// A failure reaches the handler as what 7000 with obj null.
			msg.what = body == null ? 7000 : code;
			msg.obj = body;
			handler.sendMessage(msg);
		} else if (callback != null) {
			// The callback always runs on the main thread, whatever thread made the request.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (body == null) {
						callback.onError(7000);
					} else {
						Message msg = new Message();
						msg.what = code;
						msg.obj = body;
						callback.handleResponse(msg);
					}
				}
			});
		}
	}

	/**
	 * Sends one request and returns the body; throws on a network failure or a non-2xx status.
	 */
	public static String send(String url, String method, JSONObject json) throws Exception {
		// Any method other than GET, case ignored, is sent as POST; a null method also means POST.
		boolean post = !"GET".equalsIgnoreCase(method);
		String target = toServerUrl(url);
		if (!post && json != null && json.length() > 0) {
			// GET sends the JSON as the query: "…/list?p=1" with {"q":"a b"} becomes
			// "…/list?p=1&q=a+b".
			target = target + (target.contains("?") ? "&" : "?") + toQuery(json);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(post ? "POST" : "GET");
			conn.setUseCaches(false);
			if (post) {
				// A null json posts "{}"; the fixed length lets the body stream without buffering.
				byte[] data = (json == null ? "{}" : json.toString()).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int status = conn.getResponseCode();
			// Example: a 304 or a 404 throws here, so the caller sees a failure.
			if (status < 200 || status >= 300) {
				throw new java.io.IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			in.close();
			return buffer.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Replaces scheme, host and port of url by those of the "url" preference, keeping path and
	 * query: with "http://127.0.0.1:8080/", "https://api.shop.example/gateway/app/ads/main" becomes
	 * "http://127.0.0.1:8080/gateway/app/ads/main". Without the preference the url is kept.
	 */
	public static String toServerUrl(String url) {
		String server = PrefsHelper.getString(URL_KEY, "");
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		try {
			URL base = new URL(server);
			URL given = new URL(url);
			String file = given.getFile();
			// A base without a port gives -1, which keeps the scheme's default port; getFile keeps
			// the path and query but drops any #fragment.
			return new URL(base.getProtocol(), base.getHost(), base.getPort(), file).toString();
		} catch (Exception e) {
			return url;
		}
	}

	static String toQuery(JSONObject json) throws Exception {
		StringBuilder builder = new StringBuilder();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Values go through String.valueOf, so JSONObject.NULL becomes "null" and nested
			// objects become their JSON text; URLEncoder turns spaces into "+".
			builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(json.opt(key)), "UTF-8"));
		}
		return builder.toString();
	}

	/**
	 * The file name an image URL is cached under: the hex MD5 of the URL.
	 */
	public static String toCacheFileName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the byte into an int from 0 to 255, giving two hex digits per
				// byte and 32 characters in all.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			// If MD5 is unavailable, the name is the decimal hashCode, which may start with a
			// minus sign.
			return String.valueOf(String.valueOf(url).hashCode());
		}
	}
}
