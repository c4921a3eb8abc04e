// Stand-in for the xlx speech voice ad SDK (com.xlx.speech.voicereadsdk): init, and the ad
// manager that loads and shows voice ads.
package com.xlx.speech.voicereadsdk.entrance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;

/**
 * A load answers on the main looper: an empty resource id fails, any other is filled with a price
 * made from the resource id, one reward per read and one read left (the ad just loaded). A show
 * plays what a listener who hears the ad to the end causes: shown, the reward asked for and
 * verified, closed.
 */
public class SpeechVoiceSdk {

    private static final String TAG = "SpeechVoiceSdk";

    /** Version of this stand-in. */
    public static final String VERSION = "1.0.0";

    private static final SpeechVoiceSdk MANAGER = new SpeechVoiceSdk();
    private static volatile VoiceConfig config;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSlot loadedSlot;
    private float loadedEcpm;

    /** Records the ids; loads do not wait for it. */
    public static void init(Context context, VoiceConfig voiceConfig) {
        config = voiceConfig;
        Log.i(TAG, "init appId=" + (voiceConfig != null ? voiceConfig.getAppId() : null) + " version=" + VERSION);
    }

    /** The ad manager (spelled so). */
    public static SpeechVoiceSdk getAdManger() {
        return MANAGER;
    }

    public void loadVoiceAd(Context context, final AdSlot adSlot, final VoiceAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String resourceId = adSlot != null ? adSlot.getResourceId() : null;
                if (TextUtils.isEmpty(resourceId)) {
                    if (listener != null) {
                        listener.onAdLoadError(4001, "resource id is empty");
                    }
                    return;
                }
                float ecpm = ((resourceId.hashCode() & 0x7fffffff) % 1000) / 100f + 1f;
                synchronized (SpeechVoiceSdk.this) {
                    loadedSlot = adSlot;
                    loadedEcpm = ecpm;
                }
                if (listener != null) {
                    listener.onAdLoadSuccess(ecpm, 1, 1);
                }
            }
        });
    }

    public void showVoiceAd(Activity activity, final VoiceAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdSlot slot;
                float ecpm;
                synchronized (SpeechVoiceSdk.this) {
                    slot = loadedSlot;
                    ecpm = loadedEcpm;
                    loadedSlot = null;
                }
                if (listener == null) {
                    return;
                }
                if (slot == null) {
                    listener.onAdError(4002);
                    return;
                }
                listener.onAdShow();
                AdReward reward = listener.getRewardInfo(ecpm, new AdReward(), 1, false);
                if (reward == null) {
                    reward = new AdReward();
                }
                listener.onRewardVerify(reward.getRewardName(), reward.getRewardCount(), 1, false);
                listener.onAdClose();
            }
        });
    }
}
