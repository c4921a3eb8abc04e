// Stand-in for the Sigmob ad SDK (com.sigmob), v4 generation: one reward video ad.
package com.sigmob.windad.rewardVideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;

/**
 * A load answers on the main looper: an empty placement id fails, any other is filled. A show
 * plays what a viewer who watches to the end causes: play start, play end, rewarded, closed.
 */
public class WindRewardVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WindRewardAdRequest request;
    private volatile WindRewardVideoAdListener listener;
    private volatile boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String placementId = request != null ? request.getPlacementId() : null;
                WindRewardVideoAdListener l = listener;
                if (TextUtils.isEmpty(placementId)) {
                    ready = false;
                    if (l != null) {
                        l.onRewardAdLoadError(new WindAdError(600100, "placement id is empty"), placementId);
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onRewardAdLoadSuccess(placementId);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** options may be null. */
    public void show(HashMap<String, String> options) {
        final boolean wasReady = ready;
        ready = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String placementId = request != null ? request.getPlacementId() : null;
                WindRewardVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!wasReady) {
                    l.onRewardAdPlayError(new WindAdError(600102, "ad is not ready"), placementId);
                    return;
                }
                l.onRewardAdPlayStart(placementId);
                l.onRewardAdPlayEnd(placementId);
                l.onRewardAdRewarded(new WindRewardInfo(true), placementId);
                l.onRewardAdClosed(placementId);
            }
        });
    }
}
