/*
 * Adapts a rewarded-video ad from an external load manager to the SDK's request controller and
 * event listener. loadAd builds a request from the slot key and params and registers this adapter
 * as load listener. Success arrives in onRewardVideoAdLoad, which stores the ad and hands the
 * adapter to the controller. Failure goes through handleError, which records it and then either
 * builds a fallback ad or reports the error code. showRewardVideo plays whichever of fallbackAd or
 * rewardVideoAd is set, with the fallback taking priority, and this adapter receives the playback
 * callbacks and forwards them to the event listener.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;
import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.fallback.AdErrorHelper;
import com.garlaren.ipdsdk.internal.fallback.AdEventCallback;
import com.garlaren.ipdsdk.internal.params.RewardVideoParams;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * 激励视频广告适配器。
 */

public class RewardVideoAdAdapter extends AdAdapterBase
        implements DspLoadManager.RewardVideoAdListener,
        DspRewardVideoAd.InteractionListener {
    /**
     * 当前模块统一log code。
     */
    public static final String TAG = "-216";

    public DspRewardVideoAd rewardVideoAd;
    public AdEventCallback fallbackAd;

    public RewardVideoAdAdapter(RequestController requestController,
                                AdEventListener<IPDRewardVideo.InteractionListener> eventListener,
                                String posId, Rule adSlot,
                                RewardVideoParams params) {
        super(requestController, eventListener, posId, adSlot, params);
        // The same extras map is passed to onAdReward when the reward is verified, so this type
        // entry reaches the reward callback.
        super.extras.put("type", 3);
    }

    /**
     * 加载广告。
     */
    @Override
    public void loadAd() {
        String errs = "";
        // Without an app context no request is made: control drops to handleError with 72002 and
        // an empty suffix, so the reason is just TAG.
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager loadManager = Dsp.getLoadManager();
            if (loadManager != null) {
                try {
                    DspRewardVideoAdRequest adRequest = new DspRewardVideoAdRequest(adSlot.key);
                    adRequest.setUserId(params.userId);
                    adRequest.setRewardName(params.rewardName);
                    adRequest.setRewardAmount(params.rewardAmount);
                    adRequest.setRewardExtra(params.extra);
                    // The slot's app id is applied only when init_switch is 1 and app_id is
                    // non-blank; otherwise the request keeps its default.
                    if (adSlot.extra.getInt("init_switch") == 1) {
                        String appId = adSlot.extra.getString("app_id");
                        if (StringUtils.isNotBlank(appId)) {
                            adRequest.setAppId(appId);
                        }
                    }

                    // Returning here keeps the success path out of handleError; the outcome
                    // arrives later through onRewardVideoAdLoad or onLoadError.
                    loadManager.loadRewardVideoAd(adRequest, this);
                    return;
                } catch (Throwable e) {
                    Logger.log(TAG, "loadRewardVideoAd error", e);
                    // For example, a NullPointerException gives the reason
                    // "-216NullPointerException" at the handleError call below.
                    errs += e.getClass().getSimpleName();
                }
            } else {
                // A missing load manager is reported straight to the controller as 72006, skipping
                // both the action record and the fallback attempt.
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                }
                return;
            }
        }
        handleError(72002,
                TAG + errs);
    }

    public final void handleError(int code, String reason) {
        // Each error is recorded with action 4 before anything else, even when there is no
        // controller to notify.
        AdRecordManager.recordAction(adSlot, 4, code, reason);
        if (requestController != null) {
            // The fallback URL prefers lv_url_fix and uses lv_url only when the former is empty.
            String lv_url_fix = adSlot.extra.getString("lv_url_fix");
            if (TextUtils.isEmpty(lv_url_fix)) {
                lv_url_fix = adSlot.extra.getString("lv_url");
            }
            String lv_url = adSlot.extra.getString("");
            if (lv_url_fix.length() > 0) {
                try {
                    // A fallback is built only when resolve(0) returns true. The controller then
                    // receives this adapter as a successful response instead of the error code. An
                    // exception here falls through to notifyResult.
                    Pair<Boolean, String> pair = AdErrorHelper.resolve(0);
                    if (pair.first) {
                        Logger.log(TAG, "onError " + code + "-" + reason);
                        fallbackAd = new AdEventCallback(0,
                                pair.second, lv_url_fix, lv_url);
                        requestController.handleResponse(adSlot, this);
                        return;
                    }
                } catch (Throwable e) {
                    Logger.log(TAG, "load ad error", e);
                }
            }
            requestController.notifyResult(adSlot, code, reason);
        }
    }

    @Override
    public void showRewardVideo(@NonNull Activity activity) {
        if (isValid()) {
            if (eventListener != null) {
                eventListener.onAdWillShow(adSlot);
            }
            try {
                // The fallback ad wins over the loaded ad. Both get the sound setting and this
                // adapter as listener before showing.
                if (fallbackAd != null) {
                    fallbackAd.setVolumeOn(params.videoSoundEnabled);
                    fallbackAd.setListener(this);
                    fallbackAd.show(activity);
                } else {
                    rewardVideoAd.setVolumeOn(params.videoSoundEnabled);
                    rewardVideoAd.setInteractionListener(this);
                    rewardVideoAd.showRewardVideo(activity);
                }
            } catch (Throwable e) {
                Logger.log(TAG, "showRewardVideo error", e);
                // Exceptions while showing become 73002, e.g. "-216_IllegalStateException" as the
                // reason.
                if (eventListener != null) {
                    eventListener.onAdError(adSlot, 73002, "",
                            TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else {
            if (eventListener != null) {
                eventListener.onAdError(adSlot, 73003,
                        "", "isValid == false");
            }
        }
    }

    public boolean isValid() {
        // A fallback counts as valid without further checks. If the loaded ad's own isValid
        // throws, the ad is treated as invalid.
        if (fallbackAd != null) {
            return true;
        } else if (rewardVideoAd != null) {
            try {
                return rewardVideoAd.isValid();
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * SDK加载成功回调。
     */
    public void onRewardVideoAdLoad(@NonNull DspRewardVideoAd rewardVideoAd) {
        if (requestController != null) {
            // The ad is kept only when a controller exists; otherwise it is dropped and nothing is
            // reported.
            this.rewardVideoAd = rewardVideoAd;
            requestController.handleResponse(adSlot, this);
        }
    }

    /**
     * SDK加载失败回调。
     */
    public void onLoadError(int errCode, String errMsg) {
        handleError(errCode, errMsg);
    }

    /**
     * 广告回调。
     */
    @Override
    public void onRewardVideoShow() {
        if (eventListener != null) {
            eventListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onRewardVideoComplete() {
        if (eventListener != null) {
            eventListener.onAdComplete(adSlot);
        }
    }

    @Override
    public void onRewardVideoClose() {
        if (eventListener != null) {
            eventListener.onAdClose(adSlot);
        }
        // After close, a later isValid depends only on rewardVideoAd.
        fallbackAd = null;
    }

    @Override
    public void onRewardVideoClick() {
        if (eventListener != null) {
            eventListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onRewardVideoError(int code, String msg) {
        if (eventListener != null) {
            // The SDK code is replaced by 73006 for the listener but kept in the reason, e.g. code
            // 500 with "timeout" gives "500|timeout". The action is recorded only when a listener
            // exists.
            eventListener.onAdError(adSlot, 73006,
                    msg, code + "|" + msg);

            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onRewardVideoVerify() {
        if (eventListener != null) {
            eventListener.onAdReward(adSlot, extras);
        }
    }
}
