/*
 * Holds the parameters of one ad request from the H5 page. load hands them to the loader that
 * matches adType: 1 reward video, 2 interstitial, 3 full-screen, 9 voice, 12 mini-program. Results
 * go back through the ScriptCallback from setListener, which has to be set before load because
 * every branch, the error branch included, calls it.
 */
package com.garlaren.ipdsdk.internal.h5;

import android.app.Activity;

import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class AdRequest {

    /**
     * Held weakly so a pending request does not keep the Activity alive; the loaders call get()
     * and may receive null.
     */
    public WeakReference<Activity> activity;

    public int adType;

    public String posId;
    public String userId;
    public String rewardName;
    public int rewardAmount;
    public String extra;

    public ScriptCallback listener;

    /**
     * 请求广告
     *
     * @param activity
     * @param adType
     * @param posId
     */
    public AdRequest(WeakReference<Activity> activity, String adType, String posId) {
        // Chains to the string-type constructor with no user id or reward name and a reward amount
        // of 999.
        this(activity, adType, posId, null, null, 999);
    }

    /**
     * 请求激励广告
     *
     * @param activity
     * @param posId
     * @param userId
     * @param rewardName
     * @param rewardAmount
     */
    public AdRequest(WeakReference<Activity> activity, String posId, String userId, String rewardName, int rewardAmount, String extra) {
        // Always uses type 1, the reward-video branch of load, and is the only constructor that
        // keeps extra.
        init(activity, 1, posId, userId, rewardName, rewardAmount, extra);
    }


    /**
     * 带上语音读屏光广告
     *
     * @param activity
     * @param adType
     * @param posId
     * @param userId
     * @param rewardName
     * @param rewardAmount
     */
    public AdRequest(WeakReference<Activity> activity, String adType, String posId, String userId, String rewardName, int rewardAmount) {
        // Stays -1 when AdConfigParser throws, so load falls to its default branch and reports a
        // type error.
        int adTypeCode = -1;
        try {
            adTypeCode = AdConfigParser.parseAdType(adType);
        } catch (JSONException e) {
        }
        init(activity, adTypeCode, posId, userId, rewardName, rewardAmount, null);
    }

    /**
     * Returns this for chaining, e.g. new AdRequest(...).setListener(cb).load().
     */
    public AdRequest setListener(ScriptCallback listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        switch (adType) {
            case 1:
                new RewardVideoLoader(activity, posId, userId, rewardName, rewardAmount, extra, listener).loadAndShowRewardVideo();
                break;
            case 2:
                new FullScreenAdLoader(activity, posId, listener).loadAndShowInterstitialAd();
                break;
            case 3:
                new FullScreenAdLoader(activity, posId, listener).loadAndShowFullScreenAd();
                break;
            case 9:
                new VoiceAdLoader(activity, posId, userId, listener).loadAndShowVoiceAd();
                break;
            case 12:
                new MiniProgramAdLoader(posId, listener).loadAndShowMiniProgram();
                break;
            default:
                // Any other code, including -1, sends "onZjAdError" with a type-error message.
                listener.invoke("onZjAdError", "类型错误");
                break;
        }
    }

    /**
     * Shared by the constructors so every field is set in one place.
     */
    public final void init(WeakReference<Activity> activity, int adType, String posId, String userId, String rewardName, int rewardAmount, String extra) {
        this.activity = activity;
        this.adType = adType;
        this.posId = posId;
        this.userId = userId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.extra = extra;
    }
}
