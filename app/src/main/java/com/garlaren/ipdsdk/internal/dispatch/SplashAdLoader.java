/*
 * Serves as the response loader for splash placements. createAd builds an adapter for each
 * platform-4 rule around one adEventListener, onAdWin hands the winning adapter to the app, and
 * onLoadError passes failures to the load listener. The event listener records shows, clicks and
 * failures before calling the app's interaction listener; skip and close are passed on without a
 * record. Each posted call checks the interaction listener for null when it runs, so events
 * arriving before the app sets one are dropped.
 */
package com.garlaren.ipdsdk.internal.dispatch;

import com.garlaren.ipdsdk.ad.IPDSplashAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.ad.FullScreenVideoAdAdapter;
import com.garlaren.ipdsdk.internal.ad.SplashAdAdapter;
import com.garlaren.ipdsdk.internal.bidding.BiddingAd;
import com.garlaren.ipdsdk.internal.control.RequestController;
import com.garlaren.ipdsdk.internal.event.AdEventListener;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.task.TaskRecord;
import com.garlaren.ipdsdk.request.IPDSplashAdRequest;

/**
 * Loads a splash ad (ad type 0). Only Baidu (platform 4) serves the splash slot: its splash ad,
 * or with interstitial_type 1 its full-screen video. Results and events reach the app on the main
 * looper.
 */
public class SplashAdLoader extends AdBase implements RequestController.ResponseLoader {

    public final IPDAdLoadManager.SplashAdLoadListener loadListener;
    /**
     * Shared by every adapter built here, so all splash events of the placement pass through it.
     */
    public final AdEventListener<IPDSplashAd.InteractionListener> adEventListener;
    public IPDSplashAd.InteractionListener interactionListener;

    public SplashAdLoader(IPDSplashAdRequest request, IPDAdLoadManager.SplashAdLoadListener loadListener) {
        super(request);
        adType = 0;
        taskRecord = new TaskRecord(posId, adType, appUserId);
        this.loadListener = loadListener;
        adEventListener = new AdEventListener<IPDSplashAd.InteractionListener>() {
            @Override
            public void onInteractionListenerSet(IPDSplashAd.InteractionListener listener) {
                // Kept on the loader, so every posted event reads the latest listener.
                interactionListener = listener;
            }

            @Override
            public void onAdShown(Rule rule) {
                // Recorded at once on the event's thread; only the app callback is posted.
                recordShown(rule);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the Runnable, so the field is read when the call runs,
                        // not when it was posted.
                        if (interactionListener != null) {
                            interactionListener.onSplashAdShow();
                        }
                    }
                });
            }

            @Override
            public void onAdClicked(Rule rule) {
                recordClick(rule);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onSplashAdClick();
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(Rule rule, final int code, final String msg, final String detail) {
                // The record keeps detail only; the app receives code, msg and detail.
                recordFailure(rule, code, detail);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onSplashAdShowError(code, msg, detail);
                        }
                    }
                });
            }

            @Override
            public void onAdSkipped(Rule rule) {
                // A skip is not recorded, only passed on to the app.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onSplashAdSkip();
                        }
                    }
                });
            }

            @Override
            public void onAdClosed(Rule rule) {
                // A close is not recorded either; it reaches the app as onSplashAdDismiss.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onSplashAdDismiss();
                        }
                    }
                });
            }
        };
    }

    @Override
    public BiddingAd createAd(Rule rule, RequestController requestController) {
        // Called for each rule, including those not of platform 4, which get null back.
        beginRule(rule);
        if (rule.type != 4) {
            return null;
        }
        // The default here is 0, so a missing key gives the splash adapter; only 1 gives the
        // full-screen video adapter.
        if (rule.extra.getInt("interstitial_type", 0) == 1) {
            // Both adapters receive whatever activityRef yields at creation time, not at show
            // time.
            return new FullScreenVideoAdAdapter(activityRef.get(), requestController, adEventListener, posId, rule);
        }
        return new SplashAdAdapter(activityRef.get(), requestController, adEventListener, posId, rule);
    }

    @Override
    public void onAdWin(Rule rule, final BiddingAd ad) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The winning adapter itself is the IPDSplashAd passed to the app.
                loadListener.onIPDAdLoadSuccess(posId, (IPDSplashAd) ad);
            }
        });
    }

    @Override
    public void onLoadError(final int code, final String msg, final String detail) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadListener.onIPDAdLoadFail(code, msg, detail);
            }
        });
    }
}
