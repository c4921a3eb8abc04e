// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): an interstitial ad built from its load request.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsInterstitialAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    final KsScene scene;
    final int index;
    int bidEcpm;
    AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int index) {
        this.scene = scene;
        this.index = index;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public int getECPM() {
        // Unlike the real SDK, the price is computed from the placement id here, and a value given
        // to setBidEcpm is not used.
        return KsStandIn.price(scene.posId);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays what a viewer who watches to the end causes: shown, video start, end, closed. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        // The activity and config are ignored and nothing is shown, unlike the real SDK, which
        // displays the ad; only these five callbacks are posted, and click, skip and error never
        // fire.
        KsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayStart();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoPlayEnd();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPageDismiss();
                }
            }
        });
    }
}
