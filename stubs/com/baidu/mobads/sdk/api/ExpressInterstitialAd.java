// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): express interstitial ad.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

public class ExpressInterstitialAd {

    private final Context context;
    private final String adPlaceId;
    private String appSid;
    private boolean dialogFrame;
    private ExpressInterstitialListener listener;
    private boolean loaded;
    private boolean shown;
    private String biddingResult;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: loaded and cached, or no ad when the placement id is empty. */
    public void load() {
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                ExpressInterstitialListener l = listener;
                if (BaiduStub.isEmpty(adPlaceId)) {
                    if (l != null) {
                        l.onNoAd(BaiduStub.ERROR_NO_PLACEMENT, BaiduStub.MSG_NO_PLACEMENT);
                    }
                    return;
                }
                loaded = true;
                shown = false;
                BaiduStub.log("express interstitial loaded " + adPlaceId + (dialogFrame ? " (dialog frame)" : ""));
                if (l != null) {
                    l.onADLoaded();
                    l.onAdCacheSuccess();
                }
            }
        });
    }

    /** Plays what a viewer who stays to the end causes: exposed, then closed. */
    public void show(Activity activity) {
        if (!isReady()) {
            BaiduStub.log("express interstitial show ignored, not ready: " + adPlaceId);
            return;
        }
        shown = true;
        // Nothing is drawn and the activity is ignored; exposure and close follow each other in
        // one posted step, whereas the Baidu SDK displays the interstitial over the activity and
        // closes it when the viewer does.
        BaiduStub.post(new Runnable() {
            @Override
            public void run() {
                ExpressInterstitialListener l = listener;
                if (l != null) {
                    l.onADExposed();
                    l.onAdClose();
                }
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public String getECPMLevel() {
        // A price made from the placement id's hash, not one from Baidu's bidding.
        return BaiduStub.priceOf(adPlaceId);
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
        BaiduStub.log("express interstitial " + adPlaceId + " " + biddingResult);
    }

    public void biddingFail(String reason) {
        biddingResult = "loss:" + reason;
        BaiduStub.log("express interstitial " + adPlaceId + " " + biddingResult);
    }
}
