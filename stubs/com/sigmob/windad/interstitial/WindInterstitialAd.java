// Stand-in for the Sigmob ad SDK (com.sigmob), v4 generation: one interstitial ad.
package com.sigmob.windad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A load answers on the main looper: an empty placement id fails, any other is filled with a
 * price made from the placement id. A show plays what a viewer who watches to the end causes:
 * play start, play end, closed.
 */
public class WindInterstitialAd {

    private static final String TAG = "WindInterstitialAd";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WindInterstitialAdRequest request;
    private volatile WindInterstitialAdListener listener;
    private volatile boolean ready;
    private volatile boolean loaded;
    private int bidEcpm = -1;

    public WindInterstitialAd(WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String placementId = request != null ? request.getPlacementId() : null;
                WindInterstitialAdListener l = listener;
                if (TextUtils.isEmpty(placementId)) {
                    ready = false;
                    if (l != null) {
                        l.onInterstitialAdLoadError(new WindAdError(600100, "placement id is empty"), placementId);
                    }
                    return;
                }
                loaded = true;
                ready = true;
                if (l != null) {
                    l.onInterstitialAdLoadSuccess(placementId);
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
                WindInterstitialAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!wasReady) {
                    l.onInterstitialAdPlayError(new WindAdError(600102, "ad is not ready"), placementId);
                    return;
                }
                l.onInterstitialAdPlayStart(placementId);
                l.onInterstitialAdPlayEnd(placementId);
                // The close may destroy this ad, so it comes last.
                l.onInterstitialAdClosed(placementId);
            }
        });
    }

    /** The loaded ad's price as a whole number, made from the placement id; null before a load. */
    public String getEcpm() {
        if (!loaded) {
            return null;
        }
        return String.valueOf((request.getPlacementId().hashCode() & 0x7fffffff) % 1000 + 1);
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "win " + (request != null ? request.getPlacementId() : null) + " " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        Log.i(TAG, "loss " + (request != null ? request.getPlacementId() : null) + " " + info);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
