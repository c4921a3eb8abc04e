/*
 * Initialises the WapManager singleton with IPDImpl's app context and the app id, logging the id
 * on success. A Throwable from any step is caught and logged, so init always returns normally.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

import cn.sealh.wapsdk.WapManager;

/**
 * Starts the wap news SDK (platform 9, news).
 */
public final class WapPlatformInit {
    public static final String TAG = "news";

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            WapManager.getInstance().init(context, appId);
            Logger.info(TAG, "init " + appId);
        } catch (Throwable t) {
            Logger.error(TAG, "init error", t);
        }
    }
}
