/*
 * Wraps one Baidu full-screen video ad so it can be loaded, bid on and shown through the
 * interstitial interfaces. loadAd passes this object to the SDK constructor as its listener. The
 * request counts as answered only when the video download succeeds, and download or load failures
 * go to notifyResult with code 12306. The show methods all call showAd, which checks isValid
 * first. getPrice feeds bidding, reportResult receives the outcome, and exposure, completion,
 * click and close events are forwarded to interactionListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

public class BaiduFullScreenVideoAd extends AbstractInterstitialAd implements BidInfo, FullScreenVideoAd.FullScreenVideoAdListener {
    public static final String TAG = "-309";
    /**
     * Null until loadAd builds it; showAd, getPrice, reportResult and isValid all read it.
     */
    public FullScreenVideoAd fullScreenAd;
    /**
     * Zero until a winning reportResult stores the price.
     */
    public int bidPrice;

    public BaiduFullScreenVideoAd(RequestController requestController, AdEventListener<Object> eventListener,
                                  String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    @Override
    public void loadAd() {
        String err = "";
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                // The listener goes in at construction, so the SDK already has it when load is
                // called below.
                fullScreenAd = new FullScreenVideoAd(context, adSlot.key, this, false);
                // The app sid is applied only when the rule's init_switch extra is 1 and the sid
                // is not blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String sid = adSlot.extra.getString("app_sid");
                    if (StringUtils.isNotBlank(sid)) {
                        fullScreenAd.setAppSid(sid);
                    }
                }
                fullScreenAd.load();
                // Returning here skips the failure report; later results arrive only through the
                // callbacks.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "load error", e);
                err = "_" + e.getClass().getSimpleName();
            }
        } else {
            err = "_context is null";
        }
        // Reached only after an exception or a missing context, for example giving
        // "-309_IllegalStateException".
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, TAG + err);
        }
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity context) {
        showAd();
    }

    @Override
    public void showInterstitialAd(@NonNull Activity context) {
        showAd();
    }

    public void showInterstitialAdAsPopup(@NonNull Activity context) {
        showAd();
    }

    /**
     * The SDK's show takes no Activity, so the one given to the entry points is not passed on. A
     * not-ready ad reports 73003, and a throwing show reports 73002.
     */
    public final void showAd() {
        if (isValid()) {
            try {
                fullScreenAd.show();
            } catch (Throwable e) {
                Logger.error(TAG, "show error", e);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", TAG + "_" + e.getClass().getSimpleName());
                }
            }
        } else {
            if (interactionListener != null) {
                interactionListener.onAdError(adSlot, 73003, "广告过期，请重新请求", "isReady == false");
            }
        }
    }

    public int getRewardLevel() {
        return 0;
    }

    /**
     * Parses the SDK's eCPM level string; "350" gives 350, while a missing ad or a non-numeric
     * value gives -2.
     */
    @Override
    public int getPrice() {
        try {
            if (fullScreenAd != null) {
                return Integer.parseInt(fullScreenAd.getECPMLevel());
            }
        } catch (Throwable e) {
            Logger.error(TAG, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public String getToken() {
        return adSlot != null ? adSlot.key : null;
    }

    /**
     * A win stores the price for getWinPrice before telling the SDK, and a loss sends
     * toErrorCode(code). Any failure is only logged.
     */
    @Override
    public void reportResult(boolean isWin, int rank, int price, int twicePrice, int code) {
        try {
            if (isWin) {
                bidPrice = price;
                fullScreenAd.biddingSuccess(String.valueOf(price));
            } else {
                fullScreenAd.biddingFail(String.valueOf(toErrorCode(code)));
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "biddingSuccess error", e);
        }
    }

    @Override
    public int getWinPrice() {
        return bidPrice;
    }

    public void onAdLoaded() {
    }

    public void onAdShow() {
        if (interactionListener != null) {
            interactionListener.onAdExposure(adSlot);
        }
    }

    // The ad counts as loaded only once its video is cached
    public void onVideoDownloadSuccess() {
        if (requestController != null) {
            requestController.handleResponse(adSlot, this);
        }
    }

    /**
     * Both this and onAdFailed report the fixed code 12306; only onAdFailed passes on an SDK
     * message. Each records the failure only when a controller is present.
     */
    public void onVideoDownloadFailed() {
        if (requestController != null) {
            requestController.notifyResult(adSlot, 12306, "onVideoDownloadFailed");
            AdRecordManager.recordAction(adSlot, 4, 12306, "onVideoDownloadFailed");
        }
    }

    public void playCompletion() {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    /**
     * The reward callback is sent, with no reward data, before the close callback.
     */
    public void onAdClose(float v) {
        if (interactionListener != null) {
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
    }

    public void onAdClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    public void onAdFailed(String message) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, 12306, message);
            AdRecordManager.recordAction(adSlot, 4, 12306, message);
        }
    }

    public void onAdSkip(float v) {

    }

    /**
     * A null ad is never valid; if isReady throws, the ad is treated as ready.
     */
    public boolean isValid() {
        boolean valid = false;
        if (fullScreenAd != null) {
            valid = true;
            try {
                valid = fullScreenAd.isReady();
            } catch (Throwable ignored) {
            }
        }
        return valid;
    }
}
