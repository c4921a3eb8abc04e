/*
 * Adapts a Sigmob rewarded video placement to the SDK's interstitial ad contract. loadAd creates a
 * WindRewardVideoAd for the rule's key and registers this object as its listener. Load outcomes
 * then go to the RequestController, and playback, click, close and reward events go to the
 * interaction listener. The rewardVideoAd field is shared by loading, the readiness check and
 * showing, so loadAd must run before any show. The class takes no part in bidding, and it grants
 * the reward only from onRewardAdRewarded, not on close.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

public class SigmobRewardVideo extends AbstractInterstitialAd implements WindRewardVideoAdListener {
    /**
     * Prefix for log tags and error details, for example "-316_context is null".
     */
    public static final String rewardCode = "-316";

    public SigmobRewardVideo(@NonNull RequestController requestController, AdEventListener<Object> eventListener, String posId, @NonNull Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
    }

    public WindRewardVideoAd rewardVideoAd;

    @Override
    public void loadAd() {
        String errMsg = null;
        if (IPDImpl.getInstance().getAppContext() != null) {
            try {
                WindRewardAdRequest windRequest = new WindRewardAdRequest(adSlot.key, "", null);
                windRequest.setEnableKeepOn(true);
                rewardVideoAd = new WindRewardVideoAd(windRequest);
                rewardVideoAd.setWindRewardVideoAdListener(this);
                rewardVideoAd.loadAd();
                return;
            } catch (Throwable th) {
                Logger.error(rewardCode, "loadAd error", th);
                errMsg = "_" + th.getClass().getSimpleName();
            }
        } else {
            errMsg = "_context is null";
        }
        if (requestController != null) {
            requestController.onLoadFail(adSlot, 72002, rewardCode + errMsg);
        }
    }

    public final void show() {
        // isValid returns true when its readiness check throws, so show may still run then. An
        // exception from show becomes 73002, and an ad that is plainly not ready becomes 73003.
        if (isValid()) {
            try {
                rewardVideoAd.show(null);
            } catch (Throwable th) {
                Logger.error(rewardCode, "show error", th);
                if (interactionListener != null) {
                    interactionListener.onAdError(adSlot, 73002, "播放错误，请重新请求", rewardCode + "_" + th.getClass().getSimpleName());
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
        // The Activity is ignored: every show entry point calls show(), which passes null to
        // Sigmob.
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
    public void showInterstitialAdAsPopup(@NonNull Activity interstitialActivity) {
        show();
    }

    @Override
    public boolean isValid() {
        boolean isReady;
        try {
            isReady = rewardVideoAd == null ? false : rewardVideoAd.isReady();
        } catch (Throwable th) {
            // treat the ad as ready when the check itself fails
            isReady = true;
        }
        return isReady;
    }

    @Override
    public int getRewardLevel() {
        return 2;
    }

    @Override
    public void onRewardAdClicked(String s) {
        if (interactionListener != null) {
            interactionListener.onAdClick(adSlot);
        }
    }

    @Override
    public void onRewardAdClosed(String s) {
        // Unlike the interstitial adapter, closing neither grants a reward nor destroys the ad.
        if (interactionListener != null) {
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String s) {
        if (requestController != null) {
            requestController.onLoadFail(adSlot, windAdError.getErrorCode(), windAdError.getMessage());
            // The failure is recorded as action 4 only when a controller is present.
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onRewardAdLoadSuccess(String s) {
        if (requestController != null) {
            requestController.onLoadSuccess(adSlot, this);
        }
    }

    @Override
    public void onRewardAdPlayEnd(String s) {
        if (interactionListener != null) {
            interactionListener.onVideoComplete(adSlot);
        }
    }

    @Override
    public void onRewardAdPlayError(WindAdError windAdError, String s) {
        if (interactionListener != null) {
            // The Sigmob message is the user-facing text and "code|message" is the detail, so an
            // error with code 5 and message "x" gives "5|x".
            interactionListener.onAdError(adSlot, 73006, windAdError.getMessage(), windAdError.getErrorCode() + "|" + windAdError.getMessage());
        }
        // Recorded whether or not an interaction listener is set.
        AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdPlayStart(String s) {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    @Override
    public void onRewardAdPreLoadFail(String s) {
    }

    @Override
    public void onRewardAdPreLoadSuccess(String s) {
    }

    @Override
    public void onRewardAdRewarded(WindRewardInfo rewardInfo, String s) {
        if (interactionListener != null) {
            try {
                // The reward is passed on only when Sigmob marks it as earned. With no interaction
                // listener the event is dropped.
                if (rewardInfo.isReward()) {
                    interactionListener.onReward(adSlot, null);
                }
            } catch (Throwable th) {
                // If reading the flag throws, for example on a null rewardInfo, the reward is
                // granted anyway.
                Logger.error(rewardCode, "isReward error", th);
                interactionListener.onReward(adSlot, null);
            }
        }
    }
}
