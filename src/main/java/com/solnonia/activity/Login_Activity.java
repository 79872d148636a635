/*
 * Runs the login screen, which hosts a web login page in a WebView and bridges it to native
 * Google, Facebook and Apple sign-in. The WebViewClient watches each URL the page navigates to,
 * and marker strings in those URLs decide whether to start a native sign-in, store the returned
 * user id and token, or close the screen. A stored login triggers a LoginRequest whose reply comes
 * back through onMessage as type 6045, which saves account details, clears or flags the per-user
 * buyer data and finishes. Google sign-in depends on googleApiClient, which createGoogleClient
 * builds, onStart connects and onStop disconnects; results come back through onActivityResult.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import session.LoginRequest;
import app.shop2.AppleLoginRequester;
import app.shop2.GoogleLoginRequester;
import app.shop.AccountInfoTask;
import app.dialog.MessageDialog;
import app.dialog.NetworkCheckDialog;
import shared.BackClickListener;
import com.solnonia.util.UrlUtils;
import app.shop.login.FacebookLoginCallback;
import app.shop.login.GoogleSignOutCallback;
import tracking.ActivityTracker;
import com.solnonia.util.PrefsHelper;
import app.util.BundleUtil;

import java.net.URLDecoder;
import java.util.Arrays;

/**
 * Implements OnConnectionFailedListener so the activity itself can be passed as the failure
 * listener to enableAutoManage in createGoogleClient.
 */
@SuppressLint({ "SetJavaScriptEnabled" }) public class Login_Activity extends MyFone_Base_Activity implements GoogleApiClient.OnConnectionFailedListener{
    public RelativeLayout backButtonLayout;
    public WebView loginWebView = null;
    // Read from the local database in onCreate, then reloaded whenever a login-success URL carries
    // an empty user id.
    public String loginUrl = "";
    public View_v3TopMenu topMenu;
    public String[] facebookPermissions = {"public_profile"};
    public CallbackManager callbackManager;
    public LoginButton facebookLoginButton;
    public GoogleApiClient googleApiClient;
    // Set when a page URL contains apple_login_url, and read by shouldOverrideUrlLoading to catch
    // the later redirect to that host; it stays null until such a page has started.
    public Uri appleRedirectUri;
    public AccessToken facebookAccessToken;

    public String pendingUrl = "";
    //OnClickListener---------------------------------------------------------------------------/
    public View.OnClickListener backClickListener = new BackClickListener(this);
    //public methods----------------------------------------------------------------------------/
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every launch, so the flag is true only after a login-success URL in this
        // session stores a user id and token.
        PrefsHelper.putBoolean("islogin", false);

        // Built before the layout so that onStart, which runs after onCreate, finds a client to
        // connect.
        createGoogleClient();

        initFrame(false);
        setContentLayout(R.layout.activity_login);

        this.topMenu = ((View_v3TopMenu)findViewById(R.id.viewvTopMenu1));
        ((View_v3TopMenu)topMenu).setTitle("登入");
        this.backButtonLayout = ((RelativeLayout)this.topMenu.findViewById(R.id.relativeLayout01_nback));
        this.backButtonLayout.setOnClickListener(backClickListener);

