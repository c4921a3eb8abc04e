/*
 * Wraps a Kuaishou rewarded video ad behind the SDK's interstitial and bidding interfaces. loadAd
 * turns the slot key into a numeric position id and asks KsLoadManager for ads. A LoadListener
 * stores the first non-null ad in rewardAd and reports success or failure to the
 * RequestController. After a load, getPrice and reportResult read and set the ad's eCPM, and every
 * show method goes through showAd. showAd registers this object as the play callback so Kuaishou
 * events are forwarded to interactionListener; rewardAd stays null until a load succeeds, and the
 * price and show paths check for that.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 *  快手激励视频广告接口封装
 *
 */
public class KuaishouRewardAd extends AbstractInterstitialAd implements BidInfo, KsRewardVideoAd.RewardAdInteractionListener {

    public static final String TAG = "-305";

    /**
     * Set only by LoadListener.onRewardVideoAdLoad; it is null before a successful load, and
     * isValid, getPrice and reportResult all check for that.
     */
    public KsRewardVideoAd rewardAd;
    /**
     * Last winning price passed to reportResult; it stays 0 if no win was reported, and
     * getWinPrice then returns 0.
     */
    public int bidEcpm;
    /**
     * Passed to KsVideoPlayConfig as the video sound flag each time showAd runs.
     */
    public final boolean soundEnabled;

    public KuaishouRewardAd(RequestController requestController, AdEventListener<Object> eventListener, String posId, Rule adSlot, boolean soundEnabled) {
        super(requestController, eventListener, posId, adSlot);
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void reportResult(boolean isWin, int otherPrice, int winPrice, int round, int bidType) {
        try {
            if (rewardAd != null && isWin) {
                this.bidEcpm = winPrice;
                rewardAd.setBidEcpm(winPrice);
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "", e);
        }
    }

    @Override
    public int getPrice() {
        // 未加载或出错时返回 -2
        try {
            return rewardAd == null ? -2 : rewardAd.getECPM();
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
            return -2;
        }
    }

    public int getRewardLevel() {
        return 2;
    }

    @Override
    public int getWinPrice() {
        return bidEcpm;
    }

    @Override
    public String getToken() {
        // The slot key doubles as the token; this is null only when there is no slot.
        return adSlot == null ? null : adSlot.key;
    }

    @Override
    public void loadAd() {
        String errorMessage = "";
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            if (loadManager != null) {
                long posId;
                try {
                    posId = Long.parseLong(adSlot.key);
                } catch (NumberFormatException e) {
                    if (requestController != null) {
                        requestController.onLoadFailed(adSlot, 72007, "渠道配置错误");
                    }
                    return;
                }

                try {
                    loadManager.loadRewardVideoAd(new KsScene.Builder(posId).screenOrientation(1).build(), new LoadListener());
                    // Returns as soon as the request is made; the outcome arrives later through
                    // LoadListener.
                    return;
                } catch (Throwable e) {
                    Logger.error(TAG, "loadRewardVideoAd error", e);
                    // The exception's class name is appended to the tag, so an
                    // IllegalStateException gives TAG followed by "IllegalStateException".
                    errorMessage += e.getClass().getSimpleName();
                }
            } else if (requestController != null) {
                requestController.onLoadFailed(adSlot, 72006, "渠道初始化未完成");
                return;
            }
        }

        // Reached when the context is null or loadRewardVideoAd threw; a null context leaves
        // errorMessage empty, so the message is TAG alone. With a null requestController no
        // failure is reported on any path.
        if (requestController != null) {
            requestController.onLoadFailed(adSlot, 72002, TAG + errorMessage);
        }
    }

    /**
     * True only when an ad is loaded and Kuaishou reports it enabled; an exception from isAdEnable
     * counts as not valid.
     */
    public final boolean isValid() {
        boolean ret = false;
        if (rewardAd != null) {
            try {
                ret = rewardAd.isAdEnable();
            } catch (Throwable e) {
                Logger.error(TAG, e);
            }
        }

        return ret;
    }

    /**
     * onBeforeShow is sent before the show call, and onAdShow right after it returns rather than
     * from a Kuaishou callback. The listener is registered before showing so that later clicks,
     * dismissals and rewards reach interactionListener. A throw becomes 73002 and an unusable ad
     * becomes 73003.
     */
    public final void showAd(Activity activity) {
        if (isValid()) {
            if (interactionListener != null) {
                interactionListener.onBeforeShow(adSlot);
            }

            try {
                rewardAd.setRewardAdInteractionListener(this);
                rewardAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().videoSoundEnable(soundEnabled).build());
                if (interactionListener != null) {
                    interactionListener.onAdShow(adSlot);
                }
            } catch (Throwable e) {
                Logger.error(TAG, "showRewardVideoAd error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "", "isAdEnable == false");
        }
    }

    /**
     * All three show variants behave the same and differ only in name.
     */
    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        showAd(activity);
    }

    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd(activity);
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public void onAdClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onPageDismiss() {
        if (interactionListener != null) {
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "", "onVideoPlayError:" + what + "|" + extra);
            AdRecordManager.reportError(adSlot, 4, what, Integer.toString(extra));
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    /**
     * The start, skip, extra reward and step callbacks are not forwarded.
     */
    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onVideoSkipToEnd(long skipTime) {

    }

    @Override
    public void onRewardVerify() {
        if (interactionListener != null) {
            interactionListener.onReward(adSlot, null);
        }
    }

    @Override
    public void onExtraRewardVerify(int extraRewardType) {

    }

    @Override
    public void onRewardStepVerify(int taskType, int currentTaskStep) {

    }

    /**
     * Receives the load results for the request made in loadAd; as an inner class it writes
     * rewardAd of the enclosing instance.
     */
    public class LoadListener implements KsLoadManager.RewardVideoAdListener {

        @Override
        public void onError(int code, String msg) {
            if (requestController != null) {
                requestController.onLoadFailed(adSlot, code, msg);
                AdRecordManager.reportError(adSlot, 4, code, msg);
            }
        }

        @Override
        public void onRequestResult(int result) {

        }

        @Override
        public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
            if (requestController != null) {
                KsRewardVideoAd videoAd = null;
                if (list != null && list.size() > 0) {
                    for (KsRewardVideoAd rewardVideoAd : list) {
                        if (rewardVideoAd != null) {
                            videoAd = rewardVideoAd;
                            break;
                        }
                    }
                }

                if (videoAd != null) {
                    rewardAd = videoAd;
                    requestController.onLoadSuccess(adSlot, KuaishouRewardAd.this);
                } else {
                    requestController.onLoadFailed(adSlot, 72008, "渠道返回为空");
                }
            }
        }

        @Override
        public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

        }
    }
}
