/*
 * Wraps the shared-object Sigmob interstitial API. loadAd starts a request with the weakly held
 * Activity and registers this object as the callback. Load outcomes then reach requestController,
 * and show-time events reach interactionListener, through the SDK callbacks below. Readiness and
 * show both address the ad by adSlot.key on the shared WindAds object, so they see whatever that
 * key last loaded. Each of the three show entry points goes through show, and failures carry
 * interstitialCode in their detail.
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
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.lang.ref.WeakReference;

/**
 * Sigmob interstitial adapter for the older SDK generation (sigmobType 3), which requests and
 * shows through the shared WindAds object with an Activity. It takes no part in bidding.
 */
public class LegacySigmobInterstitial extends AbstractInterstitialAd implements WindInterstitialAdListener {
    /**
     * Log tag and message prefix. A load without an Activity reports "-315_activity is null".
     */
    public static final String interstitialCode = "-315";

    /**
     * Held weakly, so the Activity can be collected between construction, load and show. Each use
     * re-reads it and may get null.
     */
    public final WeakReference<Activity> activityRef;

    public LegacySigmobInterstitial(Activity activity, @NonNull RequestController requestController, AdEventListener<Object> eventListener, String posId, @NonNull Rule adSlot) {
        super(requestController, eventListener, posId, adSlot);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // Only failures before the request returns are reported here. The outcome of the load
        // itself arrives through onInterstitialAdLoadSuccess or onInterstitialAdLoadError.
        String errMsg = null;
        // Read once here. A collected Activity takes the "_activity is null" branch and makes no
        // SDK call.
        Activity activity = activityRef.get();
        if (activity != null) {
            try {
                // Only adSlot.key varies per request; the other two arguments are always the same.
                WindInterstitialAdRequest windRequest = new WindInterstitialAdRequest(adSlot.key, "", null);
                WindAds.sharedAds().loadInterstitialAd(activity, windRequest, this);
                // Returning skips the failure report below, because the SDK callbacks now deliver
                // the result.
                return;
            } catch (Throwable th) {
                Logger.error(interstitialCode, "loadAd error", th);
                // For example, an IllegalStateException gives the message
                // "-315_IllegalStateException".
                errMsg = "_" + th.getClass().getSimpleName();
            }
        } else {
            errMsg = "_activity is null";
        }
        // Reached only on failure. Both branches above set errMsg, so the message never ends in
        // "null".
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, interstitialCode + errMsg);
        }
    }

    /**
     * A show that throws is reported as 73002. A false readiness check is reported as 73003
     * without calling the SDK's show. Without an Activity the one from the load is used.
     */
    public final void show(Activity activity) {
        if (isValid()) {
            try {
                // The caller's Activity wins. The load-time one is only the fallback and may
                // itself have been collected.
                WindAds.sharedAds().showInterstitialAd(activity != null ? activity : activityRef.get(), adSlot.key);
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
        show(activity);
    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener rewardListener) {
        // Nothing is kept when interactionListener is null, so the reward listener is then
        // dropped.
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
            // Asks the shared SDK object about this slot's key, so this adapter holds no ad
            // instance of its own.
            isReady = WindAds.sharedAds().isInterstitialAdReady(adSlot.key);
        } catch (Throwable th) {
            // treat the ad as ready when the check itself fails
            isReady = true;
        }
        return isReady;
    }

    @Override
    public int getRewardLevel() {
        // Returns 0 here, while the rewarded video adapters in this package return 2.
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
        // As with the v4 adapter, the reward callback fires on every close, before onAdClose.
        if (interactionListener != null) {
            interactionListener.onReward(adSlot, null);
            interactionListener.onAdClose(adSlot);
        }
    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
        if (requestController != null) {
            // The SDK's own code and message pass through unchanged and are then recorded under
            // action 4. Neither step happens without a controller.
            requestController.notifyResult(adSlot, windAdError.getErrorCode(), windAdError.getMessage());
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdLoadSuccess(String s) {
        if (requestController != null) {
            // The adapter itself is handed over as the loaded ad, since showing needs only the
            // slot key.
            requestController.handleResponse(adSlot, this);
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
            // Reported as 73006 with the error's toString as the detail. Recording is skipped
            // along with it when no listener exists.
            interactionListener.onAdError(adSlot, 73006, "播放失败", windAdError.toString());
            AdRecordManager.recordAction(adSlot, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onInterstitialAdPlayStart(String s) {
        if (interactionListener != null) {
            // Play start, not the show call, is what marks the ad as shown.
            interactionListener.onAdShow(adSlot);
        }
    }

    /**
     * Preload results are ignored; only LoadSuccess and LoadError settle a request.
     */
    @Override
    public void onInterstitialAdPreLoadFail(String s) {
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String s) {
    }
}
