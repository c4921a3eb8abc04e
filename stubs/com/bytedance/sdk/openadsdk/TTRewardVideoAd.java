// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a rewarded video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;
    private boolean shown;
    private String biddingResult;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Plays what a viewer who watches to the end causes, on the main looper: shown, video
     * complete, reward verified, closed.
     */
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            TTStub.log("reward video show ignored, already shown: " + adSlot.getCodeId());
            return;
        }
        shown = true;
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                RewardAdInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onRewardVerify(true);
                    l.onAdClose();
                }
            }
        });
    }

    /** True until the ad has been shown. */
    public boolean isReady() {
        return !shown;
    }

    /** The price, made from the code id. */
    public int getECPM() {
        return TTStub.priceOf(adSlot.getCodeId());
    }

    public void win(int price) {
        biddingResult = "win:" + price;
        TTStub.log("reward video " + adSlot.getCodeId() + " " + biddingResult);
    }

    public void loss(int reason) {
        biddingResult = "loss:" + reason;
        TTStub.log("reward video " + adSlot.getCodeId() + " " + biddingResult);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify);

        void onAdClose();
    }
}
