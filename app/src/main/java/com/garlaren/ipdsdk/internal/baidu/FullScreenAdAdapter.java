/*
 * Loads and shows a DSP full-screen video for the interstitial and full-screen slot, along the
 * same path as the reward-video adapter beside it: it requests by slot key, gets the answer
 * through onFullScreenAdLoad or onLoadError, and sends the outcome to the RequestController. The
 * rewarded flag decides both getRewardLevel and whether a close also sends a reward. showAd serves
 * all three show methods and makes this object the ad's listener, so DSP events reach
 * interactionListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.dsp.Dsp;
import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.api.DspLoadManager;
import com.garlaren.dsp.request.DspFullScreenAdRequest;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * DSP 全屏视频，供插屏/全屏调度使用（interstitial_type 1）。关闭时先发奖励再发关闭；
 * 不带奖励时（插屏）只发关闭。
 */
public class FullScreenAdAdapter extends AbstractInterstitialAd
        implements DspLoadManager.FullScreenAdListener, DspFullScreenAd.InteractionListener {

    public static final String TAG = "-321";

    public final String userId;
    public final boolean soundEnabled;
    /**
     * True through the six-argument constructor; false gives reward level 0 and a close without a
     * reward.
     */
    public final boolean rewarded;
    public DspFullScreenAd fullScreenAd;

    public FullScreenAdAdapter(RequestController requestController, AdEventListener<Object> eventListener,
                               String posId, Rule adSlot, String userId, boolean soundEnabled) {
        this(requestController, eventListener, posId, adSlot, userId, soundEnabled, true);
    }

    public FullScreenAdAdapter(RequestController requestController, AdEventListener<Object> eventListener,
                               String posId, Rule adSlot, String userId, boolean soundEnabled, boolean rewarded) {
        super(requestController, eventListener, posId, adSlot);
        this.userId = userId;
        this.soundEnabled = soundEnabled;
        this.rewarded = rewarded;
    }

    @Override
    public void loadAd() {
        // Collects an exception's simple name: the reason reads "-321" without an app context, or
        // like "-321NullPointerException" after a throw.
        String errs = "";
        if (IPDImpl.getInstance().getAppContext() != null) {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // With no DSP load manager yet, 72006 is reported and loading stops, silently when
            // there is no controller.
            if (loadManager == null) {
                if (requestController != null) {
                    requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                }
                return;
            }
            try {
                DspFullScreenAdRequest adRequest = new DspFullScreenAdRequest(adSlot.key);
                if (StringUtils.isNotBlank(userId)) {
                    adRequest.setUserId(userId);
                }
                // The per-slot app id is sent only when init_switch is 1 and app_id is not blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String appId = adSlot.extra.getString("app_id");
                    if (StringUtils.isNotBlank(appId)) {
                        adRequest.setAppId(appId);
                    }
                }
                loadManager.loadFullScreenAd(adRequest, this);
                // The result now comes through the load callbacks.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "loadFullScreenAd error", e);
                errs += e.getClass().getSimpleName();
            }
        }
        // Only the missing-context and exception paths reach here; they report 72002 without
        // recording it.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, TAG + errs);
        }
    }

    /**
     * Only checks that an ad was stored; unlike the reward-video adapter, it makes no query to the
     * SDK ad.
     */
    public final boolean isValid() {
        return fullScreenAd != null;
    }

    public final void showAd(Activity activity) {
        // An invalid ad gives 73003. Otherwise will-show fires first, and a throw while showing
        // gives 73002 with the class name, e.g. "-321_IllegalStateException".
        if (isValid()) {
            if (interactionListener != null) {
                interactionListener.onAdWillShow(adSlot);
            }
            try {
                fullScreenAd.setVolumeOn(soundEnabled);
                fullScreenAd.setInteractionListener(this);
                fullScreenAd.showFullScreenAd(activity);
            } catch (Throwable e) {
                Logger.error(TAG, "showFullScreenAd error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "", "isValid == false");
        }
    }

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
        // The reward listener is dropped when no interaction listener exists.
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public int getRewardLevel() {
        // Returns 1 when rewarded, otherwise 0.
        return rewarded ? 1 : 0;
    }

    /**
     * SDK加载成功回调。
     */
    @Override
    public void onFullScreenAdLoad(DspFullScreenAd fullScreenAd) {
        if (requestController != null) {
            // A null ad is reported as 72008 instead of being stored.
            if (fullScreenAd != null) {
                this.fullScreenAd = fullScreenAd;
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
        // The SDK code passes through unchanged; the failure is recorded only when a controller is
        // present.
        if (requestController != null) {
            requestController.notifyResult(adSlot, code, msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }

    @Override
    public void onFullScreenAdShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onFullScreenAdComplete() {
        // Completion only reports onVideoComplete; any reward is tied to close, not to finishing
        // the video.
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onFullScreenAdClose() {
        if (interactionListener != null) {
            if (rewarded) {
                // The reward carries null extras.
                interactionListener.onReward(adSlot, null);
            }
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onFullScreenAdClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onFullScreenAdError(int code, String msg) {
        if (interactionListener != null) {
            // The reported code is 73006, with the SDK's code and message in the detail, e.g.
            // "5|timeout"; the action is recorded only when a listener exists.
            interactionListener.onAdError(adSlot, 73006, msg, code + "|" + msg);
            AdRecordManager.recordAction(adSlot, 4, code, msg);
        }
    }
}
