// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a full-screen video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    private final AdSlot adSlot;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private String biddingResult;

    TTFullScreenVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays what a viewer who watches to the end causes, on the main looper: shown, video complete, closed. */
    public void showFullScreenVideoAd(Activity activity) {
        if (shown) {
            TTStub.log("full-screen video show ignored, already shown: " + adSlot.getCodeId());
            return;
        }
        shown = true;
        TTStub.post(new Runnable() {
            @Override
            public void run() {
                FullScreenVideoAdInteractionListener l = listener;
                if (l != null) {
                    l.onAdShow();
                    l.onVideoComplete();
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
        TTStub.log("full-screen video " + adSlot.getCodeId() + " " + biddingResult);
    }

    public void loss(int reason) {
        biddingResult = "loss:" + reason;
        TTStub.log("full-screen video " + adSlot.getCodeId() + " " + biddingResult);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onAdClose();
    }
}
