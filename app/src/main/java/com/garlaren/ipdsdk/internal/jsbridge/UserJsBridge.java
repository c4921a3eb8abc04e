/*
 * Lets page scripts read data synchronously, as JSON text: the user's identity, the app id, and a
 * rule value looked up by id in ConfigManager. Its callback function name differs from the one
 * AdJsBridge uses.
 */
package com.garlaren.ipdsdk.internal.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garlaren.ipdsdk.internal.config.ConfigManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsBridge extends WebViewCaller {

    public final String userName;
    public final String userAvatar;
    public final String deviceId;

    public UserJsBridge(WebView webView,String userId,String userName,String userAvatar,String deviceId) {
        super(webView,userId);
        this.callbackName = "zjJSSdkCallBack";
        // A null name or avatar becomes "", so getUser always emits JSON strings for them.
        // deviceId is stored as given.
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
    public String getUser(){
        // JSONObject.quote escapes each value and wraps it in quotes. String.valueOf turns a null
        // deviceId into the text "null". ptype is always the string "2".
        return  "{" +
                "\"userID\":" + JSONObject.quote(userId) + "," +
                "\"userName\":" + JSONObject.quote(userName)
                + ",\"userAvatar\":" + JSONObject.quote(userAvatar)
                + ",\"deviceid\":" + JSONObject.quote(String.valueOf(deviceId)) + ",\"ptype\":\"2\"}";
    }



    @JavascriptInterface
    public String getConfig() {

        // Returns a one-field object holding the app id from IPDImpl, placed between literal
        // quotes.
        return "{" +
                "\"appId\":\"" + IPDImpl.getInstance().getAppId() + "\"" +
                "}";
    }

    @JavascriptInterface
    public String getAdId(String id){
        // The result stays "" when the lookup throws JSONException. Other exceptions are not
        // caught here.
        String adID = "";
        try {
            adID =ConfigManager.getInstance().getRuleValue(id);
        } catch (JSONException jsonException) {
        }

        return adID;
    }


}
