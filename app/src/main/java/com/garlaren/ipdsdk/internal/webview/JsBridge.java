/*
 * Base for the WebView bridges: keeps the WebView and a non-null userId, and sends results to the
 * page by running a call to the JavaScript function whose name subclasses store in callbackName.
 */
package com.garlaren.ipdsdk.internal.webview;

import android.os.Handler;
import android.os.Looper;

import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.tencent.smtt.sdk.WebView;

public class JsBridge implements ScriptCallback {

    public final WebView webView;
    public final String userId;
    /**
     * Set by each subclass constructor before any invoke.
     */
    public String callbackName;

    public JsBridge(WebView webView, String userId) {
        this.webView = webView;
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }

    // Calls the page's JS callback function on the main thread.
    @Override
    public void invoke(String callbackName, String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    try {
                        // The field, not the parameter, names the JS function; the parameter
                        // becomes the first argument, so invoke("done", "ok") on the ad bridge
                        // runs zjJSAdSdkCallBack('done','ok').
                        webView.loadUrl("javascript:" + JsBridge.this.callbackName + "('" + escapeJs(callbackName) + "','" + escapeJs(message) + "')");
                    } catch (Throwable e) {
                        Logger.error("X%WebView", "unknown error", e);
                    }
                }
            }
        });
    }

    // Escapes a value for use inside a single-quoted JS string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so those added for quotes and line breaks are not doubled
        // again; it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

}
