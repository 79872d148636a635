/*
 * Sends analytics hits by loading tracking URLs in a hidden WebView, one page at a time. The send
 * methods fill the shared params map with Category, Action, Label and id keys and pass it with an
 * event or pageview base URL to GaTracker. sendGetDataError instead builds its query with
 * buildQuery and queues it through enqueueUrl, which caps the queue at 10 and appends api_version
 * and any pending UTM fields. A background thread started by the constructor checks every 500 ms
 * and, when the WebView is idle and a URL waits, posts a message to GAHandler, which takes the URL
 * off the queue and loads it on the handler's thread. The pageReady flag is cleared when a load
 * starts and set when it finishes, which keeps loads one at a time.
 */
package com.solnonia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.AnalyticsHelper;
import tracking.GaTracker;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public final class GAManager implements Runnable {
	public static GAManager instance = null;

	/**
	 * Returns the singleton without creating it, so the result is null until getInstance has run
	 * once.
	 */
	public static synchronized GAManager peekInstance() {
		return instance;
	}

	/**
	 * Creates the manager on the first call with that call's context; later calls ignore their
	 * context and return the same object. The constructor builds a WebView and a Handler, so the
	 * first call has to come from a thread with a Looper, normally the main thread.
	 */
	public static synchronized GAManager getInstance(Context context) {
		if (instance == null) {
			instance = new GAManager(context);
		}

		return instance;
	}

	/**
	 * Pending UTM values. enqueueUrl appends each non-empty one to the next queued pageview URL
	 * only and then resets it to empty, so each value is sent once.
	 */
	public String campaign = "";
	public String medium = "";
	public String source = "";
	public String term = "";
	public String content = "";

	public int eventCount = 0;
	/**
	 * Keys and values for the next hit. Insertion order is kept, so buildQuery emits keys in the
	 * order they were first put; a later put on an existing key keeps its original position.
	 */
	public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	// The screen type whose putPageAction leaves Action as the caller set it.
	public int defaultParams = 0;
	/**
	 * Holds ready URLs as strings; enqueueUrl fills it and GAHandler drains it one URL at a time.
	 */
	public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * Keeps the polling loop in run alive; the loop ends at its next check once this is false.
	 */
	public boolean running = false;
	/**
	 * True while the WebView is idle. GAHandler and onPageStarted clear it and onPageFinished sets
	 * it again, so a new URL is only taken after the previous page finishes.
	 */
	public boolean pageReady = true;
	public WebView webView = null;
	public final GAHandler handler;

	/**
	 * Types 12 and 4 set Action here rather than through putPageAction; any other type leaves
	 * Action as it was.
	 */
	public final void sendBuyPredictAlert(int type, String productid) {
		params.put("Category", "BuyPredictAlert");
		if (type == 12)
			params.put("Action", "搶購預告列表頁");
		else if (type == 4)
			params.put("Action", "搶購預告商品詳細頁");
		params.put("GaProductid", productid);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");
		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * Action comes from putPageAction, so an unmapped type keeps whatever Action is already in
	 * params.
	 */
	public final void sendDirectCheckout(int type, String productid) {
		params.put("Category", "DirectCheckout");
		putPageAction(type);
		params.put("GaProductid", productid);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	public final void sendGameShow() {
		params.put("Category", "NewDownloadAppGame");
		params.put("Action", "GameShow");
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * Types 1 to 4 pick the share channel as Action; other values fall to default and leave Action
	 * unchanged.
	 */
	public final void sendShare(int type, String productid) {
		params.put("Category", "Share");
		switch (type) {
		default:
			break;
		case 1:
			params.put("Action", "facebook");
			break;
		case 2:
			params.put("Action", "sms");
			break;
		case 3:
			params.put("Action", "email");
			break;
		case 4:
			params.put("Action", "line");
			break;
		}

		params.put("GaProductid", productid);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * Type 411 sets only Action, so any Label already in params stays. Types 412 to 416 also set a
	 * Label with the name appended; for example, 414 with "gift" gives
	 * "MyAccountClick_redeem_name, name=gift".
	 */
	public final void sendMyAccountClick(int type, String name) {
		params.put("Category", "MyAccountClick");
		if (type == 411) {
			this.params.put("Action", "MyAccountClick_register");
		} else if (type == 412) {
			this.params.put("Action", "MyAccountClick_points");
			params.put("Label", "MyAccountClick_points_name, name=" + name);
		} else if (type == 413) {
			params.put("Action", "MyAccountClick_guide");
			params.put("Label", "MyAccountClick_guide_name, name=" + name);
		} else if (type == 414) {
			params.put("Action", "MyAccountClick_redeem");
			params.put("Label", "MyAccountClick_redeem_name, name=" + name);
		} else if (type == 415) {
			params.put("Action", "MyAccountClick_luckydraw");
			params.put("Label", "MyAccountClick_luckydraw_name, name=" + name);
		} else if (type == 416) {
			params.put("Action", "MyAccountClick_rules");
			params.put("Label", "MyAccountClick_rules_name, name=" + name);
		}
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * Types 401 to 409 each map to one Action. Label is always set to name, even for an unmatched
	 * type.
	 */
	public final void sendPortalViewClick(int type, String name) {
		params.put("Category", "PortalViewClick");
		if (type == 401) {
			this.params.put("Action", "PortalViewClick_FAV");
		} else if (type == 402) {
			this.params.put("Action", "PortalViewClick_BN1");
		} else if (type == 403) {
			this.params.put("Action", "PortalViewClick_BN2");
		} else if (type == 404) {
			this.params.put("Action", "PortalViewClick_Buy");
		} else if (type == 405) {
			this.params.put("Action", "PortalViewClick_Channel");
		} else if (type == 406) {
			this.params.put("Action", "PortalViewClick_Boutique");
		} else if (type == 407) {
			this.params.put("Action", "PortalViewClick_MKT");
		} else if (type == 408) {
			this.params.put("Action", "PortalViewClick_HotSearch");
		} else if (type == 409) {
			this.params.put("Action", "PortalViewClick_Only4u");
		}
		params.put("Label", name);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * Label joins the two type strings with an underscore, so "Food" and "Snack" give
	 * "Food_Snack". Types other than 417 and 418 leave Action unchanged.
	 */
	public final void sendEStoreRedirect(int type, String bigType, String smallType) {
		params.put("Category", "eStoreRedirectShopping");
		if (type == 417) {
			this.params.put("Action", "eStoreRedirectShopping_LinkView");
		} else if (type == 418)
			this.params.put("Action", "eStoreRedirectShopping_Click");
		params.put("Label", bigType + "_" + smallType);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/event");

		AnalyticsHelper.getEventUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * A pageview hit, so it goes to the pageview base URL. GaPage embeds the raw title, so the
	 * title "Sale" gives "ChannelListView/title=Sale".
	 */
	public final void sendChannelListView(String channelId, String channelTitle) {
		this.params.put("GaPage", "ChannelListView/title=" + channelTitle);
		this.params.put("GaChannelid", channelId);
		this.params.put("GaChanneltitle", channelTitle);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/pageview");

		AnalyticsHelper.getPageViewUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	public final void sendMyFavorDetailView(String productId) {
		this.params.put("GaPage", "MyFavorDetailView");
		this.params.put("GaProductid", productId);
		StringBuilder urlBuilder = new StringBuilder("https://gateway.store.example/gateway/app/ga/pageview");

		AnalyticsHelper.getPageViewUrl();
		GaTracker.enqueue(this, this.params, urlBuilder);
	}

	/**
	 * The handler is built first and the polling thread is started last, so the thread can post to
	 * the handler from its first pass.
	 */
	public GAManager(Context context) {
		this.handler = new GAHandler(this, context);

		// Tracking URLs are fired by loading them in an off-screen WebView
		WebView engine = new WebView(context);

		webView = engine;

		engine.getSettings().setJavaScriptEnabled(true);

		engine.getSettings().setSaveFormData(false);

		engine.setWebViewClient(new WebViewClient() {
			public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Marks the WebView idle so run can request the next URL.
				GAManager.this.pageReady = true;
			}

			public final void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any page start clears the flag, not only starts triggered by GAHandler, so the
				// queue waits until onPageFinished runs.
				GAManager.this.pageReady = false;
			}

			// Leaves pageReady untouched, so the queue resumes only when onPageFinished runs.
			public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Set before the thread starts so the loop does not exit on its first check.
		this.running = true;
		this.pageReady = true;
		new Thread(this).start();
	}

	/**
	 * Synchronized so concurrent callers see a consistent queue size and consistent UTM fields.
	 * When 10 URLs are already waiting, the new one is dropped without notice and any UTM values
	 * stay pending. Appended values are not URL-encoded.
	 */
	public final synchronized void enqueueUrl(String url) {
		if (queue.size() < 10) {
			// Every queued URL gets the stored API value, or "system" when none is stored. The "&"
			// means the URL must already have a query part, as buildQuery supplies.
			url = url + "&api_version=" + PrefsHelper.getString("API", "system");
			AnalyticsHelper.getPageViewUrl();
			// UTM fields go only on pageview URLs; an event URL leaves them pending for the next
			// pageview.
			if (url.contains("https://gateway.store.example/gateway/app/ga/pageview")) {
				if (!this.campaign.isEmpty()) {
					url = url + "&utm_campaign=" + this.campaign;
					this.campaign = "";
				}
				if (!this.medium.isEmpty()) {
					url = url + "&utm_medium=" + this.medium;
					this.medium = "";
				}
				if (!this.source.isEmpty()) {
					url = url + "&utm_source=" + this.source;
					this.source = "";
				}
				if (!this.term.isEmpty()) {
					url = url + "&utm_term=" + this.term;
					this.term = "";
				}
				if (!this.content.isEmpty()) {
					url = url + "&utm_content=" + this.content;
					this.content = "";
				}
			}

			// The queue itself is unbounded, so offer always succeeds here; the size check above
			// is the only cap.
			queue.offer(url);
		}
	}

	/**
	 * Unlisted types, including 0 and 4, fall to default and leave Action as it was.
	 */
	public final void putPageAction(int type) {
		switch (type) {
		default:
			break;
		case 1:
			params.put("Action", "主題商品詳細頁");
			break;
		case 2:
			params.put("Action", "頻道商品詳細頁");
			break;
		case 3:
			params.put("Action", "現正搶購商品詳細頁");
			break;
		case 5:
			params.put("Action", "全站活動商品詳細頁");
			break;
		case 6:
			params.put("Action", "我的收藏商品詳細頁");
			break;
		case 7:
			params.put("Action", "搜尋結果商品詳細頁");
			break;
		case 8:
			params.put("Action", "分類商品詳細頁");
			break;
		case 9:
			params.put("Action", "主題商品列表頁");
			break;
		case 10:
			params.put("Action", "頻道商品列表頁");
			break;
		case 11:
			params.put("Action", "現正搶購列表頁");
			break;
		case 12:
			params.put("Action", "搶購預告列表頁");
			break;
		case 13:
			params.put("Action", "全站活動商品列表頁");
			break;
		case 14:
			params.put("Action", "我的收藏列表頁");
			break;
		case 15:
			params.put("Action", "搜尋結果頁");
			break;
		case 16:
			params.put("Action", "分類商品列表頁");
			break;
		case 17:
			params.put("Action", "專屬活動商品列表頁");
			break;
		case 18:
			params.put("Action", "行銷活動列表頁");
			break;
		case 400:
			params.put("Action", "自訂網址");
		}

	}

	/**
	 * Builds the full URL here and queues it directly through enqueueUrl, unlike the other
	 * senders.
	 */
	public final void sendGetDataError(String action) {
		params.put("Category", "GetDataErr");
		params.put("Action", action);
		AnalyticsHelper.getEventUrl();
		enqueueUrl("https://gateway.store.example/gateway/app/ga/event" + buildQuery(params));
	}

	/**
	 * Works on a copy, so GaMid and GaDeviceid are added only to the query and map gets no new
	 * keys. Both are read from preferences with an empty default and replace any same-named
	 * values. For example, {Category=Share, Action=line} gives
	 * "?Category=Share&Action=line&GaMid=..&GaDeviceid=..".
	 */
	public final synchronized String buildQuery(
			LinkedHashMap<String, String> map) {
		LinkedHashMap<String, String> query = new LinkedHashMap<String, String>(
				map);

		String id = PrefsHelper.getString("user_uid", "");
		query.put("GaMid", id);
		id = PrefsHelper.getString("KEY_STRING_UUID", "");
		query.put("GaDeviceid", id);

		StringBuilder builder = new StringBuilder("");
		int i = 0;
		Iterator iterator = query.entrySet().iterator();
		for (;;) {
			if (!iterator.hasNext()) {
				query.clear();

				return builder.toString();
			}

			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			// The first pair opens the query with "?" and later pairs are joined by "&". i counts
			// pairs even when encoding fails, so the separators stay right.
			if (i == 0)
				builder.append("?");
			else {
				builder.append("&");
			}
			// If encoding throws, the key and "=" are already appended, so that pair is left with
			// an empty value.
			try {
				builder.append(key);
				builder.append("=");
				// URLEncoder turns spaces into "+", which is then rewritten as "%20", so "a b"
				// becomes "a%20b". Keys are appended without encoding.
				builder.append(URLEncoder.encode(value, "UTF-8")
						.replaceAll("\\+", "%20"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			i += 1;
		}

	}

	/**
	 * Polls twice a second until running is false. It only posts a request and never touches the
	 * WebView, because the WebView has to be used on the handler's thread.
	 */
	@Override
	public final void run() {
		while (true) {
			if (this.running == false) {
				return;
			}

			// Ask the handler to load the next queued URL once the WebView is idle
			if ((this.pageReady) && (this.queue.peek() != null)) {
				Message msg = new Message();
				// GAHandler acts only on messages with this what value.
				msg.what = 9527;
				this.handler.sendMessage(msg);
			}

			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs on the Looper of the thread that built the manager, the same thread that made the
	 * WebView. The weak references mean the handler alone does not keep the manager or the context
	 * reachable.
	 */
	public static final class GAHandler extends Handler {
		public final WeakReference<GAManager> managerRef;
		public final WeakReference<Context> contextRef;

		public GAHandler(GAManager manager, Context context) {
			this.managerRef = new WeakReference<GAManager>(manager);
			this.contextRef = new WeakReference<Context>(context);
		}

		public final void handleMessage(Message msg) {
			GAManager manager = (GAManager) managerRef.get();
			Context context = (Context) contextRef.get();

			// Messages that arrive after the manager or context is gone, or while a page is
			// loading, are ignored and leave the queue untouched.
			if ((context != null) && (manager != null)
					&& (msg.what == 9527) && manager.pageReady) {
				String url = (String) manager.queue.poll();
				if (url != null) {
					// Cleared before loadUrl so that a second message handled before onPageStarted
					// cannot start another load.
					manager.pageReady = false;
					manager.webView.loadUrl(network.HttpClient.toServerUrl(url));
				}
			}
		}

	}
}
