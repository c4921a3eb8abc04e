// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a reward video ad built from its load request.
package com.kwad.sdk.api;

import android.app.Activity;

public final class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long skipTime);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStep);
    }

    final KsScene scene;
    final int index;
    int bidEcpm;
    RewardAdInteractionListener listener;

    KsRewardVideoAd(KsScene scene, int index) {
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

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays what a viewer who watches to the end causes: video start, end, reward, page dismissed. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        // The activity and config are ignored and nothing is shown, unlike the real SDK, which
        // opens its video page; the reward is always granted here, and click, skip, error,
        // extra-reward and step callbacks never fire.
        KsStandIn.post(new Runnable() {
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
                    listener.onRewardVerify();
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
