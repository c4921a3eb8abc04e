// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): full-screen video ad.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd {

    private final Context context;
    private final String adPlaceId;
    private final FullScreenVideoAdListener listener;
    private final boolean useSurfaceView;
    private String appSid;
    private boolean loaded;
    private boolean shown;
    private String biddingResult;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
        this.useSurfaceView = useSurfaceView;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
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
                BaiduStub.log("full-screen video loaded " + adPlaceId);
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    /** Plays what a viewer who watches to the end causes: shown, play completed, closed. */
    public void show() {
        if (!isReady()) {
            BaiduStub.log("full-screen video show ignored, not ready: " + adPlaceId);
            return;
        }
        shown = true;
        // No video plays and the surface-view choice is ignored: shown, completion and a close at
        // full progress arrive in one posted step, whereas the Baidu SDK reports them as the video
        // plays and the viewer closes it.
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.playCompletion();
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
        BaiduStub.log("full-screen video " + adPlaceId + " " + biddingResult);
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
        BaiduStub.log("full-screen video " + adPlaceId + " " + biddingResult);
    }

    public interface FullScreenVideoAdListener {
        void onAdLoaded();

        void onAdShow();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdClose(float playProgress);

        void onAdClick();

        void onAdFailed(String message);

        void onAdSkip(float playProgress);
    }
}
