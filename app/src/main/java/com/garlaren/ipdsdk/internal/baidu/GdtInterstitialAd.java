/*
 * Adapts the com.qq.e unified interstitial SDK ad to this package's bidding and event model.
 * loadAd creates the SDK ad with this object as its listener. The SDK then calls onRenderSuccess,
 * which hands the ad to the RequestController, or onNoAD or onRenderFail, which report and record
 * a failure. After the controller decides, reportResult sends the win or loss notice, and a show
 * method plays the ad, whose callbacks are forwarded to the shared AdEventListener. adMode 0 uses
 * the plain interstitial load and show calls, any other value uses the full-screen calls, and mode
 * 2 also adds a reward listener.
 */
package com.garlaren.ipdsdk.internal.baidu;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.adrecord.AdRecordManager;
import com.garlaren.ipdsdk.internal.bidding.BidInfo;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.download.DownloadConfirmListeners;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GdtInterstitialAd extends AbstractInterstitialAd implements BidInfo,
        UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    public static final String CHANNEL_CODE = "-301";
    /**
     * Held weakly so a pending ad does not keep the Activity alive; if the Activity has been
     * collected, loadAd reports a failure.
     */
    public final WeakReference<Activity> activityRef;
    public UnifiedInterstitialAD interstitialAd;
    public final boolean soundEnabled;
    public final int adMode;
    /**
     * Set only when reportResult is told the bid won, and 0 until then.
     */
    public int winPrice;

    public GdtInterstitialAd(Activity activity, RequestController requestController,
                             AdEventListener<Object> interactionListener,
                             String placementId, Rule adSlot, boolean soundEnabled, int mode) {
        super(requestController, interactionListener, placementId, adSlot);
        this.activityRef = new WeakReference<>(activity);
        this.soundEnabled = soundEnabled;
        adMode = mode;
    }

    @Override
    public void loadAd() {
        Activity activity = activityRef.get();
        // Stays empty only on the success path, which returns early; each failure branch sets a
        // suffix appended to CHANNEL_CODE, e.g. "-301_activity is finishing".
        String msg = "";
        if (activity != null) {
            if (!activity.isFinishing()) {
                try {
                    interstitialAd = new UnifiedInterstitialAD(activity, adSlot.key, this);
                    // Autoplay sound follows soundEnabled, while the detail page is always
                    // unmuted.
                    VideoOption videoOption = new VideoOption.Builder()
                            .setAutoPlayMuted(!soundEnabled)
                            .setAutoPlayPolicy(1)
                            .setDetailPageMuted(false)
                            .build();
                    interstitialAd.setVideoOption(videoOption);
                    interstitialAd.setMaxVideoDuration(60);
                    // The load call must match the later show call: mode 0 loads with loadAD and
                    // shows with show or showAsPopupWindow, other modes load and show full-screen.
                    if (adMode == 0) {
                        interstitialAd.loadAD();
                    } else {
                        interstitialAd.loadFullScreenAD();
                    }
                    // Success is not reported here; the result arrives later through
                    // onRenderSuccess, onNoAD or onRenderFail.
                    return;
                } catch (Throwable t) {
                    Logger.error(CHANNEL_CODE, "loadAD error", t);
                    // An exception thrown by the SDK, e.g. a NullPointerException, is reported
                    // below as "-301_NullPointerException".
                    msg = "_" + t.getClass().getSimpleName();
                }
            } else {
                msg = "_activity is finishing";
            }
        } else {
            msg = "_activity is null";
        }
        // Synchronous failures reach the controller here with code 72002; on this path nothing is
        // written through AdRecordManager.
        if (requestController != null) {
            requestController.notifyResult(adSlot, 72002, CHANNEL_CODE + msg);
        }

    }

    public final boolean isValid() {
        if (interstitialAd == null) {
            return false;
        }
        // If the SDK's own check throws, an ad that exists is treated as valid.
        boolean state = true;
        try {
            state = interstitialAd.isValid();
        } catch (Throwable ignored) {
        }
        return state;
    }

    @Override
    public int getRewardLevel() {
        // Mode 2 gives level 1 and every other mode gives level 0; the reward video class reports
        // 2.
        return adMode == 2 ? 1 : 0;
    }

    public final void showAd(Activity activity, boolean asPopup) {
        if (isValid()) {
            try {
                // The confirm listener is optional, so a failure to set it is swallowed and the ad
                // is still shown.
                if (adSlot.extra.needDownloadConfirm()) {
                    try {
                        interstitialAd.setDownloadConfirmListener(DownloadConfirmListeners.DEFAULT);
                    } catch (Throwable ignored) {
                    }
                }
                if (adMode == 2) {
                    // In mode 2 the reward arrives through this SDK callback, and onADClosed skips
                    // its own reward call for that mode.
                    interstitialAd.setRewardListener(new ADRewardListener() {
                        @Override
                        public void onReward(Map<String, Object> map) {
                            if (interactionListener != null) {
                                interactionListener.onReward(adSlot, null);
                            }
                        }
                    });
                }
                // The video callbacks below, such as onVideoComplete and onVideoError, are wired
                // only when the pattern type is 2.
                if (interstitialAd.getAdPatternType() == 2) {
                    interstitialAd.setMediaListener(this);
                }
                if (adMode == 0) {
                    if (asPopup) {
                        interstitialAd.showAsPopupWindow(activity);
                    } else {
                        interstitialAd.show(activity);
                    }
                } else {
                    interstitialAd.showFullScreenAD(activity);
                }
            } catch (Throwable t) {
                // Show failures go to the interaction listener with 73002 and the exception's
                // class name, not to the RequestController.
                Logger.error(CHANNEL_CODE, "showAsPopupWindow error", t);
                if (interactionListener != null) {
                    interactionListener.onError(adSlot, 73002,
                            "", CHANNEL_CODE + "_" + t.getClass().getSimpleName());
                }
            }
        } else {
            // An ad that was never created, or that the SDK reports invalid, gets 73003 and is not
            // shown.
            if (interactionListener != null) {
                interactionListener.onError(adSlot, 73003,
                        "", "isValid == false");
            }
        }
    }

    @Override
    public void showFullScreenAd(@NonNull Activity activity) {
        showAd(activity, false);
    }

    @Override
    public void showInterstitialAd(@NonNull Activity activity) {
        // Non-popup interstitial and full-screen requests share one path; adMode, not the entry
        // point, decides which SDK show call runs.
        showAd(activity, false);
    }

    @Override
    public void showInterstitialAdAsPopup(@NonNull Activity activity) {
        showAd(activity, true);
    }

    @Override
    public int getPrice() {
        // Returns the SDK's eCPM, or -2 when no ad was created or the query throws.
        try {
            if (interstitialAd != null) {
                return interstitialAd.getECPM();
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
            if (interstitialAd != null) {
                if (isSuccess) {
                    this.winPrice = winPrice;
                    // The winning price is kept so getWinPrice can report it later.
                    interstitialAd.sendWinNotification(winPrice);
                } else {
                    // A loss notice passes the price that lost and the under-platform code mapped
                    // by toPlatformCode.
                    interstitialAd.sendLossNotification(failPrice, toPlatformCode(underPlatformCode), "2");
                }
            }
        } catch (Throwable t) {
            // Notification errors are only logged, and the caller is not told of them.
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
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {
        if (requestController != null) {
            requestController.notifyResult(adSlot, adError.getErrorCode(), adError.getErrorMsg());
            // The failure is also recorded with the SDK's own code and message.
            AdRecordManager.recordAction(adSlot, 4,
                    adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onADOpened() {
        if (interactionListener != null) {
            interactionListener.onOpen(adSlot);
        }
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClicked() {
        if (interactionListener != null) {
            interactionListener.onClick(adSlot);
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        if (interactionListener != null) {
            // Outside mode 2, closing the ad fires onReward before onClose; in mode 2 the reward
            // comes only from the listener set in showAd.
            if (adMode != 2) {
                interactionListener.onReward(adSlot, null);
            }
            interactionListener.onClose(adSlot);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (requestController != null) {
            // Rendering, not onADReceive, is what hands the ad to the controller as a loaded
            // response.
            requestController.handleResponse(adSlot, this);
        }
    }

    @Override
    public void onRenderFail() {
        if (requestController != null) {
            // A render failure carries no SDK error, so the fixed code 6000 and an empty message
            // are reported and recorded.
            requestController.notifyResult(adSlot, 6000, "");
            AdRecordManager.recordAction(adSlot, 4,
                    6000, "");
        }
    }


    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {
        if (interactionListener != null) {
            interactionListener.onComplete(adSlot);
        }
    }

    @Override
    public void onVideoError(AdError adError) {
        if (interactionListener != null) {
            // The detail joins code and message, e.g. code 12 with "timeout" gives "12|timeout";
            // the record call runs only when a listener exists.
            interactionListener.onError(adSlot, 73006,
                    adError.getErrorMsg(), adError.getErrorCode() + "|" + adError.getErrorMsg());
            AdRecordManager.recordAction(adSlot, 4,
                    adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void setRewardListener(@NonNull IPDRewardListener listener) {
        // The reward callback is passed on to the shared AdEventListener.
        if (interactionListener != null) {
            interactionListener.setRewardListener(listener);
        }
    }
}
