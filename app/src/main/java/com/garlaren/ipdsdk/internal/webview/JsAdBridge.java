/*
 * Exposes ad and page-behaviour calls to JavaScript in a WebView. The load methods build an
 * AdRequest with this bridge as its listener, and the behaviour, reward, points and task methods
 * turn page events into EventDispatcher dispatches. Results reach the page through the inherited
 * invoke under the callback name set here.
 */
package com.garlaren.ipdsdk.internal.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garlaren.ipdsdk.internal.h5.AdRequest;
import com.garlaren.ipdsdk.internal.events.EventCodes;
import com.garlaren.ipdsdk.internal.events.EventDispatcher;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class JsAdBridge extends JsBridge {

    /**
     * Held weakly, so this bridge does not keep the Activity reachable; AdRequest receives the
     * reference, not the Activity.
     */
    public final WeakReference<Activity> activityRef;

    public JsAdBridge(Activity activity, WebView webView, String userId) {
        super(webView, userId);
        this.activityRef = new WeakReference<>(activity);
        // JsBridge.invoke calls the page function with this name, passing the callback name and
        // message as its two arguments.
        this.callbackName = "zjJSAdSdkCallBack";
    }

    @JavascriptInterface
    public void onZjUserBehavior(String userId, String behavior) {
        if (!TextUtils.isEmpty(behavior)) {
            HashMap<Integer, Object> parameters = new HashMap<>();
            int statisticsType;
            switch (behavior) {
                case "joinLottery":
                    statisticsType = EventCodes.TYPE_PLAY_LOTTERY;
                    break;
                case "joinGuessingIdioms":
                    statisticsType = EventCodes.TYPE_PLAY_IDIOMS;
                    break;
                case "joinGame":
                    statisticsType = EventCodes.TYPE_PLAY_GAME;
                    break;
                case "joinSurvey":
                    statisticsType = EventCodes.TYPE_PLAY_SURVEY;
                    break;
                case "taskSignIn":
                    statisticsType = EventCodes.TYPE_SIGN_IN;
                    break;
                case "stay60s":
                    statisticsType = EventCodes.TYPE_READ_NEWS;
                    break;
                default:
                    statisticsType = EventCodes.TYPE_OTHER;
            }
            if (statisticsType == EventCodes.TYPE_OTHER) {
                parameters.put(EventCodes.PAYLOAD_NAME, behavior);
            }
            parameters.put(EventCodes.PAYLOAD_TYPE, statisticsType);
            EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, parameters);
        }
    }

    @JavascriptInterface
    public void loadAdWithUser(String posId, String userId, String rewardName, int rewardAmount, String adType) {
        // The page passes the ad type last; AdRequest takes it first.
        new AdRequest(activityRef, adType, posId, userId, rewardName, rewardAmount).setListener(this).load();
    }

    @JavascriptInterface
    public void showAd() {
        // do nothing
    }

    @JavascriptInterface
    public void loadAd(String posId, String adType) {
        // Uses only the ad type and position, with no user or reward details.
        new AdRequest(activityRef, adType, posId).setListener(this).load();
    }


    @JavascriptInterface
    public void loadRewardVideo(String posId, String userId, String rewardName, int rewardAmount, String extra) {
        // Passes no ad type: posId comes first and the page's extra string last, which selects a
        // different AdRequest constructor than the typed loaders.
        new AdRequest(activityRef, posId, userId, rewardName, rewardAmount, extra).setListener(this).load();
    }

    @JavascriptInterface
    public void onZjAdReward(String userId, int amount) {
        // Both arguments are ignored; the reward event carries no payload.
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_REWARD, null);
    }

    @JavascriptInterface
    public void loadAd(String posId, String userId, String rewardName, int rewardAmount, String adType) {
        new AdRequest(activityRef, adType, posId, userId, rewardName, rewardAmount).setListener(this).load();
    }

    @JavascriptInterface
    public void integralExpend(String adId, int points) {
        HashMap hashMap = new HashMap();
        // Type 102 with the points under key 52. The ad id is not forwarded.
        hashMap.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_EXPEND_POINTS);
        hashMap.put(EventCodes.PAYLOAD_POINTS, points);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, hashMap);
    }


    @JavascriptInterface
    public void integralNotEnough(String adId, int points) {
        // Same payload shape as integralExpend; only the type differs, and the ad id is again not
        // forwarded.
        HashMap hashMap = new HashMap();
        // Type 101 with the points under key 52.
        hashMap.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_NO_ENOUGH_POINTS);
        hashMap.put(EventCodes.PAYLOAD_POINTS, points);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, hashMap);
    }

    @JavascriptInterface
    public void finishTasks(String taskId, int taskStatus) {
        HashMap hashMap = new HashMap();
        hashMap.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_TASK_FINISHED);
        hashMap.put(EventCodes.PAYLOAD_TASKS, taskStatus);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, hashMap);
    }
}
