/*
 * Configures a landing-page WebView so that http and https pages load inside it, while any other
 * URL and every download is sent to the system as an ACTION_VIEW intent. attach installs the
 * settings and callbacks. Both URL overrides and the download listener go through openOutside and
 * startView, and they share one weak reference to the Activity.
 */
package util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Sets up the landing page's WebView: JavaScript and DOM storage on, pages open inside the view,
 * other schemes (deep links) and downloads go to the system.
 */
public class AdWebManager {

    @SuppressLint("SetJavaScriptEnabled")
    public static void attach(WebView webView, Activity activity) {
        // The callbacks live as long as the WebView, so they hold the Activity only weakly; once
        // it has been collected, startView does nothing.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // setMixedContentMode exists only from Lollipop (API 21) on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(activityRef.get(), url);
            }

            // Newer platforms call this request-based overload and older ones the string one, so
            // both give the same answer through openOutside.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openOutside(activityRef.get(), request.getUrl().toString());
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                startView(activityRef.get(), url);
            }
        });
    }

    /** http(s) pages load in the view; any other scheme is handed to the system. */
    public static boolean openOutside(Activity activity, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        startView(activity, url);
        return true;
    }

    public static void startView(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Throwable tr) {
            LogUtil.logException(tr);
        }
    }
}