        //init loginWebView
        loginWebView = ((WebView) contentView.findViewById(R.id.webView_login));
        loginWebView.getSettings().setSupportZoom(true);
        loginWebView.getSettings().setCacheMode(2);
        loginWebView.getSettings().setJavaScriptEnabled(true);
        loginWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loginWebView.getSettings().setSaveFormData(false);
        // Navigation first passes through shouldOverrideUrlLoading, which can consume a URL, and
        // then through onPageStarted, where the first matching branch wins.
        loginWebView.setWebViewClient( new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = null;
                if (url != null) uri = Uri.parse(url);

                // Only an exact match counts; a URL that merely starts with this scheme falls
                // through to the other checks.
                if(url != null && url.equals("examplegoogle://")) {
                    loginWebView.stopLoading();

                    // sign out first, then start a new sign-in
                    if (googleApiClient != null && googleApiClient.isConnected()){
                        // The sign-in intent is started right after the sign-out request, without
                        // waiting for GoogleSignOutCallback.
                        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new GoogleSignOutCallback(this));
                        startGoogleSignIn();
                    }else {
                        // With no connected client this branch rebuilds the client and returns
                        // without starting sign-in, so the user must trigger it again.
                        createGoogleClient();
                    }
                    return true;
                }else if(url != null && (url.contains("auth/fb/fb_login_m.jsp") || url.contains("auth/fb/fb_login_full.jsp"))){
                    // The callback is registered on the hidden Facebook button first, so the
                    // delayed PerformClickRunnable, posted 500 ms later, has it in place for the
                    // login result.
                    facebookLoginButton.registerCallback(callbackManager, new FacebookLoginCallback(Login_Activity.this));
                    facebookLoginButton.postDelayed(new PerformClickRunnable(Login_Activity.this),500);
                    return true;
                }else if(appleRedirectUri != null && uri != null && uri.getHost() != null && uri.getHost().equals(appleRedirectUri.getHost())) {
                    loginWebView.stopLoading();
                    if("true".equals(uri.getQueryParameter("success"))){
                        String id_token = uri.getQueryParameter("id_token");
                        new AppleLoginRequester(Login_Activity.this, Login_Activity.this);
                        Login_Activity.this.handler.sendEmptyMessage(7002);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start posts 7001; each branch below except apple_login_url posts 7002
                // or closes the screen.
                Login_Activity.this.handler.sendEmptyMessage(7001);
                //LoginSuccss回來的網頁
                if(url!=null && isLoginSuccessUrl(url)) {
                    loginWebView.stopLoading();
                    // Both prefixes are stripped and the rest split on "&", so order matters:
                    // "user_uid=abc&token=xyz" becomes "abc&xyz", giving ["abc", "xyz"], with
                    // index 0 stored as the user id and index 1 as the token.
                    String[] loginRsp = url.substring(url.indexOf("?") + 1).replace("token=", "").replace("user_uid=", "").split("&");
                    Login_Activity.this.handler.sendEmptyMessage(7002);
                    // A blank user id means the login failed, so the configured login page is
                    // loaded again and nothing is stored.
                    if (loginRsp[0].trim().equals("")) {
                        loadPage(loginUrl);
                    } else {
                        PrefsHelper.putString("user_uid", loginRsp[0]);
                        PrefsHelper.putString("token", loginRsp[1]);
                        PrefsHelper.putBoolean("islogin", true);
                        // 6045 is the same type id that onMessage handles to process the account
                        // reply.
                        new LoginRequest().send(Login_Activity.this.handler, true, true, 6045);
                    }
                    // Blanks the view so the success page itself is never shown.
                    loginWebView.loadUrl("about:blank");
                }
                else if(url!=null && url.contains("googleLoginSuccess")){
                    loginWebView.stopLoading();
                    loginWebView.loadUrl("about:blank");
                    Login_Activity.this.handler.sendEmptyMessage(7002);
                }
                else if(url!=null && url.contains("googleLoginCancel")){
                    loginWebView.stopLoading();
                    loginWebView.clearHistory();
                    // Signs out of Google before finishing, so the next attempt does not reuse the
                    // cancelled account.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new GoogleSignOutCallback(this));
                    Login_Activity.this.finish();
                }
                else if(url!=null && url.contains("facebookLoginSuccess")){
                    loginWebView.stopLoading();
                    loginWebView.loadUrl("about:blank");
                    Login_Activity.this.handler.sendEmptyMessage(7002);
                }
                else if(url!=null && url.contains("facebookLoginCancel")){
                    loginWebView.stopLoading();
                    LoginManager.getInstance().logOut();
                    Login_Activity.this.finish();
                }
                else if(url!=null && url.contains("apple_login_url")){
                    try{
                        String appleLoginURLLog = "url = "+ URLDecoder.decode(url, "UTF-8");
                        // The decoded URL is split after apple_login_url=, and the redirect_url
                        // parameter is taken up to its next "=", so a value of
                        // "redirect_url=<uri>" yields <uri>. Any parse failure is caught and
                        // leaves appleRedirectUri unchanged.
                        String[] params =URLDecoder.decode(url, "UTF-8").split("apple_login_url=")[1].split("&");
                        for(String param : params){
                            if(param.startsWith("redirect_url")){
                                appleRedirectUri = Uri.parse(param.split("=")[1]);
                            }
                        }
                        String appleLoginlog = "apple_login_url = " + appleRedirectUri;
                    } catch (Exception e){

                    }
                }
                else if( url != null && url.contains("appleLoginCancel")){
                    loginWebView.stopLoading();
                    LoginManager.getInstance().logOut();
                    Login_Activity.this.finish();
                }
                else if( url != null && url.contains("appleLoginSuccess")){
                    String appleLoginSuccess = "appleLoginSuccess=  " + url;

                    loginWebView.stopLoading();
                    // Unlike the redirect branch in shouldOverrideUrlLoading, this path starts the
                    // Apple requester without checking a success parameter.
                    new AppleLoginRequester(Login_Activity.this, Login_Activity.this);
                    loginWebView.loadUrl("about:blank");

                    Login_Activity.this.handler.sendEmptyMessage(7002);
                }
                else if(url!=null && url.startsWith("http://")){
                    loginWebView.stopLoading();
                    UrlUtils.openUrl(Login_Activity.this, url);
                }
                else Login_Activity.this.handler.sendEmptyMessage(7002);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Login_Activity.this.handler.sendEmptyMessage(7002);
                // Each finished load also posts 7002 and calls onRefresh.
                onRefresh();
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Login_Activity.this.handler.sendEmptyMessage(7002);
            }
        });
        loginWebView.getSettings().setAllowFileAccess(false);
        loginWebView.setWebChromeClient(new WebChromeClientNoOpB());

        // Every "wv" substring is removed from the default agent before "/ON_WEBVIEW" is appended.
        String ua = loginWebView.getSettings().getUserAgentString();
        ua = ua.replace("wv", "");
        ua += "/ON_WEBVIEW";
        loginWebView.getSettings().setUserAgentString(ua);

        loginWebView.setOnTouchListener(new OneIDLoginTouchListener(this));

        callbackManager = new CallbackManagerImpl();
        // Facebook login is driven by this button, which the WebView branch clicks
        // programmatically; it requests only the permissions in facebookPermissions.
        facebookLoginButton = ((LoginButton) ((LoginButton) findViewById(R.id.fb_login_button)));
        facebookLoginButton.setPermissions(Arrays.asList(this.facebookPermissions));
        facebookLoginButton.setOnClickListener(new SessionRefreshClickListener());

        ActivityTracker.trackScreen(this, "Login");


        // The login address is looked up under the key "login_url" in the app's URL table.
        loginUrl = AppDatabase.getInstance(getApplicationContext()).urlDao().getUrl("login_url");
        new NetworkCheckDialog(this, handler, "", getString(R.string.network_error));
        loadPage(loginUrl);
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }
    @Override
    public void onDestroy() {
        // The WebView is hidden, blanked and stopped before destroy, and all of this runs before
        // super.onDestroy.
        handler.sendEmptyMessage(7002);
        onRefresh();
        if (loginWebView != null) {
            loginWebView.setVisibility(View.GONE);
            loginWebView.loadUrl("about:blank");
            loginWebView.stopLoading();
            loginWebView.destroy();
        }
        super.onDestroy();
    }
    //Interface Methods-------------------------------------------------------------------------/
    @Override
    public void onMessage(int typeid, String responseString) {
        // Only replies of type 6045, from the LoginRequest sent in onPageStarted, are handled;
        // other type ids are ignored.
        if (typeid == 6045) {
            AccountInfoTask response = new AccountInfoTask();
            response.parse(responseString);
            // "000" is the success code; any other code shows the reply's title and message and
            // keeps the screen open.
            if (response.code.equals("000")) {
                PrefsHelper.putInt("BuyableAdult", response.buyableAdult);
                PrefsHelper.putString("AccountType", response.accountType);
                // An empty registration time leaves any earlier stored value in place.
                if(!(response.deviceRegistrationTime).equals("")) PrefsHelper.putString("DeviceRegistrationTime", response.deviceRegistrationTime);

                // Keys below are scoped by this user id, stored just before the LoginRequest was
                // sent.
                String user_uid = PrefsHelper.getString("user_uid", "");

                // move the locally stored buyer data out of the way once, then mark the user as migrated
                if(BundleUtil.valueLength(user_uid, "BuyerName","") > 0 ||
                        BundleUtil.valueLength(user_uid, "BuyerPhoneMobile","") > 0 ||
                        BundleUtil.valueLength(user_uid, "BuyerPhoneTel","") > 0 ||
                        BundleUtil.valueLength(user_uid, "BuyerEmail","") > 0 ||
                        BundleUtil.valueLength(user_uid, "BuyerAddress","") > 0 ||
                        BundleUtil.valueLength(user_uid, "ReciverName","") > 0 ||
                        BundleUtil.valueLength(user_uid, "ReciverPhoneMobile","") > 0 ||
                        BundleUtil.valueLength(user_uid, "ReciverPhoneTel","") > 0 ||
                        BundleUtil.valueLength(user_uid, "ReciverAddress","") > 0 ||
                        BundleUtil.valueLength(user_uid, "Credit1","") > 0) {

                    // The removal set is wider than the check above: Credit2 to Credit4, the city
                    // and county fields, PayCreditType and CreditCard are removed here but do not
                    // by themselves trigger this branch.
                    BundleUtil.remove(user_uid, "Credit1");
                    BundleUtil.remove(user_uid, "Credit2");
                    BundleUtil.remove(user_uid, "Credit3");
                    BundleUtil.remove(user_uid, "Credit4");
                    BundleUtil.remove(user_uid, "BuyerName");
                    BundleUtil.remove(user_uid, "BuyerPhoneMobile");
                    BundleUtil.remove(user_uid, "BuyerPhoneTel");
                    BundleUtil.remove(user_uid, "BuyerEmail");
                    BundleUtil.remove(user_uid, "BuyerCity");
                    BundleUtil.remove(user_uid, "BuyerConty");
                    BundleUtil.remove(user_uid, "BuyerAddress");
                    BundleUtil.remove(user_uid, "ReciverName");
                    BundleUtil.remove(user_uid, "ReciverPhoneMobile");
                    BundleUtil.remove(user_uid, "ReciverPhoneTel");
                    BundleUtil.remove(user_uid, "ReciverCity");
                    BundleUtil.remove(user_uid, "ReciverConty");
                    BundleUtil.remove(user_uid, "ReciverAddress");
                    BundleUtil.remove(user_uid, "PayCreditType");
                    BundleUtil.remove(user_uid, "CreditCard");
                    // On this branch the per-user "migrate" flag is removed, while the other
                    // branch sets it to true; the screen finishes in both cases.
                    PrefsHelper.remove(user_uid + "migrate");
                    this.finish();
                } else {
                    PrefsHelper.putBoolean(user_uid + "migrate",true);
                    this.finish();
                }

            } else {
                new MessageDialog(this, null, response.title, response.message).show();
            }
        }
    }
    public final void loadPage(String call_url) {
        if(call_url != null && !call_url.startsWith("file://"))
            loginWebView.loadUrl(call_url);
    }
    // The scheme and host checks ignore case, the path must be exactly /LoginSuccess.html, and a
    // query must be present, so the same page with no query string does not match.
    private static boolean isLoginSuccessUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "www.shop.example".equalsIgnoreCase(uri.getHost())
                && "/LoginSuccess.html".equals(uri.getPath())
                && uri.getEncodedQuery() != null;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Connects on each start; onStop disconnects, so the client is connected only while the
        // screen is visible.
        if (googleApiClient != null){
            googleApiClient.connect();
        }
    }
    @Override
    public void onStop() {
        // Auto-management is stopped before disconnecting, so createGoogleClient can later build a
        // new auto-managed client for this activity.
        if (googleApiClient != null && googleApiClient.isConnected()){
            googleApiClient.stopAutoManage(this);
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void reload(){}
    @Override
    public void onStatus(int status){}
    @Override
    public void handleResponse(Message message) {}

    @Override
    public void onError(int i) {}
    // Google Login
    public final void createGoogleClient(){
        // The options ask for the email and an ID token for the given web client id.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();
        // A connected client is kept as it is; a missing or disconnected one is replaced. If
        // building throws IllegalStateException, the previous value of the field stays in place.
        if(googleApiClient == null || (googleApiClient != null && !googleApiClient.isConnected())){
            try {
                googleApiClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this, this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                        .build();
            } catch (IllegalStateException e){
            }
        }
    }

    // 9001 is the request code that onActivityResult checks to tell the Google result apart from
    // the others.
    public final void startGoogleSignIn(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 9001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes other than 9001 go to the Facebook CallbackManager, which lets the callback
        // registered on the login button receive its result.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    result.getSignInAccount();
                    // The Google requester is started only when the activity returned RESULT_OK
                    // and the parsed result reports success; cancelled or failed sign-ins do
                    // nothing.
                    new GoogleLoginRequester(this, this);
                }
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    // Sends an asynchronous Graph "me" request for the given token; OneIDLoginListener receives
    // the response.
    public final void fetchFacebookUserInfo(AccessToken accessToken){
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new OneIDLoginListener(this));
        Bundle bundle = new Bundle();
        // 要請求回傳的資料可以在這邊設定，這邊只請求id
        bundle.putString("fields", "id");
        graphRequest.setParameters(bundle);
        graphRequest.executeAsync();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
