/*
 * Builds an SdkConfig carrying only the app id and initialises KsAdSDK with IPDImpl's app context.
 * Any Throwable is logged instead of reaching the caller, so a failed start never stops init's
 * caller.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手渠道初始化
 */
public final class KsPlatformInit {

    public static final String TAG = "ks";

    private KsPlatformInit() {
    }

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).build());
            Logger.info(TAG, "init " + appId);
        } catch (Throwable e) {
            Logger.error(TAG, "init error", e);
        }
    }
}
