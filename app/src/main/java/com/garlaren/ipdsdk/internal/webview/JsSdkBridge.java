/*
 * Gives the page user identity, ad ids by code and the app id as JSON text, and inherits invoke
 * for callbacks under its own function name.
 */
package com.garlaren.ipdsdk.internal.webview;

import android.webkit.JavascriptInterface;

import com.garlaren.ipdsdk.internal.config.ConfigManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSdkBridge extends JsBridge {

    public final String userName;
    public final String userAvatar;
    public final String deviceId;

    public JsSdkBridge(WebView webView, String userId, String userName, String userAvatar, String deviceId) {
        super(webView, userId);
        this.callbackName = "zjJSSdkCallBack";
        // Null name and avatar become empty strings; deviceId is kept as given.
        if (userName == null) {
            this.userName = "";
        } else {
            this.userName = userName;
        }

        if (userAvatar == null) {
            this.userAvatar = "";
        } else {
            this.userAvatar = userAvatar;
        }

        this.deviceId = deviceId;
    }

    @JavascriptInterface
    public String getUser() {
        // Each value goes through JSONObject.quote, so embedded quotes are escaped. userId is
        // never null because JsBridge replaces null, a null deviceId is sent as the string "null"
        // through String.valueOf, and ptype is always "2".
        return "{"
                + "\"userID\":" + JSONObject.quote(userId) + ","
                + "\"userName\":" + JSONObject.quote(userName) + ","
                + "\"userAvatar\":" + JSONObject.quote(userAvatar) + ","
                + "\"deviceid\":" + JSONObject.quote(String.valueOf(deviceId)) + ","
                + "\"ptype\":\"2\"}";
    }

    @JavascriptInterface
    public String getAdId(String code) {
        try {
            // A lookup that throws JSONException returns an empty string to the page instead of
            // raising an error.
            return ConfigManager.getInstance().getRuleValue(code);
        } catch (JSONException ignored) {
        }
        return "";
    }

    @JavascriptInterface
    public String getConfig() {
        return "{\"appId\":\"" + IPDImpl.getInstance().getAppId() + "\"}";
    }

}
