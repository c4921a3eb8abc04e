/*
 * Initialises the DSP SDK with IPDImpl's app context and the configured app id, logging the id and
 * the SDK's version. Any Throwable, errors included, is logged rather than passed to the caller.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.dsp.Dsp;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Initialises the DSP SDK (platform 10) with the configured app id.
 */
public final class DspPlatformInit {

    public static final String TAG = "PA10";

    private DspPlatformInit() {
    }

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            Dsp.init(context, appId);
            Logger.info(TAG, "dsp init [" + appId + "] v" + Dsp.getSDKVersion());
        } catch (Throwable e) {
            Logger.error(TAG, "dsp init error", e);
        }
    }
}
