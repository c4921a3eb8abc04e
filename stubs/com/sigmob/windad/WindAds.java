// Stand-in for the Sigmob ad SDK (com.sigmob): the SDK entry (start, version) and the older
// generation's shared request/show calls.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sigmob.sdk.Sigmob;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared object. Besides the start, it offers the older generation's way of loading: ads are
 * requested and shown through this object by placement id, with an Activity, and answer like the
 * per-ad classes (they are kept here, one per placement id).
 */
public class WindAds {

    private static final String TAG = "WindAds";
    private static final WindAds SHARED = new WindAds();

    private volatile String appId;
    private volatile String appKey;
    private final Map<String, WindInterstitialAd> interstitialAds = new HashMap<>();
    private final Map<String, WindRewardVideoAd> rewardVideoAds = new HashMap<>();

    public static WindAds sharedAds() {
        return SHARED;
    }

    public static String getVersion() {
        return Sigmob.VERSION;
    }

    /** Records the ids; loads do not wait for it. */
    public boolean startWithOptions(Context context, WindAdOptions options) {
        if (options != null) {
            appId = options.getAppId();
            appKey = options.getAppKey();
        }
        Log.i(TAG, "start appId=" + appId + " appKey=" + appKey + " version=" + getVersion());
        return true;
    }

    public String getAppId() {
        return appId;
    }

    // Older generation: interstitial.

    public void loadInterstitialAd(Activity activity, WindInterstitialAdRequest request, WindInterstitialAdListener listener) {
        WindInterstitialAd ad = new WindInterstitialAd(request);
        ad.setWindInterstitialAdListener(listener);
        synchronized (interstitialAds) {
            interstitialAds.put(request.getPlacementId(), ad);
        }
        ad.loadAd();
    }

    public boolean isInterstitialAdReady(String placementId) {
        WindInterstitialAd ad;
        synchronized (interstitialAds) {
            ad = interstitialAds.get(placementId);
        }
        return ad != null && ad.isReady();
    }

    /** A placement that was never requested here shows nothing. */
    public void showInterstitialAd(Activity activity, String placementId) {
        WindInterstitialAd ad;
        synchronized (interstitialAds) {
            ad = interstitialAds.remove(placementId);
        }
        if (ad != null) {
            ad.show(null);
        }
    }

    // Older generation: reward video.

    public void loadRewardVideoAd(Activity activity, WindRewardAdRequest request, WindRewardVideoAdListener listener) {
        WindRewardVideoAd ad = new WindRewardVideoAd(request);
        ad.setWindRewardVideoAdListener(listener);
        synchronized (rewardVideoAds) {
            rewardVideoAds.put(request.getPlacementId(), ad);
        }
        ad.loadAd();
    }

    public boolean isRewardVideoAdReady(String placementId) {
        WindRewardVideoAd ad;
        synchronized (rewardVideoAds) {
            ad = rewardVideoAds.get(placementId);
        }
        return ad != null && ad.isReady();
    }

    /** A placement that was never requested here shows nothing. */
    public void showRewardVideoAd(Activity activity, String placementId) {
        WindRewardVideoAd ad;
        synchronized (rewardVideoAds) {
            ad = rewardVideoAds.remove(placementId);
        }
        if (ad != null) {
            ad.show(null);
        }
    }
}
