/*
 * Adapts the com.qq.e reward video SDK ad to the same bidding and event model as the interstitial
 * adapter. loadAd builds the SDK ad from the application context held by IPDImpl, with this object
 * as listener. onVideoCached then hands the ready ad to the RequestController, and onError reports
 * and records a failure. reportResult sends the win or loss notice, and every show method runs the
 * single showAd path, whose SDK callbacks go to the shared AdEventListener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.download.DownloadConfirmListeners;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.Map;

public class GdtRewardVideoAd extends AbstractInterstitialAd implements BidInfo, RewardVideoADListener {

    public static final String CHANNEL_CODE = "-302";
    public RewardVideoAD rewardVideoAd;
    public int winPrice;
    public final boolean soundEnabled;

    public GdtRewardVideoAd(RequestController requestController,
                            AdEventListener<Object> interactionListener,
                            String placementId, Rule adSlot, boolean soundEnabled) {
        super(requestController, interactionListener, placementId, adSlot);
        this.soundEnabled = soundEnabled;
    }

    @Override
    public void loadAd() {
        String msg = "";
        // Loads with the application context rather than an Activity; a null context fails with
        // "-302_context is null".
        Context context = IPDImpl.getInstance().getAppContext();
        if (context != null) {
            try {
                rewardVideoAd = new RewardVideoAD(context, adSlot.key, this, soundEnabled);
                rewardVideoAd.loadAD();
                // The outcome arrives later through onVideoCached or onError.
                return;
            } catch (Throwable t) {
                Logger.error(CHANNEL_CODE, "loadAD error", t);
                msg = "_" + t.getClass().getSimpleName();
            }
        } else {
            msg = "_context is null";
        }
        if (requestController != null) {
            // Uses the same synchronous failure code as the interstitial adapter, with this
            // class's CHANNEL_CODE as prefix.
            requestController.notifyResult(adSlot, 72002, CHANNEL_CODE + msg);
        }

    }

    public final boolean isValid() {
        if (rewardVideoAd == null) {
            return false;
        }
        // Starting value: an ad already shown is invalid. The SDK's isValid replaces it when that
        // call succeeds.
        boolean state = !rewardVideoAd.hasShown();
        try {
            state = rewardVideoAd.isValid();
        } catch (Throwable t) {
            // Fall back to the expire timestamp when isValid() is unavailable
            try {
                // Called by reflection; if the method is missing or the call fails, state keeps
                // the hasShown result.
                Class<?> clazz = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
                Long expireTime = (Long) (clazz.getMethod("getExpireTimestamp").invoke(rewardVideoAd));
                // Invalid from one second before expiry: with expireTime 50000, a clock of 49000
                // gives 49000 >= 49000 and so false; a null timestamp is also invalid.
                if (expireTime == null || SystemClock.elapsedRealtime() >= expireTime - 1000L) {
                    state = false;
                }
            } catch (Throwable ignore) {
            }
        }
        return state;
    }

    @Override
    public int getRewardLevel() {
        // Fixed at 2, above the interstitial adapter's 0 or 1.
        return 2;
    }

    public final void showAd(Activity activity) {
        if (isValid()) {
            try {
                if (adSlot.extra.needDownloadConfirm()) {
                    try {
                        rewardVideoAd.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                    } catch (Throwable ignored) {
                    }
                }
                // One SDK show call serves every entry point, so the popup request shows the same
                // way as the others.
                rewardVideoAd.showAD(activity);
            } catch (Throwable t) {
                Logger.error(CHANNEL_CODE, "showAD error", t);
                // Show failures carry 73002 and the exception's class name, e.g.
                // "-302_IllegalStateException".
                if (interactionListener != null) {
                    interactionListener.onError(adSlot, 73002,
                            "", CHANNEL_CODE + "_" + t.getClass().getSimpleName());
                }
            }
        } else {
            // A shown or expired ad gets 73003 here and never reaches showAD.
            if (interactionListener != null) {
                interactionListener.onError(adSlot, 73003,
                        "", "isValid == false");
            }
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
    public int getPrice() {
        try {
            if (rewardVideoAd != null) {
                // Returns -2 when no ad exists or the SDK query throws.
                return rewardVideoAd.getECPM();
            }
        } catch (Throwable t) {
            Logger.error(CHANNEL_CODE, "", t);
        }
        return -2;
    }

    @Override
    public void reportResult(boolean isSuccess, int failPrice, int winPrice,
                             int underPlatformCode, int tierId) {
        try {
            if (rewardVideoAd != null) {
                if (isSuccess) {
                    // The winning price is kept for getWinPrice.
                    this.winPrice = winPrice;
                    rewardVideoAd.sendWinNotification(winPrice);
                } else {
                    // Loss notices pass the price that lost and the code mapped by toPlatformCode;
                    // errors below are only logged.
                    rewardVideoAd.sendLossNotification(failPrice, toPlatformCode(underPlatformCode), "2");
                }
            }
        } catch (Throwable t) {
            Logger.warn(CHANNEL_CODE, "sendNotification error", t);
        }
    }

    @Override
    public int getWinPrice() {
        return winPrice;
    }

    @Override
    public String getToken() {
        return adSlot != null ? adSlot.key : null;
    }


    @Override
    public void onADLoad() {

    }

    @Override
    public void onVideoCached() {
        if (requestController != null) {
            // The ad is handed to the controller only once its video is cached; onADLoad alone
            // does not reach it.
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onADShow() {
        if (interactionListener != null) {
            interactionListener.onOpen(adSlot);
        }
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        if (interactionListener != null) {
            // The SDK's reward map is not used; the listener gets the slot and null.
            interactionListener.onReward(adSlot, null);
        }
    }

    @Override
    public void onADClick() {
        if (interactionListener != null) {
            interactionListener.onClick(adSlot);
        }
    }

    @Override
    public void onVideoComplete() {
        if (interactionListener != null) {
            interactionListener.onComplete(adSlot);
        }
    }

    @Override
    public void onADClose() {
        if (interactionListener != null) {
            // Unlike the interstitial adapter, closing never grants a reward here; only onReward
            // does.
            interactionListener.onClose(adSlot);
        }
    }

    @Override
    public void onError(AdError adError) {
        if (requestController != null) {
            // Errors go to the controller and are recorded with the SDK's code and message.
            requestController.notifyResult(adSlot, adError.getErrorCode(), adError.getErrorMsg());
            AdRecordManager.recordAction(adSlot, 4,
                    adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }
}
