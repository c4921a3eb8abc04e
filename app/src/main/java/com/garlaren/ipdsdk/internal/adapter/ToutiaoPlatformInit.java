/*
 * Initialises TTAdSdk with IPDImpl's app context and a TTAdConfig holding only the app id. The id
 * is logged on success, and any Throwable is logged instead of thrown, so a failed start leaves
 * the caller running.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Starts platform 3 (tt): the Pangle SDK with the configured app id.
 */
public final class ToutiaoPlatformInit {

    public static final String TAG = "tt";

    private ToutiaoPlatformInit() {
    }

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
            Logger.info(TAG, "init " + appId);
        } catch (Throwable e) {
            Logger.error(TAG, "init error", e);
        }
    }
}
