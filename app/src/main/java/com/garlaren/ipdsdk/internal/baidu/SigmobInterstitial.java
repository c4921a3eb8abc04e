/*
 * Adapts a Sigmob interstitial placement to the SDK's interstitial and bidding contracts. loadAd
 * builds a WindInterstitialAd for the rule's key and registers this object as its listener, so
 * load results reach the RequestController and playback events reach the interaction listener
 * through the callbacks below. getPrice, reportResult and getWinPrice cover bidding: they read the
 * eCPM from the loaded ad and send win or loss notices back to it. All of them share the
 * interstitialAd field, which this class sets only in loadAd, so loadAd must run before pricing or
 * showing.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.HashMap;

public class SigmobInterstitial extends AbstractInterstitialAd implements BidInfo, WindInterstitialAdListener {
    /**
     * Prefix for log tags and for load or show error details, so "-314_context is null" marks a
     * failure from this adapter.
     */
    public static final String interstitialCode = "-314";

    public SigmobInterstitial(@NonNull RequestController requestController, AdEventListener<Object> eventListener, String posId, @NonNull Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    @Override
    public int getPrice() {
        try {
            if (interstitialAd != null) {
                // The eCPM arrives as a string. Anything that is not a whole number, such as
                // "12.5", throws NumberFormatException, which is logged below and leads to the
                // fallback.
                return Integer.parseInt(interstitialAd.getEcpm());
            }
        } catch (Throwable th) {
            Logger.error(interstitialCode, "hECPM error", th);
        }
        // no price available
        return -2;
    }

    @Override
    public void reportResult(boolean isWinner, int winnerPrice, int bidPrice, int highestPrice, int adnId) {
        try {
            if (interstitialAd != null) {
                if (isWinner) {
                    // Kept so getWinPrice can return it after a win. It stays 0 until a win is
                    // reported.
                    this.bidPrice = bidPrice;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("AUCTION_PRICE", String.valueOf(winnerPrice));
                    // The loss price is the bid minus 10, floored at zero: a bid of 120 gives 110
                    // and a bid of 5 gives 0. It is put as a number, while the auction price is a
                    // string.
                    params.put("HIGHEST_LOSS_PRICE", Math.max(bidPrice - 10, 0));
                    interstitialAd.sendWinNotificationWithInfo(params);
                    interstitialAd.setBidEcpm(bidPrice);
                } else {
                    // On a loss only highestPrice and adnId are passed on; winnerPrice and
                    // bidPrice go unused.
                    interstitialAd.sendLossNotificationWithInfo(buildLossParams(highestPrice, adnId));
                }
            }
        } catch (Throwable th){
            Logger.warn(interstitialCode, "sendNotification error", th);
        }
    }

    @Override
    public int getWinPrice() {
        return bidPrice;
    }

    @Override
    public String getToken() {
        // This is the same key that loadAd uses as the Sigmob placement id.
        return adSlot != null ? adSlot.key : null;
    }

    public WindInterstitialAd interstitialAd;
    public int bidPrice;
    @Override
    public void loadAd() {
        String errMsg = null;
        if (IPDImpl.getInstance().getAppContext() != null) {
            try {
                WindInterstitialAdRequest windRequest = new WindInterstitialAdRequest(adSlot.key, "", null);
                windRequest.setEnableKeepOn(true);
                interstitialAd = new WindInterstitialAd(windRequest);
                interstitialAd.setWindInterstitialAdListener(this);
                interstitialAd.loadAd();
                return;
            } catch (Throwable th) {
                Logger.error(interstitialCode, "loadAd error", th);
                errMsg = "_" + th.getClass().getSimpleName();
            }
        } else {
            errMsg = "_context is null";
        }
        if (requestController != null) {
            requestController.onLoadFail(adSlot, 72002, interstitialCode + errMsg);
        }
    }

    public final void show() {
        // isValid returns true when its readiness check throws, so show may still be attempted
        // then. An exception from show is reported as 73002 rather than 73003.
        if (isValid()) {
            try {
                interstitialAd.show(null);
            } catch (Throwable th) {
                Logger.error(interstitialCode, "show error", th);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", interstitialCode + "_" + th.getClass().getSimpleName());
                }
            }
        } else {
            if (interactionListener != null) {
                interactionListener.onAdError(adSlot, 73003, "广告过期，请重新请求", "isReady == false");
            }
        }
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        // All three show entry points ignore the Activity and share show(), which passes null to
        // the Sigmob show call.
        show();
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener rewardListener) {
        if (interactionListener != null) {
            interactionListener.setRewardListener(rewardListener);
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        show();
    }

    @Override
    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        show();
    }

    @Override
    public boolean isValid() {
        boolean isReady;
        try {
            isReady = interstitialAd == null ? false : interstitialAd.isReady();
        } catch (Throwable th) {
            // treat the ad as ready when the check itself fails
            isReady = true;
        }
        return isReady;
    }

    @Override
    public int getRewardLevel() {
        return 0;
    }

    @Override
    public void onInterstitialAdClicked(String s) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onInterstitialAdClosed(String s) {
        if (interactionListener != null) {
            // A reward is signalled on every close, before onAdClose, with no check that playback
            // finished.
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
        if (interstitialAd != null) {
            try {
                // The ad is destroyed after each close, so a new loadAd is needed before the next
                // show. A failing destroy is only logged.
                interstitialAd.destroy();
            } catch (Throwable th) {
                Logger.error(interstitialCode, "destroy error", th);
            }
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        if (requestController != null) {
            requestController.onLoadFail(adSlot, windAdError.getErrorCode(), windAdError.getMessage());
            // The failure is recorded as action 4 with Sigmob's own code and message, but only
            // when a controller is present.
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        if (requestController != null) {
            requestController.onLoadSuccess(adSlot, this);
        }
    }

    @Override
    public void onInterstitialAdPlayEnd(String s) {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
        if (interactionListener != null) {
            interactionListener.onAdError(adSlot, 73006, "播放失败", windAdError.toString());
            // Here the record depends on the interaction listener: without one, neither the error
            // nor the record is sent.
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String s) {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onInterstitialAdPreLoadFail(String s) {
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {

    }
}
