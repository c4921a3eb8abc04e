package com.garlaren.ipdsdk.internal.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garlaren.ipdsdk.internal.h5.AdRequest;
import com.garlaren.ipdsdk.internal.events.EventDispatcher;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JsAdBridge extends JsBridge {

    /**
     * Weak, so the bridge does not keep the activity alive after it finishes.
     */
    public final WeakReference<Activity> activityRef;

    public JsAdBridge(Activity activity, WebView webView, String str) {
        super(webView, str);
        this.activityRef = new WeakReference<>(activity);
        this.callbackName = "zjJSAdSdkCallBack";
    }

    @JavascriptInterface
    public void onZjUserBehavior(String userId, String behavior) {
        // Null or empty behaviours are ignored. This check also keeps the switch from running on
        // null.
        if (!TextUtils.isEmpty(behavior)) {
            HashMap<Integer, Object> parameters = new HashMap<>();
            int statisticsType;
            switch (behavior) {
                case "joinLottery":
                    statisticsType = 104;
                    break;
                case "joinGuessingIdioms":
                    statisticsType = 106;
                    break;
                case "joinGame":
                    statisticsType = 108;
                    break;
                case "joinSurvey":
                    statisticsType = 105;
                    break;
                case "taskSignIn":
                    statisticsType = 109;
                    break;
                case "stay60s":
                    statisticsType = 107;
                    break;
                default:
                    statisticsType = 110;
            }
            // Unrecognised behaviours are sent as type 110, with the raw name under key 54 so it
            // is not lost.
            if (statisticsType == 110) {
                parameters.put(54, behavior);
            }
            parameters.put(51, statisticsType);
            // Event 3 carries the statistics type under key 51.
            EventDispatcher.getInstance().dispatch(3, parameters);
        }
    }

    @JavascriptInterface
    public void loadAdWithUser(String userId, String rewardName, String rewardAmount, int amount, String adKey) {
        // AdRequest is built with userId third here. loadRewardVideo passes it last to another
        // constructor, so keep each argument order as it is.
        new AdRequest(activityRef, adKey, userId, rewardName, rewardAmount, amount).setListener(this).load();
    }

    @JavascriptInterface
    public void showAd() {
        // do nothing
    }

    @JavascriptInterface
    public void loadAd(String userId, String adKey) {
        new AdRequest(activityRef, adKey, userId).setListener(this).load();
    }


    @JavascriptInterface
    public void loadRewardVideo(String adKey, String rewardName, String rewardAmount, int amount, String userId) {
        new AdRequest(activityRef, adKey, rewardName, rewardAmount, amount, userId).setListener(this).load();
    }

    @JavascriptInterface
    public void onZjAdReward(String userId, int amount) {
        // Event 2 carries no parameters, so userId and amount are not forwarded.
        EventDispatcher.getInstance().dispatch(2, null);
    }

    @JavascriptInterface
    public void loadAd(String userId, String rewardName, String rewardAmount, int amount, String adKey) {
        // Same request as loadAdWithUser, reachable under the loadAd name with five arguments.
        new AdRequest(activityRef, adKey, userId, rewardName, rewardAmount, amount).setListener(this).load();
    }

    @JavascriptInterface
    public void integralExpend(String usedPersonaId, int usedRushCount) {
        HashMap hashMap = new HashMap();
        // Type 102 with the used count under key 52. The persona id is not forwarded.
        hashMap.put(51, 102);
        hashMap.put(52, Integer.valueOf(usedRushCount));
        EventDispatcher.getInstance().dispatch(3, hashMap);
    }


    @JavascriptInterface
    public void integralNotEnough(String ever, int dailyLimitTimes) {
        HashMap hashMap = new HashMap();
        // Type 101 with the daily limit under key 52.
        hashMap.put(51, 101);
        hashMap.put(52, Integer.valueOf(dailyLimitTimes));
        EventDispatcher.getInstance().dispatch(3, hashMap);
    }

    @JavascriptInterface
    public void finishTasks(String taskId, int taskStatus) {
        HashMap hashMap = new HashMap();
        // Type 103 with the task status under key 53. The taskId is not forwarded.
        hashMap.put(51, 103);
        hashMap.put(53, Integer.valueOf(taskStatus));
        EventDispatcher.getInstance().dispatch(3, hashMap);
    }
}
