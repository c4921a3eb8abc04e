/*
 * Loads a reward video carrying user id, reward name, amount and extra, then shows it and forwards
 * its events to the H5 page. On success it sends onZjAdLoaded and onZjAdVideoCached at once,
 * attaches the interaction listener, and then shows the ad with the Activity from the weak
 * reference. The click and close events here are named onZjAdClick and onZjAdClose, unlike the
 * onZjAdClicked and onZjAdClosed that FullScreenAdLoader sends.
 */
package com.garlaren.ipdsdk.internal.h5;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDRewardVideo;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDRewardVideoRequest;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RewardVideoLoader {

    /**
     * Weak so the loader does not keep the Activity alive; both load and show call get(), which
     * may return null.
     */
    public final WeakReference<Activity> activity;

    public final String posId;
    public final String userId;
    public final String rewardName;
    public final int rewardAmount;
    public final String extra;

    public final ScriptCallback listener;

    public RewardVideoLoader(WeakReference<Activity> activity, String posId, String userId, String rewardName, int rewardAmount, String extra, ScriptCallback listener) {
        this.activity = activity;
        this.posId = posId;
        this.userId = userId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
        this.extra = extra;
        this.listener = listener;
    }

    public void loadAndShowRewardVideo() {
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        if (loadManager != null) {
            // All four values go into the builder unchanged, including a null userId, rewardName
            // or extra.
            IPDRewardVideoRequest request = new IPDRewardVideoRequest.Builder(posId)
                    .userId(userId)
                    .rewardName(rewardName)
                    .rewardAmount(rewardAmount)
                    .extra(extra)
                    .build();

            loadManager.loadRewardVideo(activity.get(), request, new IPDAdLoadManager.RewardVideoLoadListener() {
                @Override
                public void onIPDAdLoadFail(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                    Logger.error("H5Page", "onIPDAdLoadFail: " + code + " | " + detailMsg);
                    listener.invoke("onZjAdError", errMsg);
                }

                @Override
                public void onIPDAdLoadSuccess(@NonNull final String adId, @NonNull final IPDRewardVideo rewardVideo) {
                    Logger.error("H5Page", "onIPDAdLoadSuccess: " + adId);
                    // Both load events fire back to back from the single success callback, before
                    // the video is shown.
                    listener.invoke("onZjAdLoaded", "");
                    listener.invoke("onZjAdVideoCached", "");
                    rewardVideo.setInteractionListener(new IPDRewardVideo.InteractionListener() {
                        @Override
                        public void onRewardVerify(@Nullable Map<String, Object> extra) {
                            listener.invoke("onZjAdReward", adId);
                        }

                        @Override
                        public void onRewardVideoShow() {
                            listener.invoke("onZjAdShow", "");
                        }

                        @Override
                        public void onRewardVideoClick() {
                            listener.invoke("onZjAdClick", "");
                        }

                        @Override
                        public void onRewardVideoComplete() {
                            listener.invoke("onZjAdVideoComplete", "");
                        }

                        @Override
                        public void onRewardVideoClose() {
                            listener.invoke("onZjAdClose", "");
                        }

                        @Override
                        public void onRewardVideoShowError(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                            Logger.error("H5Page", "onInterstitialAdShowError: " + code + " | " + detailMsg);
                            listener.invoke("onZjAdError", errMsg);
                        }
                    });

                    // Shown only after the listener is attached, so the show and reward events
                    // reach the page.
                    rewardVideo.showRewardVideo(activity.get());
                }

            });
        } else {
            // Without a load manager nothing is requested, and an initialization error is sent.
            listener.invoke("onZjAdError", "初始化异常");
        }
    }

}
