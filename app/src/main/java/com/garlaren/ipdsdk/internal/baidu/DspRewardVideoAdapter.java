/*
 * Loads and shows a DSP reward video for the interstitial and full-screen slot. loadAd requests
 * the slot key from the DSP load manager, the SDK answers through onRewardVideoAdLoad or
 * onLoadError, and each outcome goes to the RequestController. The three show methods share
 * showAd, which plays the stored ad with this object as listener. Its callbacks are forwarded to
 * interactionListener, and the reward is sent on onRewardVideoVerify rather than on close.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspRewardVideoAdRequest;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * DSP 激励视频，供插屏/全屏调度使用（interstitial_type 2）。
 */
public class DspRewardVideoAdapter extends AbstractInterstitialAd
        implements DspLoadManager.RewardVideoAdListener, DspRewardVideoAd.InteractionListener {

    public static final String TAG = "-322";

    /**
     * Fixed at construction; a blank user id is left off the request.
     */
    public final String userId;
    public final boolean soundEnabled;
    /**
     * Set only by onRewardVideoAdLoad with a non-null ad; until then isValid is false.
     */
    public DspRewardVideoAd rewardVideoAd;

    public DspRewardVideoAdapter(RequestController requestController, AdEventListener<Object> eventListener,
                                 String posId, Rule adSlot, String userId, boolean soundEnabled) {
        super(requestController, eventListener, posId, adSlot);
        this.userId = userId;
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void loadAd() {
        // Collects an exception's simple name, giving reasons such as "-322NullPointerException",
        // or just "-322" when there is no app context.
        String errs = "";
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // The DSP SDK has no load manager yet, so 72006 is reported and the load ends; with no
            // controller the attempt fails silently.
            if (loadManager == null) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }
            try {
                DspRewardVideoAdRequest adRequest = new DspRewardVideoAdRequest(adSlot.key);
                if (StringUtils.isNotBlank(userId)) {
                    adRequest.setUserId(userId);
                }
                // The per-slot app id is attached only when init_switch is 1 and app_id is not
                // blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String appId = adSlot.extra.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        adRequest.setAppId(appId);
                    }
                }
                loadManager.loadRewardVideoAd(adRequest, this);
                // The outcome now comes through the load callbacks.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "loadRewardVideoAd error", e);
                errs += e.getClass().getSimpleName();
            }
        }
        // Reached with no app context or after an exception; the failure is reported as 72002 and
        // is not recorded.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, TAG + errs);
        }
    }

    /**
     * Defers to the SDK ad's own check; a null ad or an exception from that check counts as
     * invalid.
     */
    public final boolean isValid() {
        if (rewardVideoAd != null) {
            try {
                return rewardVideoAd.isValid();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }
        return false;
    }

    public final void showAd(Activity activity) {
        // An invalid ad yields 73003. Otherwise will-show fires first, and a throw while showing
        // yields 73002 with the class name, e.g. "-322_IllegalStateException".
        if (isValid()) {
            if (interactionListener != null) {
                interactionListener.onAdWillShow(adSlot);
            }
            try {
                rewardVideoAd.setVolumeOn(soundEnabled);
                rewardVideoAd.setInteractionListener(this);
                rewardVideoAd.showRewardVideo(activity);
            } catch (Throwable e) {
                Logger.error(TAG, "showRewardVideo error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "", "isValid == false");
        }
    }

    /**
     * All three show entry points, the popup one included, run the same showAd.
     */
    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override
    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        // Without an interaction listener, the reward listener is dropped.
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public int getRewardLevel() {
        return 2;
    }

    /**
     * SDK加载成功回调。
     */
    @Override
    public void onRewardVideoAdLoad(DspRewardVideoAd rewardVideoAd) {
        if (requestController != null) {
            // A null ad is reported as 72008 instead of being stored.
            if (rewardVideoAd != null) {
                this.rewardVideoAd = rewardVideoAd;
                requestController.handleResponse(adSlot, this);
            } else {
                requestController.notifyResult(adSlot, 72008, "渠道返回为空");
            }
        }
    }

    /**
     * SDK加载失败回调。
     */
    @Override
    public void onLoadError(int code, String msg) {
        // The SDK's own code is passed through unchanged, and the failure is recorded only when a
        // controller exists.
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onRewardVideoShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onRewardVideoComplete() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onRewardVideoClose() {
        // Close sends only onAdClose; the reward comes from onRewardVideoVerify.
        if (interactionListener != null) {
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onRewardVideoClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onRewardVideoError(int code, String msg) {
        if (interactionListener != null) {
            // The reported code is 73006, with the SDK's code and message in the detail, e.g.
            // "5|timeout"; the action is recorded only when a listener exists.
            interactionListener.onAdError(adSlot, 73006, msg, code + "|" + msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onRewardVideoVerify() {
        if (interactionListener != null) {
            // The reward carries no extras.
            interactionListener.onReward(adSlot, null);
        }
    }
}
