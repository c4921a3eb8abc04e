// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): loads and shows one interstitial ad.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * A load answers on the main looper: an empty placement id fails, any other is filled. A show
 * plays what a viewer who watches to the end causes: shown, video complete, end card, closed.
 */
public class MBNewInterstitialHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    /** 1 plays the video muted, 2 with sound. */
    private int muteMode = 1;
    private volatile boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int muteMode) {
        this.muteMode = muteMode;
    }

    public void load() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NewInterstitialListener l = listener;
                if (TextUtils.isEmpty(ids.getPlacementId())) {
                    ready = false;
                    if (l != null) {
                        l.onResourceLoadFail(ids, "placement id is empty");
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onLoadCampaignSuccess(ids);
                    l.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NewInterstitialListener l = listener;
                if (l == null) {
                    return;
                }
                if (!wasReady) {
                    l.onShowFail(ids, "ad is not ready");
                    return;
                }
                l.onAdShow(ids);
                l.onVideoComplete(ids);
                l.onEndcardShow(ids);
                l.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
