/*
 * Shows the web login page in a WebView and finishes sign-in natively: the page redirects to
 * marker URLs on login.one.shop.example or login.apple.shop.example, and shouldOverrideUrlLoading
 * reads their query to start a Facebook, Google or Apple flow, store a uid and token directly, or
 * load a follow-up URL. Provider results pass through onActivityResult to a requester whose
 * outcome arrives in onError, keyed by its request code. Success saves uid, token and islogin with
 * PrefsHelper and sends LoginRequest(1). An account-info reply in onMessage (code 6045) stores
 * account flags, marks or clears per-user checkout data, and finishes.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import app.shop.AccountInfoTask;

import tracking.GaTracker;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;


import crashreporting.CrashlyticsLogger;

import app.dialog.MessageAlertDialog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Objects;

import com.facebook.internal.CallbackManagerImpl;

import app.net.AnalyticsHelper;

import session.LoginRequest;

import network.HttpClient;
import shared.BackClickListener;

import app.shop2.AppleLoginRequester;
import app.shop2.FbLoginRequest;
import app.shop2.GoogleLoginRequester;

import app.util.BundleUtil;

import tracking.ActivityTracker;

public class OneIDLoginActivity extends MyFone_Base_Activity {
    public static final int DEFAULT_VALUE = 0;

    public WebView webView = null;
    public View_v3TopMenu topMenu;
    public LoginButton facebookLoginButton;
    public GoogleSignInClient googleSignInClient;
    public CallbackManagerImpl callbackManager;
    /**
     * Code from the login page's Google marker URL, read before the Google sign-in intent starts
     * and later handed to GoogleLoginRequester with the ID token.
     */
    public String googleCode = "";

    public String facebookCode = "";
    /**
     * Set by the APPLE marker URL and read later when the login.apple.shop.example redirect builds
     * the AppleLoginRequester, so the APPLE step must come first or an empty code is sent.
     */
    public String appleCode = "";
    public String appleIdToken = "";
    /**
     * Filled from the redirect_url entry inside an apple_login_url page URL in onPageStarted;
     * stays null if that URL has no such entry or fails to parse.
     */
    public Uri appleRedirectUri;

    public String pendingValue = "";
    /**
     * Login page address read from AppDatabase in onCreate; reloaded after a failed Google sign-in
     * and after a twm result without a uid.
     */
    public String loginUrl = "";
    public final String[] facebookPermissions = {"public_profile"};
    public FbLoginRequest facebookLoginTask;
    public GoogleLoginRequester googleLoginTask;
    public GoogleSignInAccount googleAccount;
    public AppleLoginRequester appleLoginTask;
    public final BackClickListener backClickListener = new BackClickListener(this, 8);
    public final FinishHandler finishHandler = new FinishHandler(this);

    public HttpClient apiClient;

    public OneIDLoginActivity() {
        // The launcher is registered in the constructor because the activity result API needs
        // registration before the activity reaches STARTED; the returned launcher is not kept.
        registerForActivityResult(new ActivityResultContracts.GetContent(), new UriResultCallback());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the login flag first so it becomes true only after one of the success paths below
        // stores a uid and token.
        PrefsHelper.putBoolean("islogin", false);

        // add google login
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        layoutReady = false;

        ((View) findViewById(R.id.view_v3BottomMenuMain)).setVisibility(View.GONE);
        leaveAppPrompt = false;
        // Must run before contentView is used below, since the WebView is looked up inside the
        // layout this call installs.
        setContentLayout(R.layout.activity_login);

        topMenu = (View_v3TopMenu) findViewById(R.id.viewvTopMenu1);
        topMenu.setTitle(getString(R.string.title_login));

        RelativeLayout rl = (RelativeLayout) topMenu.findViewById(R.id.relativeLayout01_nback);
        rl.setOnClickListener(backClickListener);

        webView = (WebView) contentView.findViewById(R.id.webView_login);

        webView.getSettings().setSupportZoom(true);
        // No cache, no saved form data and no file access, so each visit fetches the login page
        // fresh and keeps no typed values.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowFileAccess(false);
        // replace removes every "wv" in the agent string, then "/ON_WEBVIEW" is appended; for
        // example "...; wv) AppleWebKit/537.36" becomes "...; ) AppleWebKit/537.36/ON_WEBVIEW".
        String userAgent = webView.getSettings().getUserAgentString().replace("wv", "");
        webView.getSettings().setUserAgentString(userAgent + "/ON_WEBVIEW");

        webView.setWebViewClient(new WebViewClient() {
            private final OneIDLoginActivity activity = OneIDLoginActivity.this;

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                // Sends 7001 to the base handler at each page start; 7002 follows on finish or
                // error, and at once for ordinary pages through the else branch below.
                activity.handler.sendEmptyMessage(7001);

                // Plain http pages are stopped here and passed to UrlUtils.openUrl, so the WebView
                // itself only goes on loading non-http addresses.
                if (url != null && url.startsWith("http://")) {
                    view.stopLoading();

                    UrlUtils.openUrl(activity, url);
                } else if (url != null && url.contains("apple_login_url")) {
                    try {
                        String decodeUrl = URLDecoder.decode(url, "UTF-8");
                        String b = URLDecoder.decode(url, "UTF-8")
                                .split("apple_login_url=")[1];

                        for (String c : b.split("&")) {
                            if (c.startsWith("redirect_url")) {
                                appleRedirectUri = Uri.parse(c.split("=")[1]);
                            }
                        }
                        Objects.toString(appleRedirectUri);
                    } catch (Exception ignored) {
                    }

                } else {
                    // For pages that are neither http nor Apple, 7002 is sent immediately after
                    // 7001 instead of waiting for the page to finish.
                    activity.handler.sendEmptyMessage(7002);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);

                activity.handler.sendEmptyMessage(7002);
                // WebDataCleaner.clearWebData runs after every finished page as well as in
                // onDestroy.
                WebDataCleaner.clearWebData();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                activity.handler.sendEmptyMessage(7002);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient behaviour cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Uri uri = url != null ? Uri.parse(url) : null;
                // The login page signals its result by navigating to this host; the query carries
                // success, type and per-type values, and returning true keeps the WebView from
                // loading the marker URL itself.
                if (uri != null && "login.one.shop.example".equals(uri.getHost())) {
                    Uri parsedUri = Uri.parse(url);
                    String success = parsedUri.getQueryParameter("success");
                    if (success != null && success.equals("true")) {
                        String type = parsedUri.getQueryParameter("type");
                        // Facebook flow: stop the page, register OneIDLoginResultCallback on the
                        // hidden login button, then post PerformClickRunnable 500 ms later, so it
                        // runs after registration and after this navigation callback returns.
                        if (type.equals("Facebook")) {
                            facebookCode = parsedUri.getQueryParameter("code");
                            view.stopLoading();
                            LoginButton button = facebookLoginButton;
                            CallbackManagerImpl manager = callbackManager;
                            OneIDLoginResultCallback callback = new OneIDLoginResultCallback(activity);
                            // Register the login callback with the button's callback manager
                            button.registerCallback(manager, callback);
                            facebookLoginButton.postDelayed(new PerformClickRunnable(activity), 500);
                        } else if (type.equals("Google")) {
                            googleCode = parsedUri.getQueryParameter("code");
                            view.stopLoading();

                            // Google flow: the result returns through onActivityResult with
                            // request code 9001.
                            Intent googleSignInIntent = googleSignInClient.getSignInIntent();
                            startActivityForResult(googleSignInIntent, 9001);
                        } else if (type.equals("APPLE")) {
                            appleCode = parsedUri.getQueryParameter("code");
                            // APPLE keeps the code for the later Apple redirect and loads the url
                            // parameter in the WebView, so the next step runs on the web page.
                            loadLoginUrl(parsedUri.getQueryParameter("url"));
                        } else if (type.equals("twm")) {
                            // twm carries uid and token directly: a non-empty uid logs in at once;
                            // an empty or missing uid sends the user back to loginUrl.
                            String uid = parsedUri.getQueryParameter("uid");
                            String token = parsedUri.getQueryParameter("token");
                            activity.handler.sendEmptyMessage(7002);
                            if (uid != null && !uid.equals("")) {
                                PrefsHelper.putString("user_uid", uid);
                                PrefsHelper.putString("token", token);
                                PrefsHelper.putBoolean("islogin", true);
                                new LoginRequest(1).send(activity.handler, true);
                            } else {
                                loadLoginUrl(loginUrl);
                            }
                            // about:blank is loaded after either outcome, so the marker page never
                            // stays on screen.
                            view.loadUrl("about:blank");
                        } else if (type.equals("link")) {
                            String pendingValue = parsedUri.getQueryParameter("url");
                            loadLoginUrl(pendingValue);
                        }
                    } else {
                        try {
                            // When errmsg is missing, equals throws NullPointerException, which is
                            // caught so the failing URL is logged and recorded in Crashlytics
                            // before the dialog is shown.
                            String errMsg = parsedUri.getQueryParameter("errmsg");
                            errMsg.equals("");
                        } catch (Exception e) {
                            // Report the failing URL to Crashlytics
                            CrashlyticsLogger crashlytics = CrashlyticsLogger.getInstance();
                            UrlUtils.prepareReport();
                            crashlytics.log(url);
                            crashlytics.setCustomKey("OneIDUrl", url);
                            crashlytics.recordException(e);
                        }
                        // Without errmsg a generic network_error text is shown; otherwise the
                        // server's message is. Both dialogs cannot be cancelled and report to
                        // finishHandler, so closing them ends the activity.
                        if (parsedUri.getQueryParameter("errmsg") == null) {
                            MessageAlertDialog messageAlertDialog =
                                    new MessageAlertDialog(
                                            activity,
                                            activity.finishHandler,
                                            "",
                                            getString(R.string.network_error));
                            messageAlertDialog.setCancelable(false);
                            messageAlertDialog.showDialog();
                        } else {
                            MessageAlertDialog messageAlertDialog =
                                    new MessageAlertDialog(
                                            activity,
                                            activity.finishHandler,
                                            "",
                                            parsedUri.getQueryParameter("errmsg"));
                            messageAlertDialog.setCancelable(false);
                            messageAlertDialog.showDialog();
                        }
                    }
                    return true;
                } else if (uri != null && "login.apple.shop.example".equals(uri.getHost())) {
                    view.stopLoading();

                    String uriStr = uri.toString();

                    if ("true".equals(uri.getQueryParameter("success"))) {
                        appleIdToken = uri.getQueryParameter("id_token");

                        appleLoginTask = new AppleLoginRequester(activity, activity);
                        appleLoginTask.requestCode = 6119;
                        appleLoginTask.tokenId = appleIdToken;
                        appleLoginTask.code = appleCode;
                        appleLoginTask.requestLogin();

                        activity.handler.sendEmptyMessage(7002);
                    } else {
                        MessageAlertDialog messageAlertDialog =
                                new MessageAlertDialog(
                                        activity,
                                        activity.finishHandler,
                                        "",
                                        uri.getQueryParameter("message"));
                        messageAlertDialog.setCancelable(false);
                        messageAlertDialog.showDialog();
                    }
                    return true;
                } else if (url.contains("error=abort_login")) {
                    view.stopLoading();
                    finish();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // The login button setup follows the WebView, and callbackManager is created here, before
        // any Facebook marker URL can register a callback on it.
        webView.setWebChromeClient(new WebChromeClientNoOpB());
        webView.setOnTouchListener(new OneIDLoginTouchListener(this));

        // Initialize Facebook Login button
        callbackManager = new CallbackManagerImpl();

        facebookLoginButton = (LoginButton) findViewById(R.id.fb_login_button);
        facebookLoginButton.setPermissions(Arrays.asList(facebookPermissions));
        // The button has its own click listener and permission set; only public_profile is
        // requested.
        facebookLoginButton.setOnClickListener(new SessionRefreshClickListener());

        GAManager manager = GAManager.peekInstance();
        LinkedHashMap<String, String> params = manager.params;
        // params is the map held by the GAManager instance, so the GaPage key stays in that shared
        // map after this call.
        params.put("GaPage", "OneIDLogin");
        StringBuilder builder = new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview");
        AnalyticsHelper.prepare();
        GaTracker.enqueue(manager, params, builder);
        ActivityTracker.trackScreen(this, "Login");

        // The login address comes from the app's URL table under the key login_url and is loaded
        // as the first page.
        String url = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("login_url");
        loginUrl = url;

        loadLoginUrl(loginUrl);
    }

    @Override
    public final void onDestroy() {
        // 7002 is sent here so a pending 7001 from a page start is matched before the activity
        // goes away.
        handler.sendEmptyMessage(7002);
        WebDataCleaner.clearWebData();

        if (webView != null) {
            // Hiding the view, loading about:blank and stopping before destroy() leaves no page
            // running when the WebView is torn down.
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the Google sign-in request; every other result is passed to the Facebook
        // callback manager, which handles the login button's result.
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // The task may already be complete; otherwise a listener waits for it. A task that
                // completed with a failure also calls the listener at once, which takes the
                // reload-and-toast path.
                if (task.isSuccessful()) {
                    handleGoogleSignInResult(task);
                } else {
                    task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                handleGoogleSignInResult(task);
                            } else {
                                loadLoginUrl(loginUrl);
                                Toast.makeText(OneIDLoginActivity.this, getString(R.string.toast_google_login_fail), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } else {
                // A cancelled or failed sign-in screen returns to loginUrl and shows the Google
                // failure toast.
                loadLoginUrl(loginUrl);
                Toast.makeText(OneIDLoginActivity.this, getString(R.string.toast_google_login_fail), Toast.LENGTH_LONG).show();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed; that exception is caught and nothing else
     * happens, with no reload or toast. On success the ID token and googleCode go to the server
     * with request code 6099, whose reply reaches onError.
     */
    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            googleAccount = completedTask.getResult(ApiException.class);

            // Signed in successfully, connect to your server
            googleLoginTask = new GoogleLoginRequester(this, this);
            String idToken = googleAccount.getIdToken();
            googleLoginTask.requestCode = 6099;
            googleLoginTask.tokenId = idToken;
            googleLoginTask.code = googleCode;
            googleLoginTask.requestLogin();

        } catch (ApiException ignored) {

        }
    }

    public final void loadLoginUrl(String url) {
        if (url != null && !url.startsWith("file://")) {
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onError(int code) {
        if (code == 6099) {
            if (googleLoginTask.response.resultCode != null && googleLoginTask.response.resultCode.equals("000")) {
                if (googleLoginTask.response.action.equals("link")) {
                    handler.sendEmptyMessage(7001);
                    String url = googleLoginTask.response.url;
                    webView.loadUrl(url);
                } else {
                    handler.sendEmptyMessage(7002);
                    //登入

                    PrefsHelper.putString("user_uid", googleLoginTask.response.uid);
                    PrefsHelper.putString("token", googleLoginTask.response.token);
                    PrefsHelper.putBoolean("islogin", true);
                    LoginRequest login = new LoginRequest(1);
                    login.send(handler, true);
                }
            } else {
                // On Google failure the client signs out and revokes access, so the cached Google
                // account is cleared before the next attempt.
                googleSignInClient.signOut();
                googleSignInClient.revokeAccess();

                MessageAlertDialog messageAlertDialog =
                        new MessageAlertDialog(
                                this,
                                finishHandler,
                                googleLoginTask.response.title,
                                googleLoginTask.response.messages);
                messageAlertDialog.setCancelable(false);
                messageAlertDialog.showDialog();
            }
        } else if (code == 6115) {
            // 6115 is handled with facebookLoginTask, following the same accept, link and dialog
            // rules as the Google branch.
            if (facebookLoginTask.response.resultCode != null && facebookLoginTask.response.resultCode.equals("000")) {
                if (facebookLoginTask.response.action.equals("link")) {
                    handler.sendEmptyMessage(7001);
                    String url = facebookLoginTask.response.url;
                    webView.loadUrl(url);
                } else {
                    handler.sendEmptyMessage(7002);
                    //登入

                    PrefsHelper.putString("user_uid", facebookLoginTask.response.uid);
                    PrefsHelper.putString("token", facebookLoginTask.response.token);
                    PrefsHelper.putBoolean("islogin", true);
                    LoginRequest login = new LoginRequest(1);
                    login.send(handler, true);
                }
            } else {
                MessageAlertDialog messageAlertDialog =
                        new MessageAlertDialog(
                                this,
                                finishHandler,
                                facebookLoginTask.response.title,
                                facebookLoginTask.response.messages);
                messageAlertDialog.setCancelable(false);
                messageAlertDialog.showDialog();
            }
        } else if (code == 6119) {
            // 6119 matches the request code set on the Apple requester in
            // shouldOverrideUrlLoading.
            if (appleLoginTask.response.resultCode != null && appleLoginTask.response.resultCode.equals("000")) {
                if (appleLoginTask.response.action.equals("link")) {
                    handler.sendEmptyMessage(7001);
                    String url = appleLoginTask.response.url;
                    webView.loadUrl(url);
                } else {
                    handler.sendEmptyMessage(7002);
                    //登入

                    PrefsHelper.putString("user_uid", appleLoginTask.response.uid);
                    PrefsHelper.putString("token", appleLoginTask.response.token);
                    PrefsHelper.putBoolean("islogin", true);
                    LoginRequest login = new LoginRequest(1);
                    login.send(handler, true);
                }
            } else {
                MessageAlertDialog messageAlertDialog =
                        new MessageAlertDialog(
                                this,
                                finishHandler,
                                appleLoginTask.response.title,
                                appleLoginTask.response.messages);
                messageAlertDialog.setCancelable(false);
                messageAlertDialog.showDialog();
            }
        }
    }

    @Override
    public final void onMessage(int code, String msg) {
        if (code == 6045) {
            AccountInfoTask accountInfo = new AccountInfoTask();
            accountInfo.parse(msg);
            if (accountInfo.resultCode.equals("000")) {
                int BuyableAdult = accountInfo.buyableAdult;
                SharedPreferences prefs = PrefsHelper.prefs;
                // BuyableAdult is written only when PrefsHelper.prefs is set; commit writes
                // synchronously.
                if (prefs != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("BuyableAdult", BuyableAdult);
                    editor.commit();
                }
                PrefsHelper.putString("AccountType", accountInfo.accountType);

                if (!accountInfo.deviceRegistrationTime.equals("")) {
                    PrefsHelper.putString("DeviceRegistrationTime", accountInfo.deviceRegistrationTime);
                }

                String uid = PrefsHelper.getString("user_uid", "");

                // Each of these ten fields is checked with BundleUtil.valueLength using the uid
                // and the key. When none has a positive length, the uid is marked with uid +
                // "migrate" set to true before finishing.
                if (BundleUtil.valueLength(uid, "BuyerName", "") <= 0 &&
                        BundleUtil.valueLength(uid, "BuyerPhoneMobile", "") <= 0 &&
                        BundleUtil.valueLength(uid, "BuyerPhoneTel", "") <= 0 &&
                        BundleUtil.valueLength(uid, "BuyerEmail", "") <= 0 &&
                        BundleUtil.valueLength(uid, "BuyerAddress", "") <= 0 &&
                        BundleUtil.valueLength(uid, "ReciverName", "") <= 0 &&
                        BundleUtil.valueLength(uid, "ReciverPhoneMobile", "") <= 0 &&
                        BundleUtil.valueLength(uid, "ReciverPhoneTel", "") <= 0 &&
                        BundleUtil.valueLength(uid, "ReciverAddress", "") <= 0 &&
                        BundleUtil.valueLength(uid, "Credit1", "") <= 0) {
                    PrefsHelper.putBoolean(uid + "migrate", true);
                    finish();
                } else {
                    // When any field has data, every per-user checkout key, including the migrate
                    // flag, is removed before finishing; for uid "u1" this removes "u1Credit1",
                    // "u1BuyerName" and so on.
                    PrefsHelper.remove(uid + "Credit1");
                    PrefsHelper.remove(uid + "Credit2");
                    PrefsHelper.remove(uid + "Credit3");
                    PrefsHelper.remove(uid + "Credit4");
                    PrefsHelper.remove(uid + "BuyerName");
                    PrefsHelper.remove(uid + "BuyerPhoneMobile");
                    PrefsHelper.remove(uid + "BuyerPhoneTel");
                    PrefsHelper.remove(uid + "BuyerEmail");
                    PrefsHelper.remove(uid + "BuyerCity");
                    PrefsHelper.remove(uid + "BuyerConty");
                    PrefsHelper.remove(uid + "BuyerAddress");
                    PrefsHelper.remove(uid + "ReciverName");
                    PrefsHelper.remove(uid + "ReciverPhoneMobile");
                    PrefsHelper.remove(uid + "ReciverPhoneTel");
                    PrefsHelper.remove(uid + "ReciverCity");
                    PrefsHelper.remove(uid + "ReciverConty");
                    PrefsHelper.remove(uid + "ReciverAddress");
                    PrefsHelper.remove(uid + "PayCreditType");
                    PrefsHelper.remove(uid + "CreditCard");
                    PrefsHelper.remove(uid + "migrate");
                    finish();
                }
            } else {
                // No handler is passed here, so this dialog does not finish the activity.
                MessageAlertDialog dialog = new MessageAlertDialog(this, (FinishHandler) null, accountInfo.title, accountInfo.messages);
                dialog.showDialog();
            }
        }
    }

    // Closes the activity when a dialog reports back.
    public final class FinishHandler extends Handler {
        public FinishHandler(Context context) {
            new WeakReference<Context>(context);
        }

        /**
         * Every message finishes the activity, whatever its what or content.
         */
        @Override
        public final void handleMessage(final Message msg) {
            finish();
        }
    }
}
