/*
 * Base class for the bridges. It holds the WebView, a non-null userId and the name of the page's
 * JS function. invoke calls that function as callbackName('method','value') through loadUrl. Both
 * arguments are escaped first, and the call is posted to the main thread.
 */
package com.garlaren.ipdsdk.internal.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;

public class WebViewCaller implements ScriptCallback {

    public final String userId;

    public String callbackName;
    
    public final WebView webView;

    public WebViewCaller(WebView webView, String userId) {
        this.webView = webView;
        // A null userId becomes "", so subclasses can build JSON from it without null checks.
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }

    @Override
    public void invoke(final String method, final String value) {
        // JavascriptInterface methods run on a WebView background thread. loadUrl must run on the
        // UI thread, so the call is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // With no WebView, the call is dropped silently.
                if (webView != null) {
                    try {
                        // For example, method "a'b" with value "x" loads
                        // javascript:cb('a\'b','x').
                        webView.loadUrl("javascript:" + callbackName
                                + "('"
                                + escapeJs(method) + "','" + escapeJs(value)
                                + "')");
                    } catch (Throwable t) {
                        // The error is logged and not rethrown, since it runs on the main thread.
                        Logger.e("X%WebView","unknown error",t);
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    // Escapes a value for use inside a single-quoted JS string literal.
    private static String escapeJs(String value) {
        // String.valueOf turns null into "null", so a null argument reaches JS as the text "null".
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Only backslash, single quote, newline and carriage return are escaped, and every
            // other character is copied unchanged. For example, a\b becomes a\\b.
            switch (ch) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }
}
