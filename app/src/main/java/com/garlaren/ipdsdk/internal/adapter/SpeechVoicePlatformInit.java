/*
 * Builds a VoiceConfig from the app id and key and initialises SpeechVoiceSdk with IPDImpl's app
 * context. Only the id is logged, never the key, and any Throwable during setup is caught and
 * logged rather than passed to the caller.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceConfig;

/**
 * Starts the speech voice ad SDK (platform 7, volice). appKey is its app secret.
 */
public final class SpeechVoicePlatformInit {
    public static final String TAG = "volice";

    public static void init(String appId, String appKey) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            SpeechVoiceSdk.init(context, new VoiceConfig.Builder().appId(appId).appSecret(appKey).build());
            Logger.info(TAG, "init " + appId);
        } catch (Throwable t) {
            Logger.error(TAG, "init error", t);
        }
    }
}
