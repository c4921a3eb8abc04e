/*
 * Hosts an ad landing page in a web view and lets the page's script call back into the app.
 * initContent uses the X5 WebView when SdkVersionChecker reports it available, and otherwise the
 * FallbackWebView; useWebView records the choice so every later method touches the matching view.
 * The URL and three strings arrive as the intent extras "a" to "d", and three JavaScript objects
 * are registered before the page loads with the URL as its Referer. Back and the home item walk
 * the web history first, and otherwise dispatch event 1 and finish.
 */
package com.garlaren.ipdsdk.internal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.garlaren.ipdsdk.internal.device.DeviceInfo;
import com.garlaren.ipdsdk.internal.events.EventDispatcher;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.jsbridge.AdJsBridge;
import com.garlaren.ipdsdk.internal.jsbridge.UserJsBridge;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.version.SdkVersionChecker;
import com.garlaren.ipdsdk.internal.webview.JsAdBridge;
import com.garlaren.ipdsdk.internal.webview.JsSdkBridge;
import com.garlaren.ipdsdk.internal.webview2.SystemWebViewConfigurer;
import com.garlaren.ipdsdk.internal.webview2.TbsWebViewConfigurer;
import com.garlaren.ipdsdk.internal.widget.FallbackWebView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WebActivity extends BaseActivity {

    public WebView webView;
    public FallbackWebView fallbackWebView;
    /**
     * When true, webView is the one in use and fallbackWebView stays null; when false, it is the
     * reverse.
     */
    public boolean useWebView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        useWebView = SdkVersionChecker.getInstance().isX5Available();
        if (useWebView) {
            webView = new WebView(getActivity());
            TbsWebViewConfigurer.configure(webView, getActivity());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getActivity().setContentView(webView);
        } else {
            fallbackWebView = new FallbackWebView(getActivity());
            SystemWebViewConfigurer.configure(fallbackWebView, getActivity());
            fallbackWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getActivity().setContentView(fallbackWebView);
        }

        // Shows the host's action bar with an empty title.
        showActionBar();
        getActivity().setTitle("");
        Bundle bundle = getActivity().getIntent().getExtras();
        // An empty or absent URL ends the screen at once, dispatching the same event that back
        // does.
        String url = bundle.getString("a", "");
        if (TextUtils.isEmpty(url)) {
            notifyAndFinish();
        } else {
            String jsSdkName = bundle.getString("b", "");
            String jsAdSdkName = bundle.getString("c", "");
            String userId = bundle.getString("d", "");
            // The device id is handed to the SDK bridge together with the user id and both script
            // names.
            String imei = DeviceInfo.getInstance().getDeviceId();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer", url);

            if (useWebView) {
                // ZjJSSdk, ZjJSAdSdk and ActivityHelper are the globals the page script calls.
                // Both branches register the same three names, each using bridge classes built for
                // its own view type.
                webView.addJavascriptInterface(new JsSdkBridge(webView, jsSdkName, jsAdSdkName, userId, imei), "ZjJSSdk");
                webView.addJavascriptInterface(new JsAdBridge(getActivity(), webView, jsSdkName), "ZjJSAdSdk");
                webView.addJavascriptInterface(new JsBridge(this), "ActivityHelper");
                webView.loadUrl(url, headers);
            } else {
                fallbackWebView.addJavascriptInterface(new UserJsBridge(fallbackWebView, jsSdkName, jsAdSdkName, userId, imei), "ZjJSSdk");
                fallbackWebView.addJavascriptInterface(new AdJsBridge(getActivity(), fallbackWebView, jsSdkName), "ZjJSAdSdk");
                fallbackWebView.addJavascriptInterface(new JsBridge(this), "ActivityHelper");
                fallbackWebView.loadUrl(url, headers);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(@Nullable MenuItem item) {
        // The home item behaves like back: it goes through the history first and closes the screen
        // otherwise.
        if (item != null && item.getItemId() == android.R.id.home) {
            if (canGoBack()) goBackInWebView();
            else notifyAndFinish();
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
    public boolean handleKeyDown(int keyCode) {
        // With history, back goes one page back and is consumed. Without history, the screen
        // finishes and the base result, false, is returned to the host.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBackInWebView();
                return true;
            }
            notifyAndFinish();
        }
        return super.handleKeyDown(keyCode);
    }

    public final boolean canGoBack() {
        return useWebView ? webView.canGoBack() : fallbackWebView.canGoBack();
    }

    public final void notifyAndFinish() {
        EventDispatcher.getInstance().dispatch(1, null);
        getActivity().finish();
    }

    public final void goBackInWebView() {
        if (useWebView) webView.goBack();
        else fallbackWebView.goBack();
    }

    @Override
    public void onDestroyed() {
        if (useWebView) {
            // The page is replaced with empty content and the view is detached from its parent
            // before destroy is called, and then the reference is cleared.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        } else {
            fallbackWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) fallbackWebView.getParent()).removeView(fallbackWebView);
            fallbackWebView.destroy();
            fallbackWebView = null;
        }
        super.onDestroyed();
    }

    /**
     * Page script sees this object as ActivityHelper. It holds the activity only weakly, so the
     * registered bridge does not keep the screen reachable.
     */
    public static class JsBridge {

        public final WeakReference<WebActivity> activityRef;

        public JsBridge(WebActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void exit() {
            // Once the activity has been collected, exit does nothing.
            WebActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.notifyAndFinish();
                } catch (Throwable e) {
                    Logger.error("WebView", "exit error", e);
                }
            }
        }

        @JavascriptInterface
        public boolean isWXOpenSdkExist() {
            // Reports whether the WeChat Open SDK classes are present, so the page can check
            // before it calls launchWXMiniProgram.
            try {
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @JavascriptInterface
        public boolean launchWXMiniProgram(String appId, String originalId, String relativePath) {
            // Returns true once the request has been sent, not when the mini program opens. Any
            // exception, such as a missing SDK class, gives false instead.
            try {
                IWXAPI wxapi = WXAPIFactory.createWXAPI(IPDImpl.getInstance().getAppContext(), appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = originalId;
                // A blank path leaves req.path unset.
                if (StringUtils.isNotBlank(relativePath)) {
                    req.path = relativePath;
                }
                // Always targets the release build of the mini program.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxapi.sendReq(req);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
    }

    /**
     * These empty overrides mean WebActivity ignores results, start, stop, pause, resume and
     * restart.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onRestarted() {

    }

}
