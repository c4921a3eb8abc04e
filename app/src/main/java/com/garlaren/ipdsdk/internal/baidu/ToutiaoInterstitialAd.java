/*
 * Adapts a Toutiao full-screen video ad and takes part in bidding. loadAd creates a TTAdNative
 * from the app context and requests one ad with this object as the listener.
 * onFullScreenVideoAdLoad stores the ad and hands the adapter to requestController. Bidding reads
 * the ad's ECPM through getPrice and the slot key through getToken, then reportResult tells the ad
 * whether it won or lost. showAd attaches this object as the interaction listener only when
 * showing, so show events arrive only after a show call.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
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
 * 头条插屏/全屏视频广告适配器. Interstitial types 0 and 1 both load a full-screen video, and the
 * adapter is its own load and interaction listener.
 */
public class ToutiaoInterstitialAd extends AbstractInterstitialAd implements BidInfo,
        TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Log tag and prefix of 72002 and 73002 details.
     */
    public static final String errorCodePrefix = "-306";

    /**
     * Set only by onFullScreenVideoAdLoad with a non-null ad, and only when a controller exists.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Last winning price from reportResult.
     */
    public int bidPrice;

    public ToutiaoInterstitialAd(RequestController requestController, AdEventListener<Object> eventListener,
                                 String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    @Override
    public void loadAd() {
        // This stays empty on success. Otherwise it becomes the suffix of the 72002 message, e.g.
        // "-306_NullPointerException".
        String errorMessage = "";
        // The application context is used, so the load does not depend on an Activity.
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
                // No native loader means no request is made; this is reported as 72006 instead of
                // the 72002 path below.
                if (adNative == null) {
                    if (requestController != null) {
                        requestController.notifyResult(adSlot, 72006, "渠道初始化未完成");
                    }
                    return;
                }
                // A blank slot key is rejected as 72007 before any request is built.
                if (!StringUtils.isNotBlank(adSlot.key)) {
                    if (requestController != null) {
                        requestController.notifyResult(adSlot, 72007, "渠道配置错误");
                    }
                    return;
                }
                // Requests exactly one ad for adSlot.key with deep links supported.
                AdSlot slot = new AdSlot.Builder()
                        .setCodeId(adSlot.key)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setOrientation(1)
                        .build();
                // This adapter receives the load result through onError or
                // onFullScreenVideoAdLoad.
                adNative.loadFullScreenVideoAd(slot, this);
                // Returning skips the 72002 report, which is reached only on a throw or a missing
                // context.
                return;
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, "loadFullScreenVideoAd error", e);
                // Keeps only the exception's simple name in the reported message.
                errorMessage = "_" + e.getClass().getSimpleName();
            }
        } else {
            errorMessage = "_context is null";
        }
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, errorCodePrefix + errorMessage);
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
        // All three show entry points share showAd with the same Activity.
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
                // Attaching here, not at load, means show, click and close events arrive only
                // after a show call.
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenVideoAd.showFullScreenVideoAd(activity);
            } catch (Throwable e) {
                Logger.error(errorCodePrefix, "showFullScreenVideoAd error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", errorCodePrefix + "_" + e.getClass().getSimpleName());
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
        if (fullScreenVideoAd != null) {
            valid = true;
            try {
                valid = fullScreenVideoAd.isReady();
            } catch (Throwable ignored) {
            }
        }
        return valid;
    }

    /**
     * Returns 0, so this is treated as non-rewarded, although onAdClose still sends onReward.
     */
    public int getRewardLevel() {
        return 0;
    }

    /**
     * Returns the SDK's ECPM. It returns -2 when no ad exists or the call throws.
     */
    @Override
    public int getPrice() {
        try {
            if (fullScreenVideoAd != null) {
                return fullScreenVideoAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(errorCodePrefix, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public String getToken() {
        // The token is the slot key, or null when there is no slot.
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
                // Stored before win is called, so the price is kept even if the SDK call throws.
                bidPrice = price;
                fullScreenVideoAd.win(price);
            } else {
                // The loss reason is toErrorCode(code), translated from the code passed in.
                fullScreenVideoAd.loss(toErrorCode(code));
            }
        } catch (Throwable e) {
            Logger.warn(errorCodePrefix, "biddingSuccess error", e);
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
            // The SDK's code and message pass straight to the controller and are then recorded
            // under action 4.
            requestController.notifyResult(adSlot, code, message);
            AdRecordManager.recordAction(adSlot, 4, code, message);
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        if (requestController != null) {
            if (ad != null) {
                // The ad is stored before handleResponse, so getPrice and isValid already see it
                // when the controller calls back.
                fullScreenVideoAd = ad;
                requestController.handleResponse(adSlot, this);
            } else {
                // A null ad is reported as 72008 rather than as a success.
                requestController.notifyResult(adSlot, 72008, "渠道返回为空");
            }
        }
    }

    /////////////////// 展示回调 ///////////////////////

    @Override
    public void onAdShow() {
        if (interactionListener != null) {
            // Forwarded only after showAd has attached this adapter as the interaction listener.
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
     * Every close sends onReward with a null payload first, and then onAdClose.
     */
    @Override
    public void onAdClose() {
        if (interactionListener != null) {
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
    }
}
