/*
 * Calls YmConfig.initNovel with IPDImpl's app context and the app id, logs the id, and catches any
 * Throwable, so a failed start is only logged.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.iBookStar.views.YmConfig;

/**
 * Starts the novel SDK (platform 8, jlym).
 */
public final class NovelPlatformInit {
    public static final String TAG = "jlym";

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            YmConfig.initNovel(context, appId);
            Logger.info(TAG, "init " + appId);
        } catch (Throwable t) {
            Logger.error(TAG, "init error", t);
        }
    }
}
