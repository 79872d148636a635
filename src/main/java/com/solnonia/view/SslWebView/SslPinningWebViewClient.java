/*
 * Intercepts WebView resource loads and, when pinning is on, fetches two kinds of page itself over
 * a TLS connection that trusts only one bundled certificate asset. Each intercept callback stores
 * the WebView and hands the URI to processRequest. processRequest picks the asset by URL
 * substring, rebuilds the shared sslContext through prepareSslPinning, and returns the fetched
 * stream as the response. Pinned requests that fail get an empty blocked response. Other URLs fall
 * back to the default WebViewClient behaviour.
 */
package com.solnonia.view.SslWebView;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui.widget.ssl.SslWebHost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

public class SslPinningWebViewClient extends WebViewClient {

  public WebView webView;
  /**
   * Replaced on every pinned request by prepareSslPinning and read right after it in
   * processRequest, so those two steps must stay in that order.
   */
  public SSLContext sslContext;
  public Context context;
  /**
   * When false, both intercept overloads go straight to the default behaviour and no connection is
   * opened here.
   */
  public boolean pinningEnabled = false;

  public SslPinningWebViewClient(SslWebHost host, Context context,
      boolean pinningEnabled) throws IOException {
    this.context=context;
    this.pinningEnabled = pinningEnabled;
  }


  /**
   * Reads one X.509 certificate through the "BC" provider and closes the stream even if parsing
   * fails. It then builds sslContext from an empty key store holding only that entry, so
   * handshakes succeed only for chains that validate against it. Every checked security exception
   * is rewrapped as IOException, which the caller turns into a blocked response.
   */
  private void prepareSslPinning(InputStream crtFileInputStream)
      throws IOException{
    try {
      CertificateFactory cf;
      cf = CertificateFactory.getInstance("X.509", "BC");
      Certificate ca;
      try {
        ca = cf.generateCertificate(crtFileInputStream);
      } finally {
        crtFileInputStream.close();
      }

      // Creating a KeyStore containing our trusted CAs
      String keyStoreType = KeyStore.getDefaultType();
      KeyStore keyStore = KeyStore.getInstance(keyStoreType);
      keyStore.load(null, null);
      keyStore.setCertificateEntry("ca", ca);

      // Creating a TrustManager that trusts the CAs in our KeyStore.
      String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
      tmf.init(keyStore);

      // Creating an SSLContext that uses our TrustManager.
      sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, tmf.getTrustManagers(), null);
    } catch (NoSuchAlgorithmException e) {
      throw new IOException(e);
    } catch (KeyManagementException e) {
      throw new IOException(e);
    } catch (NoSuchProviderException e) {
      throw new IOException(e);
    } catch (CertificateException e) {
      throw new IOException(e);
    } catch (KeyStoreException e) {
      throw new IOException(e);
    }
  }

  /**
   * Empty text/plain body, so the WebView shows nothing instead of loading the page itself.
   */
  private WebResourceResponse blockedResponse() {
    return new WebResourceResponse("text/plain", "utf-8",
        new ByteArrayInputStream(new byte[0]));
  }

  // Pins the bundled certificate for the login and Facebook pages before the WebView loads them.
  private WebResourceResponse processRequest(final Uri uri) {
    boolean pinned = false;
    try {
      final URL url = new URL(uri.toString());
      final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

      // Stays empty for URLs matching neither pattern; the check below keeps it from being opened
      // in that case.
      String cerName = "";
      if(url.toString().contains("auth/myfoneshopping_login")){
        cerName = "myfoneLogin.cer";
      }else if(url.toString().contains("m.facebook.com")){
        cerName = "fb.cer";
      }


      if(url.toString().contains("auth/myfoneshopping_login")||url.toString().contains("m.facebook.com")) {
        try {
          prepareSslPinning(context.getResources().getAssets().open(cerName));
        } catch (IOException e) {
          return blockedResponse();
        }
        // Must follow prepareSslPinning and come before getInputStream, since the socket factory
        // only applies to a connection that has not yet connected.
        urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        pinned = true;
      }

      InputStream in = urlConnection.getInputStream();
      if (pinned) {
        String contentType = urlConnection.getContentType();
        // For a header of "text/html; charset=UTF-8", the mime type becomes "text/html" and the
        // charset "UTF-8"; a missing header gives "text/html" with a null charset.
        String mimeType = contentType == null ? "text/html" : contentType.split(";")[0].trim();
        String charset = null;
        if (contentType != null && contentType.toLowerCase(Locale.US).contains("charset=")) {
          int start = contentType.toLowerCase(Locale.US).indexOf("charset=") + "charset=".length();
          charset = contentType.substring(start).split(";")[0].trim();
        }
        return new WebResourceResponse(mimeType, charset, in);
      }

    } catch (final SSLHandshakeException e) {
      uri.getHost();
      // Any handshake failure, pinned or not, returns the blocked response rather than the default
      // one.
      return blockedResponse();
    } catch (Exception e) {
      // Other failures block only pinned URLs. The rest, including plain http URLs whose
      // connection fails the HttpsURLConnection cast, get the default handling.
      if (pinned) {
        return blockedResponse();
      }
      return super.shouldInterceptRequest(webView, uri.toString());
    }


    return super.shouldInterceptRequest(webView, uri.toString());
  }

  @SuppressWarnings("deprecation")
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    // Recorded so that processRequest can pass it to the superclass fallback.
    this.webView = view;
    if (pinningEnabled) {
      final Uri uri = Uri.parse(url);
      return processRequest(uri);
    } else {
      return super.shouldInterceptRequest(view, url);
    }
  }

  /**
   * Same flow for API 21 and later, with the URI taken from the request object.
   */
  @TargetApi(21)
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    this.webView = view;
    if (pinningEnabled) {
      final Uri uri = request.getUrl();
      return processRequest(uri);
    } else {
      return super.shouldInterceptRequest(view, request);
    }
  }
}
