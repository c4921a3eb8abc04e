/*
 * Wraps one Baidu express interstitial ad so it can be loaded, bid on and shown as an interstitial
 * or full-screen ad. loadAd builds the SDK ad from the rule's key and extras and registers this
 * object as its listener. Load results then come back through the callbacks: success goes to
 * requestController.handleResponse and failures go to notifyResult. All three show methods share
 * showAd, which checks isValid first, and display events go to interactionListener. getPrice
 * supplies the bid value, and reportResult receives the auction outcome, whose winning price
 * getWinPrice returns afterwards.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

public class BaiduExpressInterstitialAd extends AbstractInterstitialAd implements BidInfo, ExpressInterstitialListener {
    public static final String TAG = "-308";
    /**
     * Null until loadAd builds it; showAd, getPrice, reportResult and isValid all read it.
     */
    public ExpressInterstitialAd expressAd;
    /**
     * Zero until a winning reportResult stores the price.
     */
    public int bidPrice;

    public BaiduExpressInterstitialAd(RequestController requestController, AdEventListener<Object> eventListener,
                                      String posId, Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    @Override
    public void loadAd() {
        String err = "";
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            // Building the ad inside the try means any SDK exception falls through to the failure
            // report below instead of escaping loadAd.
            try {
                expressAd = new ExpressInterstitialAd(context, adSlot.key);
                // The app sid is applied only when the rule's init_switch extra is 1 and the sid
                // is not blank.
                if (adSlot.extra.getInt("init_switch") == 1) {
                    String sid = adSlot.extra.getString("app_sid");
                    if (StringUtils.isNotBlank(sid)) {
                        expressAd.setAppSid(sid);
                    }
                }
                expressAd.setDialogFrame(adSlot.extra.isDialogFrame());
                // The listener is set before load so every load callback reaches this object.
                expressAd.setLoadListener(this);
                expressAd.load();
                // Returning here skips the failure report; from now on results arrive only through
                // the callbacks.
                return;
            } catch (Throwable e) {
                Logger.error(TAG, "load error", e);
                err = "_" + e.getClass().getSimpleName();
            }
        } else {
            err = "_context is null";
        }
        // Reached only after an exception or a missing context; the message joins TAG and err, so
        // a NullPointerException gives "-308_NullPointerException".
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
        showAd(context);
    }

    @Override
    public void showInterstitialAd(@NonNull Activity context) {
        showAd(context);
    }

    public void showInterstitialAdAsPopup(@NonNull Activity context) {
        showAd(context);
    }

    /**
     * Every show entry point lands here. A not-ready ad reports code 73003, and a throwing show
     * reports 73002 with the exception's class name, so no exception reaches the caller.
     */
    public final void showAd(Activity context) {
        if (isValid()) {
            try {
                expressAd.show(context);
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
     * Parses the SDK's eCPM level string. For example, "350" gives 350, while a missing ad or a
     * non-numeric string such as "" gives -2.
     */
    @Override
    public int getPrice() {
        try {
            if (expressAd != null) {
                return Integer.parseInt(expressAd.getECPMLevel());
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
     * toErrorCode(code). Any failure here, including no ad, is only logged.
     */
    @Override
    public void reportResult(boolean isWin, int rank, int price, int twicePrice, int code) {
        try {
            if (isWin) {
                bidPrice = price;
                expressAd.biddingSuccess(String.valueOf(price));
            } else {
                expressAd.biddingFail(String.valueOf(toErrorCode(code)));
            }
        } catch (Throwable e) {
            Logger.warn(TAG, "biddingSuccess error", e);
        }
    }

    @Override
    public int getWinPrice() {
        return bidPrice;
    }

    /**
     * getMethod throws only when the listener interface lacks onAdCacheSuccess, so the response is
     * handled here just in that case and otherwise left to onAdCacheSuccess, which keeps it from
     * being handled twice.
     */
    public void onADLoaded() {
        // SDK versions without onAdCacheSuccess report readiness here instead
        try {
            ExpressInterstitialListener.class.getMethod("onAdCacheSuccess");
        } catch (Throwable e) {
            if (requestController != null) {
                requestController.handleResponse(adSlot, this);
            }
        }
    }

    public void onAdCacheSuccess() {
        if (requestController != null) {
            requestController.handleResponse(adSlot, this);
        }
    }

    public void onAdCacheFailed() {
        if (requestController != null) {
            requestController.notifyResult(adSlot, 10006, "onAdCacheFailed");
        }
    }

    /**
     * Passes the SDK's own code and message through, and records the failure with AdRecordManager
     * only when a controller is present.
     */
    public void onAdFailed(int errorCode, String message) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, errorCode, message);
            AdRecordManager.recordAction(adSlot, 4, errorCode, message);
        }
    }

    public void onADExposed() {
        if (interactionListener != null) {
            interactionListener.onAdExposure(adSlot);
        }
    }

    /**
     * Sends code 73006 to the listener but records the failure under 10006.
     */
    public void onADExposureFailed() {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "曝光失败", "onADExposureFailed");
            AdRecordManager.recordAction(adSlot, 4, 10006, "onADExposureFailed");
        }
    }

    public void onAdClick() {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    /**
     * The reward callback is sent, with no reward data, before the close callback.
     */
    public void onAdClose() {
        if (interactionListener != null) {
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
    }

    public void onLpClosed() {

    }

    /**
     * Handled the same way as onAdFailed.
     */
    public void onNoAd(int errorCode, String message) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, errorCode, message);
            AdRecordManager.recordAction(adSlot, 4, errorCode, message);
        }
    }

    public void onVideoDownloadSuccess() {

    }

    public void onVideoDownloadFailed() {

    }

    /**
     * A null ad is never valid; if isReady throws, the ad is treated as ready.
     */
    public boolean isValid() {
        boolean valid = false;
        if (expressAd != null) {
            valid = true;
            try {
                valid = expressAd.isReady();
            } catch (Throwable ignored) {
            }
        }
        return valid;
    }
}
