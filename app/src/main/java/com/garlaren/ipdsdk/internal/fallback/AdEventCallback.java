package com.garlaren.ipdsdk.internal.fallback;

import android.app.Activity;
import android.os.Bundle;

import com.garlaren.dsp.ad.DspFullScreenAd;
import com.garlaren.dsp.ad.DspRewardVideoAd;
import com.garlaren.ipdsdk.internal.activity.ActivityLauncher;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * The reward-video fallback of the DSP adapters: when a DSP load fails and the rule names a video,
 * the adapter keeps one of these instead of the DSP ad. {@link #show} opens the SDK's own reward
 * screen (RewardAdActivity) with that video; the screen reports through {@link #instance}, and each
 * event is passed on to the DSP listener the adapter set, as the DSP ad would have reported it.
 */
public class AdEventCallback {

    public static final String TAG = "AEC";

    /** Seconds of play after which the screen grants the reward. */
    public static final int REWARD_DURATION = 10;
    /** Seconds of play after which the screen shows its close button. */
    public static final int SKIP_DURATION = 10;

    /** The fallback the reward screen is showing (set by show, cleared on close). */
    public static volatile AdEventCallback instance;

    public final int kind;
    public final String label;
    public final String videoUrl;
    public final String clickUrl;
    public boolean volumeOn = true;
    public DspRewardVideoAd.InteractionListener rewardVideoListener;
    public DspFullScreenAd.InteractionListener fullScreenListener;

    /**
     * @param kind     the fallback kind (see AdErrorHelper)
     * @param label    the label from AdErrorHelper.resolve, used in log lines
     * @param videoUrl the video to play (params lv_url_fix, else lv_url)
     * @param clickUrl the page a click opens
     */
    public AdEventCallback(int kind, String label, String videoUrl, String clickUrl) {
        this.kind = kind;
        this.label = label;
        this.videoUrl = videoUrl;
        this.clickUrl = clickUrl;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void setListener(DspRewardVideoAd.InteractionListener listener) {
        rewardVideoListener = listener;
    }

    public void setListener(DspFullScreenAd.InteractionListener listener) {
        fullScreenListener = listener;
    }

    /** Opens the reward screen; the extras are what AdData.fromIntent reads, plus "e" (volume). */
    public void show(Activity activity) {
        instance = this;
        Bundle bundle = new Bundle();
        bundle.putString("video", videoUrl);
        bundle.putInt("rewardDuration", REWARD_DURATION);
        bundle.putInt("skipDuration", SKIP_DURATION);
        bundle.putString("clickUrl", clickUrl);
        bundle.putBoolean("e", volumeOn);
        Logger.info(TAG, label + " show " + videoUrl);
        ActivityLauncher.startRewardAd(activity, bundle);
    }

    public void onShow() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoShow();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdShow();
        }
    }

    /** A full-screen ad has no reward callback; only the reward-video listener hears of it. */
    public void onReward() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoVerify();
        }
    }

    public void onAdClick() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClick();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClick();
        }
    }

    public void onVideoComplete() {
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoComplete();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdComplete();
        }
    }

    public void onClose() {
        if (instance == this) {
            instance = null;
        }
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoClose();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdClose();
        }
    }

    public void onError(int code, String msg) {
        Logger.warn(TAG, label + " error " + code + " " + msg);
        if (rewardVideoListener != null) {
            rewardVideoListener.onRewardVideoError(code, msg);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenAdError(code, msg);
        }
    }
}
