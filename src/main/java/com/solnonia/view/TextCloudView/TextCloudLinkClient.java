package com.solnonia.view.TextCloudView;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ui.widget.cloud.TextCloudHost;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TextCloudLinkClient extends WebViewClient {

    public final TextCloudHost host;

    public TextCloudLinkClient(TextCloudHost host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url != null && url.startsWith("search://")) {
            try {
                String query = URLDecoder.decode(url.substring(9,url.length()), "utf-8");
                Toast.makeText(host.getContext(),query,Toast.LENGTH_SHORT).show();
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
            return true;
        } else {
            // Returning true here as well means the WebView never loads any page on its own.
            return true;
        }
    }
}
