/*
 * Loads a voice ad on behalf of a web page's script bridge and shows it as soon as it arrives.
 * Each stage is reported to the page by invoking a named script event on the ScriptCallback:
 * onZjAdLoad, onZjAdShow, onZjAdReward, onZjAdClosed or onZjAdError. The Activity is held through
 * a weak reference and is read only once the ad has loaded.
 */
package com.garlaren.ipdsdk.internal.h5;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.ad.IPDVoiceAd;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.callback.ScriptCallback;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.request.IPDVoiceAdRequest;

import java.lang.ref.WeakReference;

public class VoiceAdLoader {

    /**
     * Weak, so a pending load does not keep the page's Activity alive.
     */
    public final WeakReference<Activity> activity;

    public final String posId;
    public final String userId;

    public final ScriptCallback listener;

    public VoiceAdLoader(WeakReference<Activity> activity, String posId, String userId, ScriptCallback listener) {
        this.activity = activity;
        this.posId = posId;
        this.userId = userId;
        this.listener = listener;
    }

    public void loadAndShowVoiceAd() {
        IPDAdLoadManager loadManager = IPD.getLoadManager();
        // With a null load manager no load is attempted, and the page gets an error event with a
        // fixed message.
        if (loadManager != null) {

            IPDVoiceAdRequest voiceAdRequest = new IPDVoiceAdRequest.Builder(posId).userId(userId).build();
            loadManager.loadVoiceAd(voiceAdRequest, new IPDAdLoadManager.VoiceAdLoadListener() {
                @Override
                public void onIPDAdLoadSuccess(@NonNull final String adId, @NonNull final IPDVoiceAd voiceAd) {
                    Logger.error("H5Page", "onIPDAdLoadSuccess: " + adId);
                    // The page hears of the load before the interaction listener is set and before
                    // the ad is shown.
                    listener.invoke("onZjAdLoad", "");
                    voiceAd.setInteractionListener(new IPDVoiceAd.InteractionListener() {

                        @Override
                        public void onVoiceAdShow() {
                            listener.invoke("onZjAdShow", "");
                        }

                        @Override
                        public float onGetRewardInfo(int initialDurationMs, int remainedDurationMs, boolean excited) {
                            return 0f;
                        }

                        @Override
                        public void onVoiceAdClose() {
                            listener.invoke("onZjAdClosed", "");
                        }


                        @Override
                        public void onVoiceAdReward(float lastRewardAmount, int totalRewardStep, boolean excited) {
                            // The reward payload is JSON built by string concatenation, e.g.
                            // amount 1.5, step 2, excited true gives
                            // {"reward":1.5,"step":2,"isMultipleReward":true}.
                            listener.invoke("onZjAdReward", "{\"reward\":" + lastRewardAmount + "," + "\"step\":" + totalRewardStep + ",\"isMultipleReward\":" + excited + "}");
                        }

                        @Override
                        public void onVoiceAdShowError(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                            Logger.error("H5Page", "onInterstitialAdShowError: " + code + " | " + detailMsg);
                            // Only errMsg reaches the page; the code and detail are only logged.
                            listener.invoke("onZjAdError", errMsg);
                        }
                    });

                    // The Activity is read from the weak reference only at this point, once the ad
                    // has loaded.
                    voiceAd.showVoiceAd(activity.get());
                }

                @Override
                public void onIPDAdLoadFail(int code, @NonNull String errMsg, @Nullable String detailMsg) {
                    Logger.error("H5Page", "onIPDAdLoadFail: " + code + " | " + detailMsg);
                    // Load failures use the same onZjAdError event as show errors, so the page
                    // cannot tell the two apart by event name.
                    listener.invoke("onZjAdError", errMsg);
                }

            });
        } else {
            listener.invoke("onZjAdError", "初始化异常");
        }
    }

}
