/*
 * Loads a full-screen or interstitial ad through IPD's load manager and passes each ad event to
 * the H5 page as a named ScriptCallback event. Both methods take the same path: build a request
 * from posId, load with the Activity from the weak reference, then on success attach listeners and
 * show the ad. A missing load manager or a failed load or show sends "onZjAdError". Full-screen
 * ads also send onZjAdVideoComplete and onZjAdReward, which interstitials lack.
 */
package com.garlaren.ipdsdk.internal.h5;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDFullScreenAd;
import com.garlaren.ipdsdk.ad.IPDInterstitialAd;
import com.garlaren.ipdsdk.ad.IPDRewardListener;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDFullScreenAdRequest;
import com.garlaren.ipdsdk.request.IPDInterstitialAdRequest;

import java.lang.ref.WeakReference;

public class FullScreenAdLoader {

    /**
     * Weak so the loader does not pin the Activity. get() is called at load time and again at show
     * time, and can return null once the Activity is gone.
     */
    public final WeakReference<Activity> activity;

    public final String posId;
    public final ScriptCallback listener;

    public FullScreenAdLoader(WeakReference<Activity> activity, String posId, ScriptCallback listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAndShowFullScreenAd() {
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        // A null load manager sends an initialization-error message instead of loading.
        if (loadManager != null) {

            IPDFullScreenAdRequest fullScreenAdRequest = new IPDFullScreenAdRequest.Builder(posId).build();
            loadManager.loadFullScreenAd(activity.get(), fullScreenAdRequest, new IPDAdLoadManager.FullScreenAdLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull final String adId, @NonNull final IPDFullScreenAd fullScreenAd) {
                    Logger.error("H5Page", "onIPDAdLoadSuccess: " + adId);
                    // Listeners are attached before showFullScreenAd so the show event is not
                    // missed.
                    fullScreenAd.setInteractionListener(new IPDFullScreenAd.InteractionListener() {

                        @Override
                        public void onFullScreenAdShow() {
                            listener.invoke("onZjAdShow", "");
                        }

                        @Override
                        public void onFullScreenAdClick() {
                            listener.invoke("onZjAdClicked", "");
                        }

                        @Override
                        public void onFullScreenAdClose() {
                            listener.invoke("onZjAdClosed", "");

                        }

                        @Override
                        public void onFullScreenAdVideoComplete() {
                            listener.invoke("onZjAdVideoComplete", "");
                        }

                        @Override
                        public void onFullScreenAdShowError(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                            Logger.error("H5Page", "onInterstitialAdShowError: " + code + " | " + detailMsg);
                            listener.invoke("onZjAdError", errMsg);
                        }
                    });

                    // The reward event carries adId as its data, so the page can tell which ad
                    // granted it.
                    fullScreenAd.setRewardListener(new IPDRewardListener() {

                        @Override
                        public void onAdReward() {
                            listener.invoke("onZjAdReward", adId);
                        }
                    });
                    // Reads the weak reference again, using whatever Activity it holds when
                    // loading finishes.
                    fullScreenAd.showFullScreenAd(activity.get());
                }

                @Override
                public void onIPDAdLoadFail(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                    // detailMsg is only logged; the page receives just errMsg.
                    Logger.error("H5Page", "onIPDAdLoadFail: " + code + " | " + detailMsg);
                    listener.invoke("onZjAdError", errMsg);
                }
            });

        } else {
            listener.invoke("onZjAdError", "初始化异常");
        }
    }

    /**
     * Same steps as loadAndShowFullScreenAd, without the reward and video-complete events.
     */
    public void loadAndShowInterstitialAd() {
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {

            IPDInterstitialAdRequest interstitialAdRequest = new IPDInterstitialAdRequest.Builder(posId).build();
            loadManager.loadInterstitialAd(activity.get(), interstitialAdRequest, new IPDAdLoadManager.InterstitialAdLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull final String adId, @NonNull final IPDInterstitialAd interstitialAd) {
                    Logger.error("H5Page", "onIPDAdLoadSuccess: " + adId);
                    // Event names match the full-screen path, so the page handles both ad kinds
                    // alike.
                    interstitialAd.setInteractionListener(new IPDInterstitialAd.InteractionListener() {
                        @Override
                        public void onInterstitialAdShow() {
                            listener.invoke("onZjAdShow", "");
                        }

                        @Override
                        public void onInterstitialAdClick() {
                            listener.invoke("onZjAdClicked", "");
                        }

                        @Override
                        public void onInterstitialAdClose() {
                            listener.invoke("onZjAdClosed", "");
                        }

                        @Override
                        public void onInterstitialAdShowError(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                            Logger.error("H5Page", "onInterstitialAdShowError: " + code + " | " + detailMsg);
                            listener.invoke("onZjAdError", errMsg);
                        }
                    });

                    // Shown only after the listener is in place, as in the full-screen path.
                    interstitialAd.showInterstitialAd(activity.get());
                }

                @Override
                public void onIPDAdLoadFail(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                    Logger.error("H5Page", "onIPDAdLoadFail: " + code + " | " + detailMsg);
                    listener.invoke("onZjAdError", errMsg);
                }
            });
        } else {
            listener.invoke("onZjAdError", "初始化异常");
        }
    }

}
