/*
 * Wraps the shared-object Sigmob rewarded video API in the same shape as the interstitial adapter.
 * loadAd requests with the weakly held Activity and registers this object. Load callbacks go to
 * requestController and play callbacks go to interactionListener. Readiness and show address the
 * ad by adSlot.key on the shared WindAds object. Unlike the interstitial, closing grants nothing;
 * the reward comes only through onRewardAdRewarded.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.lang.ref.WeakReference;

/**
 * Sigmob rewarded video adapter for the older SDK generation (sigmobType 3), which requests and
 * shows through the shared WindAds object with an Activity.
 */
public class LegacySigmobRewardVideo extends AbstractInterstitialAd implements WindRewardVideoAdListener {
    /**
     * Log tag and message prefix, e.g. "-317_activity is null" for a load without an Activity.
     */
    public static final String rewardCode = "-317";

    /**
     * Weak, so the Activity is not kept alive by a pending ad. Every read here may return null.
     */
    public final WeakReference<Activity> activityRef;

    public LegacySigmobRewardVideo(Activity activity, @NonNull RequestController requestController, AdEventListener<Object> eventListener, String posId, @NonNull Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // Only failures before the request returns are reported here. The outcome of the load
        // itself arrives through onRewardAdLoadSuccess or onRewardAdLoadError.
        String errMsg = null;
        // Read once. A collected Activity goes straight to the "_activity is null" report without
        // touching the SDK.
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                // Only adSlot.key changes between requests; the other two arguments are fixed.
                WindRewardAdRequest windRequest = new WindRewardAdRequest(adSlot.key, "", null);
                WindAds.sharedAds().loadRewardVideoAd(activity, windRequest, this);
                // The early return hands the outcome over to onRewardAdLoadSuccess or
                // onRewardAdLoadError.
                return;
            } catch (Throwable th) {
                Logger.error(rewardCode, "loadAd error", th);
                // For example, a NullPointerException yields "-317_NullPointerException" in the
                // 72002 report.
                errMsg = "_" + th.getClass().getSimpleName();
            }
        } else {
            errMsg = "_activity is null";
        }
        // Only failed paths reach here, and each of them has set errMsg.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, rewardCode + errMsg);
        }
    }

    /**
     * A show that throws is reported as 73002. A false readiness check is reported as 73003
     * without calling the SDK's show. Without an Activity the one from the load is used.
     */
    public final void show(Activity activity) {
        if (isValid()) {
            try {
                // An explicit Activity is preferred; otherwise the one captured at construction is
                // used, if it is still alive.
                WindAds.sharedAds().showRewardVideoAd(activity != null ? activity : activityRef.get(), adSlot.key);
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
        show(activity);
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener rewardListener) {
        // Ignored when interactionListener is null.
        if (interactionListener != null) {
            interactionListener.setRewardListener(rewardListener);
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        show(activity);
    }

    @Override
    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        show(activity);
    }

    public boolean isValid() {
        boolean isReady;
        try {
            // Readiness is looked up by slot key on the shared object rather than on a held ad.
            isReady = WindAds.sharedAds().isRewardVideoAdReady(adSlot.key);
        } catch (Throwable th) {
            // treat the ad as ready when the check itself fails
            isReady = true;
        }
        return isReady;
    }

    @Override
    public int getRewardLevel() {
        // Level 2 marks this as rewarded, against 0 in the interstitial adapters.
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
        if (interactionListener != null) {
            // Close forwards only the close; any reward arrives separately through
            // onRewardAdRewarded.
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onRewardAdLoadError(WindAdError windAdError, String s) {
        if (requestController != null) {
            // The SDK's code and message are passed through and then recorded under action 4, only
            // when a controller exists.
            requestController.notifyResult(adSlot, windAdError.getErrorCode(), windAdError.getMessage());
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onRewardAdLoadSuccess(String s) {
        if (requestController != null) {
            // The adapter itself is the loaded ad, since later readiness and show calls need only
            // the key.
            requestController.handleResponse(adSlot, this);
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
            // The SDK message becomes the first text and "code|message" the detail, e.g. code 5
            // with message "x" gives "5|x".
            interactionListener.onAdError(adSlot, 73006, windAdError.getMessage(), windAdError.getErrorCode() + "|" + windAdError.getMessage());
        }
        // Recorded even when no listener exists, unlike the interstitial adapter's play error.
        AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
    }

    @Override
    public void onRewardAdPlayStart(String s) {
        if (interactionListener != null) {
            interactionListener.onAdShow(adSlot);
        }
    }

    /**
     * Preload callbacks are ignored; only the load callbacks settle a request.
     */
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
                // The reward is sent only when the SDK marks it as earned.
                if (rewardInfo.isReward()) {
                    interactionListener.onReward(adSlot, null);
                }
            } catch (Throwable th) {
                Logger.error(rewardCode, "isReward error", th);
                // An unreadable reward flag grants the reward rather than withholds it.
                interactionListener.onReward(adSlot, null);
            }
        }
    }
}
