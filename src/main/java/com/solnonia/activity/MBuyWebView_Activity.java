/*
 * Shows a single web page inside the app, configured entirely by intent extras: the URL, the
 * title, back and bottom menu options, a login requirement and three optional values that switch
 * loading to a form POST. Loading goes through loadUrl2, delayed until a login screen returns when
 * login is required. The WebViewClient watches page starts and link clicks: it closes the screen
 * or sets result 222 on special newmcwebview links, opens tickets and share pages as new screens,
 * and hands some links to UrlUtils. The loading and refresh hooks of the base class are driven by
 * sending 7001 and 7002 through the shared handler.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tracking.ActivityTracker;

import app.product.list.ProductRouter;
import app.shop2.CartListRequest;

import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import java.util.HashMap;

import menu.BottomMenuHolder;

public class MBuyWebView_Activity extends MyFone_Base_Activity
{
    public MBuyWebView_Activity selfActivity;
    /**
     * Replaced by onActivityResult, which fills in the login values before loading.
     */
    public String url = "";
    public boolean isExit = false;

    public String title = "網頁";
    public WebView webView = null;

    /**
     * Holds the time the last page started, used to time how long each page took before the next
     * one started.
     */
    public long pageStartTime;
    /**
     * Collects one line per loaded URL with its timing; it is shown in debugMsgView, which
     * onCreate hides.
     */
    public final StringBuffer debugLog = new StringBuffer();
    public TextView debugMsgView;
    public boolean isBack = false;

    /**
     * These three come from intent extras and may be null; loadUrl2 switches to a POST only when
     * all three are non-empty.
     */
    public String carCategory = "";
    public String carTicket = "";
    public String carPromotionId = "";

    /**
     * Empty override, so handler messages in the 6000 range do nothing on this screen.
     */
    @Override
    public final void onMessage(int msgType, String data)
    {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // 888 is the request code used when opening OneIDLoginActivity in onCreate.
            case 888:
                if (PrefsHelper.getBoolean("islogin", false))
                {
                    // Fills the empty twmf_uid and token query values with the stored user id and
                    // token; replace changes every occurrence, and works as intended only if the
                    // URL carries these names with nothing after the equals sign.
                    url = url.replace("&twmf_uid=", "&twmf_uid=" + PrefsHelper.getString("user_uid", ""));
                    url = url.replace("&token=", "&token=" + PrefsHelper.getString("token", ""));

                    loadUrl2(url);
                }
                else
                {
                    // A return without a stored login closes the screen, since the page needs it.
                    finish();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        selfActivity = this;
        // getExtras() must not be null here, so the intent must carry at least the url extra or
        // creation fails.
        url = getIntent().getExtras().getString("url");

        isExit = getIntent().getExtras().getBoolean("isExit");
        isBack = getIntent().getExtras().getBoolean("isBack");
        boolean isBottomViewGone = getIntent().getExtras().getBoolean("isBottomViewGone");
        boolean checkLogin = getIntent().getExtras().getBoolean("checkLogin");

        if(getIntent().getExtras().getString("title") != null)
        {
            title = getIntent().getExtras().getString("title");
        }

        carCategory = getIntent().getStringExtra("car_category");
        carTicket = getIntent().getStringExtra("car_ticket");
        carPromotionId = getIntent().getStringExtra("car_promotion_id");

        setContentLayout(R.layout.activity_mbuy_webview);

        webView = (WebView) contentView.findViewById(R.id.webView_mbuy);
        debugMsgView = (TextView) contentView.findViewById(R.id.textView_debug_msg);
        debugMsgView.setVisibility(View.GONE);

        View_v3TopMenu decor = (View_v3TopMenu)findViewById(R.id.viewvTopMenu1);

        // With a back button the top menu closes this screen when tapped; otherwise isExit decides
        // whether back goes home through the base class.
        if (isBack)
        {
            decor.setTitleWithBack(title);
            RelativeLayout layout = (RelativeLayout) decor.findViewById(R.id.relativeLayout01_nback);
            layout.setOnClickListener(backClickListener);
        }
        else
        {
            ((View_v3TopMenu)findViewById(R.id.viewvTopMenu1)).setTitle(title);
            returnHomeOnBack = isExit;
        }

        LinearLayout ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
        LinearLayout.LayoutParams vll_webview = (LinearLayout.LayoutParams) ll_webview.getLayoutParams();
        // Pulls the web view up by the status bar height stored in WebDataCleaner.retries, which
        // initGlobals has already set during super.onCreate.
        vll_webview.topMargin = -WebDataCleaner.retries;
        ll_webview.setLayoutParams(vll_webview);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(false);
        // LOAD_NO_CACHE and the no-cache headers in loadUrl2 make every load go to the network
        // instead of the local cache.
        webView.setOnTouchListener(new MBuyWebViewTouchListener(this));

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // Calling super keeps the default WebViewClient response to SSL errors.
                super.onReceivedSslError(view, handler, error);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) 
            {
                // Turns the stored start time into the time since the previous page started, logs
                // it, then resets it to now for the next page.
                pageStartTime = System.currentTimeMillis() - pageStartTime;
                debugLog.append("\n" + url + ",\ntime=" + pageStartTime + "ms");
                pageStartTime = System.currentTimeMillis();

                debugMsgView.setText(debugLog);

                // Message 7001 with no object calls the screen's onLoading hook with true.
                handler.sendEmptyMessage(7001);
                
                // On the e-tickets screen, a product detail page is not shown here; its prod_uid
                // opens a new copy of this screen on the stored ticket URL with the user's id and
                // token appended.
                if(title.equals(getString(R.string.myaccount_etickets)) && url.contains("/abuy/index.php?action=product_detail")){
                    String paramString=url.substring(url.indexOf("/abuy/index.php?action=product_detail"));
                    HashMap<String, String> param=UrlUtils.parseQuery(paramString);
                    String prodUid=param.get("prod_uid");
                    if(prodUid!=null){
                        String ticketUrl=AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("myticket_url");
                        Intent intent = new Intent();
                        intent.setClass(selfActivity, MBuyWebView_Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ecproduct_id", prodUid);
                        bundle.putString("title", getString(R.string.myaccount_etickets));
                        bundle.putString("url", ticketUrl + "&twmf_uid=" + PrefsHelper.getString("user_uid", "") + "&token=" + PrefsHelper.getString("token", ""));
                        intent.putExtras(bundle);
                        selfActivity.startActivity(intent);
                    }
                    // pauseTimers pauses JavaScript timers for every WebView in the process;
                    // onResume resumes them.
                    webView.pauseTimers();
                    webView.stopLoading();
                }
                else if (url.contains("/abuy/index.php?action=go_back_appmall"))
                {
                }
                else 
                {
                    String pureUrl = "";

                    synchronized (UrlUtils.class)
                    {
                        if (!url.contains("?"))
                        {
                            pureUrl = url;
                        }
                        else
                        {
                            pureUrl = url.substring(0, url.indexOf("?"));
                        }
                    }
                    if (pureUrl.contains("ModifySuccess.html"))
                    {
                        // Reaching the success page logs the user out and closes the screen.
                        logout(false);
                        finish();
                        webView.pauseTimers();
                        webView.stopLoading();
                    }
                    else if (url.contains("newmcwebview://norefresh"))
                    {
                        finish();
                    }
                    else if (url.contains("newmcwebview://refresh"))
                    {
                        // 222 tells the screen that opened this one that it should refresh; the
                        // norefresh link only closes.
                        setResult(222);
                        finish();
                    }
                    else if (url.startsWith("http://"))
                    {
                        // Plain http pages are stopped here and passed to UrlUtils.openUrl instead
                        // of being shown in this view.
                        view.stopLoading();
                        UrlUtils.openUrl(selfActivity, url);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Share links are turned into app navigation using their m, t and v query values;
                // returning true keeps the WebView from loading them, and any parse or routing
                // error is ignored.
                if (url.contains("system/share_page") || url.contains("app/base/share"))
                {
                    try
                    {
                        view.stopLoading();

                        ProductRouter productRouter = new ProductRouter();
                        HashMap<String, String> rcntParam = UrlUtils.parseQuery(url);
                        String m = rcntParam.get("m");
                        String t = rcntParam.get("t");
                        String v = rcntParam.get("v");
                        productRouter.route(selfActivity, m, t, v, "");
                    }
                    catch(Exception exc) {}
                    return (true);
                }
                // Store page links are passed to UrlUtils.openUrl instead of being loaded here.
                if ((Uri.parse(url).getHost() != null && Uri.parse(url).getHost().equals("play.google.com")) ||
                        url.equals("market://details?id=com.solnonia.pt.eccart"))
                {
                    UrlUtils.openUrl(selfActivity, url);
                    return true;
                }
                else if (url.contains("newmcwebview://norefresh"))
                {
                    finish();
                    return true;
                }
                else if (url.contains("newmcwebview://refresh"))
                {
                    setResult(222);
                    finish();
                    return true;
                }
                else if (url.startsWith("https://www.google.com/maps"))
                {
                    webView.stopLoading();
                    UrlUtils.openUrl(selfActivity, url);
                    return true;
                }
                // Other URLs return the default answer, letting the WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageFinished(WebView view, String url) 
            {
                super.onPageFinished(view, url);
                try
                {
                    // Every finished page wipes web data, history and cache, then sends 7002 so
                    // the screen's onRefresh hook runs.
                    WebDataCleaner.clearWebData();
                    webView.clearHistory();
                    webView.clearCache(true);
                    handler.sendEmptyMessage(7002);
                } catch(Exception exc) {}
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error also sends 7002, so a loading state started by 7001 is followed by
                // a refresh call.
                handler.sendEmptyMessage(7002);
            }
        });
        
        webView.setWebChromeClient(new WebChromeClientNoOpA());

        String originalUA = webView.getSettings().getUserAgentString();
        // Keeps the platform's user agent and adds /ON_WEBVIEW to its end, so servers receive
        // both.
        webView.getSettings().setUserAgentString(originalUA + "/ON_WEBVIEW");

        if (isBottomViewGone)
        {
            layoutReady = false;
            findViewById(R.id.view_v3BottomMenuMain).setVisibility(View.GONE);
        }
        else
        {
            (new BottomMenuHolder().menuView = bottomMenu).updateTabs(menuState);  
            ViewGroup.MarginLayoutParams marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            marginParams.setMargins(0, 0, 0, (int) WebDataCleaner.ratio);
            webView.setLayoutParams(marginParams);
        }

        pageStartTime=System.currentTimeMillis();
        // Logs the first URL with a time of about 0 ms, since pageStartTime was just set.
        debugLog.append(url + ",\ntime=" + (System.currentTimeMillis() - pageStartTime) + "ms");
        debugMsgView.setText(debugLog);

        // Without a stored login the page is not loaded now; loading happens in onActivityResult
        // once the login screen returns with code 888.
        if(checkLogin) {
            boolean isLogin = PrefsHelper.getBoolean("islogin", false);

            if (!isLogin) {
                Intent intent = new Intent();
                intent.setClass(this, OneIDLoginActivity.class);
                startActivityForResult(intent, 888);
                isLogin = false;
            }
            else {
                isLogin = true;
            }

            if (isLogin)
            {
                loadUrl2(url);
            }
        }
        else {
            loadUrl2(url);
        }
    }

    public final void loadUrl2(String url)
    {
        HashMap<String, String> headers = new HashMap<String, String>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        if (url != null && !url.startsWith("file://"))
        {
            if(carCategory != null && carTicket != null && carPromotionId != null &&
                !carCategory.isEmpty() && !carTicket.isEmpty() && !carPromotionId.isEmpty()) {
                String body = "promotion_id=" + carPromotionId + "&ticket=" + carTicket + "&category=" + carCategory;
                webView.postUrl(url, body.getBytes());
            }
            else {
                webView.loadUrl(url, headers);
            }
        }
    }

    public final View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    @Override
    public final void onDestroy()
    {
        // Blanks and destroys the view before the base onDestroy runs, and sets the field to null
        // so later calls such as onResume skip it.
        if (webView != null)
        {
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
            webView = null;
        }
        // A new request object refreshes the cart each time this screen closes.
        CartListRequest sessionHelper = new CartListRequest();
        sessionHelper.refreshCart();

        WebDataCleaner.clearWebData();

        try
        {
            // Removes the WebView database files; any failure is ignored so destruction always
            // reaches super.onDestroy.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        }
        catch(Exception exc) {}

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first steps back in the page history; only when there is none does the base class
        // decide, which can mean going home, a prompt or a normal close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (webView != null)
        {
            // Undoes pauseTimers from the ticket redirect in onPageStarted, which pauses timers
            // process-wide.
            webView.resumeTimers();
        }
        // Chooses the tracked screen name by comparing the title with string resources, so a title
        // passed in another language or wording is not tracked.
        if (title.equals(getResources().getString(R.string.myaccount_transaction)))
        {
            ActivityTracker.trackScreen(this, "TransactionInfo");
        }
        else if (title.equals(getResources().getString(R.string.myaccount_service)))
        {
            ActivityTracker.trackScreen(this, "ServiceInfo");
        }
        else if (title.equals(getResources().getString(R.string.myaccount_etickets)))
        {
            ActivityTracker.trackScreen(this, "ETicketsInfo");
        }
    }
}
