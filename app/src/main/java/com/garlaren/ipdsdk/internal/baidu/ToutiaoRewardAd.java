/*
 * Adapts a Toutiao rewarded video ad and takes part in bidding. loadAd creates a TTAdNative from
 * the app context and requests one ad with this object as the listener. onRewardVideoAdLoad stores
 * the ad and hands the adapter to requestController. Bidding reads the ad's ECPM and the slot key,
 * then reportResult sends the win or loss to the ad. The interaction listener is attached in
 * showAd, and the reward is forwarded from onRewardVerify, not from close.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

/**
 * 头条激励视频广告适配器. The adapter is its own load and interaction listener.
 */
public class ToutiaoRewardAd extends AbstractInterstitialAd implements BidInfo,
        TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * Log tag and prefix of the 72002 and 73002 details.
     */
    public static final String TAG = "-307";

    /**
     * Assigned only by onRewardVideoAdLoad with a non-null ad, and only when a controller exists.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Last winning price from reportResult.
     */
    public int bidPrice;

    public ToutiaoRewardAd(RequestController requestController, AdEventListener<Object> eventListener,
                           String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    @Override
    public void loadAd() {
        // This stays empty on success. Otherwise it becomes the suffix of the 72002 message, e.g.
        // "-307_NullPointerException".
        String errorMessage = "";
        // Loads with the application context, so no Activity is needed until show.
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
                // Without a native loader no request is sent, and 72006 is reported in place of
                // the generic 72002.
                if (adNative == null) {
                    if (requestController != null) {
                        requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                    }
                    return;
                }
                // A blank key fails as 72007 before the slot is built.
                if (!StringUtils.isNotBlank(adSlot.key)) {
                    if (requestController != null) {
                        requestController.notifyResult(adSlot, 72007, "渠道配置错误");
                    }
                    return;
                }
                // Asks for a single ad for adSlot.key with deep links supported.
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(adSlot.key)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setOrientation(1)
                        .build();
                // The outcome comes back through onError or onRewardVideoAdLoad on this adapter.
                adNative.loadRewardVideoAd(slot, this);
                // The 72002 report below is reached only after a throw or with no context.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "loadRewardVideoAd error", e);
                // For example, "-307_IllegalStateException" for an IllegalStateException.
                errorMessage = "_" + e.getClass().getSimpleName();
            }
        } else {
            errorMessage = "_context is null";
        }
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, TAG + errorMessage);
        }
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        // Every show entry point goes through showAd unchanged.
        showAd(activity);
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        showAd(activity);
    }

    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd(activity);
    }

    /**
     * Not ready reports 73003 and makes no show attempt. A throw from the SDK's show reports 73002
     * with the exception's simple name.
     */
    public final void showAd(Activity activity) {
        if (isValid()) {
            try {
                // The listener is attached at show time, so show, click, reward and close
                // callbacks follow a show call.
                rewardVideoAd.setRewardAdInteractionListener(this);
                rewardVideoAd.showRewardVideoAd(activity);
            } catch (Throwable e) {
                Logger.error(TAG, "showRewardVideoAd error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73003, "广告过期，请重新请求", "isReady == false");
        }
    }

    /**
     * Readiness comes from isReady(). If that call throws, an existing ad still counts as valid.
     */
    public final boolean isValid() {
        boolean valid = false;
        if (rewardVideoAd != null) {
            valid = true;
            try {
                valid = rewardVideoAd.isReady();
            } catch (Throwable ignored) {
            }
        }
        return valid;
    }

    public int getRewardLevel() {
        // Level 2 marks this as rewarded, against 0 in the Toutiao interstitial adapter.
        return 2;
    }

    /**
     * Returns the SDK's ECPM. It returns -2 when no ad exists or the call throws.
     */
    @Override
    public int getPrice() {
        try {
            if (rewardVideoAd != null) {
                return rewardVideoAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public String getToken() {
        // Uses the slot key as the bid token, or null without a slot.
        return adSlot != null ? adSlot.key : null;
    }

    /**
     * A win stores the price for getWinPrice before telling the SDK, and a loss sends
     * toErrorCode(code). Any failure here, including no ad, is only logged.
     */
    @Override
    public void reportResult(boolean isWin, int rank, int price, int twicePrice, int code) {
        try {
            if (isWin) {
                // The price is stored before the SDK call, so it survives a throw from win.
                bidPrice = price;
                rewardVideoAd.win(price);
            } else {
                // toErrorCode translates the given code into the loss reason sent to the ad.
                rewardVideoAd.loss(toErrorCode(code));
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "biddingSuccess error", e);
        }
    }

    /**
     * This is 0 until a win is reported.
     */
    @Override
    public int getWinPrice() {
        return bidPrice;
    }

    /////////////////// 加载回调 ///////////////////////

    @Override
    public void onError(int code, String message) {
        if (requestController != null) {
            // The SDK's code and message pass through unchanged and are then recorded under action
            // 4.
            requestController.notifyResult(adSlot, code, message);
            AdRecordManager.recordAction(adSlot, 4, code, message);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        if (requestController != null) {
            if (ad != null) {
                // The ad is stored before handleResponse so that the controller can read its price
                // and readiness.
                rewardVideoAd = ad;
                requestController.handleResponse(adSlot, this);
            } else {
                // A null ad counts as a failure with 72008.
                requestController.notifyResult(adSlot, 72008, "渠道返回为空");
            }
        }
    }

    /////////////////// 展示回调 ///////////////////////

    @Override
    public void onAdShow() {
        if (interactionListener != null) {
            // Arrives only after showAd has attached this adapter.
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onAdClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onVideoComplete() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    /**
     * The reward is forwarded only when the SDK verified it.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify) {
        if (rewardVerify && interactionListener != null) {
            interactionListener.onReward(adSlot, null);
        }
    }

    @Override
    public void onAdClose() {
        if (interactionListener != null) {
            // Close forwards only the close; the reward decision is made in onRewardVerify.
            interactionListener.onAdClose(adSlot);
        }
    }
}
