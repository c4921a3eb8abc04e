package com.garlaren.ipdsdk.internal.webview2;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlaren.ipdsdk.internal.widget.FallbackWebView;

/** Sets up the system WebView of the web page: scripts and DOM storage on, links open in place. */
public class SystemWebViewConfigurer {

    public static void configure(FallbackWebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays in this view.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }
}
