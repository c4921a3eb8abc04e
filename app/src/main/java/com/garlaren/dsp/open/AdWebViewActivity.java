/*
 * Full-screen landing page for an ad. It reads an AdModel from the "data" intent extra, loads its
 * landing URL in a WebView with that URL as Referer, and reports page open, open failure and close
 * through AdEventTracker. The back key and the action-bar home button both step back through
 * WebView history first and close the page only when no history is left. Page scripts get an
 * ActivityHelper bridge that can check for and launch a WeChat mini program or finish the
 * activity. onDestroy blanks, detaches and destroys the WebView.
 */
package com.garlaren.dsp.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import model.AdModel;

import util.AdWebManager;
import util.LogUtil;

import track.AdEventTracker;

/**
 * 广告落地页
 */
public class AdWebViewActivity extends AppCompatActivity {

    public WebView webView;
    /**
     * Set from the intent in onCreate; it stays null when the extra is absent or the read or cast
     * throws, and then closePage tracks no close event.
     */
    public AdModel adData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        setContentView(webView);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");

        //加载WebView管理工具
        AdWebManager.attach(webView, this);

        //注入JavaScriptBridge
        webView.addJavascriptInterface(new ActivityHelper(this), "ActivityHelper");

        // Holds the reason sent with EVENT_PAGE_OPEN_FAIL; the code only reaches that point when
        // the load did not return early.
        String failInfo;
        Intent intent = getIntent();
        try {
            adData = (AdModel) intent.getSerializableExtra("data");
            if (adData != null) {
                // A null landingInfo throws here, and the catch below reports it as
                // "tr:NullPointerException".
                String targetUrl = adData.landingInfo.url;
                HashMap<String, String> header = new HashMap<>();
                header.put("Referer", targetUrl);
                webView.loadUrl(targetUrl, header);
                AdEventTracker.track(adData, "EVENT_PAGE_OPEN", targetUrl);
                // Returning skips the failure tracking that follows the try block.
                return;
            } else {
                failInfo = "data is null";
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
            failInfo = "tr:" + e.getClass().getSimpleName();
        }

        // adData may be null at this point and is passed as it is, together with the reason.
        AdEventTracker.track(adData, "EVENT_PAGE_OPEN_FAIL", failInfo);

    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Replaces the current page with an empty document before the view is detached and
            // destroyed. Each later step is guarded, so a failure in one does not skip the rest.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
            } catch (Throwable ignore) {
            }
            try {
                webView.destroy();
            } catch (Throwable ignore) {
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closePage();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This is the single exit for the back key and the home button. It records the landing URL
     * with the close event before finishing.
     */
    public final void closePage() {
        if (adData != null) {
            AdEventTracker.track(adData, "EVENT_PAGE_CLOSE", adData.landingInfo.url);
        }
        finish();
    }

    /**
     * 向JS注入ActivityHelper，
     */
    public static class ActivityHelper {
        /**
         * Held weakly because the WebView keeps the bridge object, so the bridge alone does not
         * keep a finished activity reachable; get() may return null.
         */
        public final WeakReference<AdWebViewActivity> activityRef;

        private ActivityHelper(AdWebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public boolean isWXOpenSdkExist() {
            try {
                // Probes by class name so the page can check for the WeChat SDK before calling
                // launchWXMiniProgram; any failure yields false.
                Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
                return true;
            } catch (Throwable ignore) {
            }
            return false;
        }

        @JavascriptInterface
        public boolean launchWXMiniProgram(String wxAppId, String userName, String path) {
            try {
                // Any exception in these steps, including one from a null activity, is caught and
                // turns into false; true only means the request reached sendReq.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(activityRef.get(), wxAppId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // 调用api接口发送数据到微信
                iwxapi.sendReq(req);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @JavascriptInterface
        public void exit() {
            // Does nothing once the activity is gone; closing this way bypasses closePage, so no
            // EVENT_PAGE_CLOSE is tracked.
            Activity activity = activityRef.get();
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Throwable e) {
                    Log.e("AdSdk", "WebView.exit error", e);
                }
            }
        }
    }
}
