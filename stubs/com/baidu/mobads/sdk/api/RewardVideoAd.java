// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): rewarded video ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {

    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final boolean useSurfaceView;
    private String appSid;
    private int downloadAppConfirmPolicy;
    private boolean loaded;
    private boolean shown;
    private String biddingResult;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.useSurfaceView = useSurfaceView;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setDownloadAppConfirmPolicy(int policy) {
        this.downloadAppConfirmPolicy = policy;
    }

    /** Answers on the main looper: loaded and video cached, or failed when the placement id is empty. */
    public void load() {
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (BaiduStub.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onAdFailed(BaiduStub.MSG_NO_PLACEMENT);
                    }
                    return;
                }
                loaded = true;
                shown = false;
                BaiduStub.log("reward video loaded " + adPlaceId);
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    /** Plays what a viewer who watches to the end causes: shown, play completed, reward, closed. */
    public void show() {
        if (!isReady()) {
            BaiduStub.log("reward video show ignored, not ready: " + adPlaceId);
            return;
        }
        shown = true;
        // No video plays and the reward is always granted: shown, completion, a verified reward
        // and a close at full progress come in one posted step, whereas the Baidu SDK plays the
        // video and verifies the reward itself.
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.playCompletion();
                    listener.onRewardVerify(true);
                    listener.onAdClose(1f);
                }
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        return BaiduStub.priceOf(adPlaceId);
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
        BaiduStub.log("reward video " + adPlaceId + " " + biddingResult);
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
        BaiduStub.log("reward video " + adPlaceId + " " + biddingResult);
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onRewardVerify(boolean verified);

        void onAdSkip(float playProgress);

        void onAdClose(float playProgress);

        void playCompletion();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();
    }
}
