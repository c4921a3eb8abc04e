package com.garlaren.ipdsdk.internal.webview2;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/** Sets up the X5 WebView of the web page: scripts and DOM storage on, links open in place. */
public class TbsWebViewConfigurer {

    public static void configure(WebView webView, Activity activity) {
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
