/*
 * Methods marked @JavascriptInterface let page scripts act on the app. The load calls build an
 * AdRequest for the held Activity and pass this bridge as its listener. The other calls turn page
 * reports into EventDispatcher events: points, rewards, user behaviors and finished tasks.
 * Callbacks to the page go through the inherited invoke, using the function name set in the
 * constructor.
 */
package com.garlaren.ipdsdk.internal.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garlaren.ipdsdk.internal.events.EventCodes;
import com.garlaren.ipdsdk.internal.events.EventDispatcher;
import com.garlaren.ipdsdk.internal.h5.AdRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdJsBridge extends WebViewCaller {

    /**
     * Held weakly, so the bridge alone does not keep the Activity reachable.
     */
    public final WeakReference<Activity> activityRef;

    public AdJsBridge(Activity activity, WebView webView, String userId) {
        super(webView, userId);
        this.activityRef = new WeakReference<>(activity);
        // callbackName is null in WebViewCaller until a subclass sets it, and invoke builds its JS
        // call from it.
        this.callbackName = "zjJSAdSdkCallBack";
    }

    @JavascriptInterface
    public void showAd() {
        // nothing todo
    }

    /**
     * The page can call loadAd with two or five arguments. This form sends no user or reward data.
     * Note that AdRequest takes adType before posId, the reverse of the JS argument order.
     */
    @JavascriptInterface
    public void loadAd(final String posId, String adType) {
        // create request, set callback and load ad
        new AdRequest(activityRef, adType, posId).setListener(this).load();
    }

    @JavascriptInterface
    public void loadAd(final String posId, final String userId, final String rewardName, final int rewardAmount, final String adType) {
        new AdRequest(activityRef, adType, posId, userId, rewardName, rewardAmount).setListener(this).load();
    }

    /**
     * Same request as the five-argument loadAd, under a separate name.
     */
    @JavascriptInterface
    public void loadAdWithUser(final String posId, final String userId, final String rewardName, final int rewardAmount, final String adType) {
        new AdRequest(activityRef, adType, posId, userId, rewardName, rewardAmount).setListener(this).load();
    }

    @JavascriptInterface
    public void integralNotEnough(final String zj_adID,final int integral) {
        // zj_adID is not used. The event carries only the type and the points value.
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_NO_ENOUGH_POINTS);
        map.put(EventCodes.PAYLOAD_POINTS, integral);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, map);



    }

    @JavascriptInterface
    public void integralExpend(final String zj_adID,final int integral){

        // Same payload shape as integralNotEnough, with a different type code.
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_EXPEND_POINTS);
        map.put(EventCodes.PAYLOAD_POINTS, integral);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, map);

    }

    // 初始化RV参数
    @JavascriptInterface
    public void loadRewardVideo(String posId, String userId, String rewardName, int rewardAmount, String extra) {
        // Construct request, set listener and start loading
        new AdRequest(activityRef, posId, userId, rewardName, rewardAmount, extra).setListener(this).load();
    }

    // 广告奖励回调
    @JavascriptInterface
    public void onZjAdReward(final String zj_adID,final int type) {

        // Both arguments are ignored, and a null payload is sent, so listeners get only the event
        // code.
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_REWARD, null);

    }

    @JavascriptInterface
    public void onZjUserBehavior(final String zj_adID,final String type){
        // A null or empty type returns without dispatching anything.
        if (TextUtils.isEmpty(type))return;
        HashMap<Integer, Object> map = new HashMap<>();
        int e_type ;
        // Matching is exact and case-sensitive. For example, "JoinGame" falls to TYPE_OTHER and is
        // reported with its name.
        switch (type){
            case "joinLottery"://加入抽奖
                e_type = EventCodes.TYPE_PLAY_LOTTERY;
                break;
            case "joinSurvey": //加入调查
                e_type = EventCodes.TYPE_PLAY_SURVEY;
                break;
            case "joinGuessingIdioms" ://加入成语
                e_type = EventCodes.TYPE_PLAY_IDIOMS;
                break;
            case "stay60s"://停留60s
                e_type = EventCodes.TYPE_READ_NEWS;
                break;
            case "joinGame" :
                e_type = EventCodes.TYPE_PLAY_GAME;
                break;
            case "taskSignIn"://任务签到
                e_type = EventCodes.TYPE_SIGN_IN;
                break;
                default:
                    e_type = EventCodes.TYPE_OTHER;

        }
        // unrecognized behaviors also carry their name
        if (e_type == EventCodes.TYPE_OTHER){
            map.put(EventCodes.PAYLOAD_NAME, type);
        }

        map.put(EventCodes.PAYLOAD_TYPE, e_type);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, map);
    }

    // 做题完成
    @JavascriptInterface
    public void finishTasks(final String taskId, int achievementCount) {


        // taskId is not sent. Only the count reaches listeners.
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(EventCodes.PAYLOAD_TYPE, EventCodes.TYPE_TASK_FINISHED);
        map.put(EventCodes.PAYLOAD_TASKS, achievementCount);
        EventDispatcher.getInstance().dispatch(EventCodes.PAGE_EVENT, map);

    }


}
