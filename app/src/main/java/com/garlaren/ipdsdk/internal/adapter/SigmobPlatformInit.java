/*
 * Starts the WindAds shared instance with IPDImpl's app context and a WindAdOptions built from the
 * app id and app key. Every step, including obtaining the context, sits inside one try block, so
 * any Throwable is logged and init returns normally.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

/**
 * Starts the Sigmob SDK (platform 6, sig). realName is only logged.
 */
public final class SigmobPlatformInit {
    public static final String TAG = "sig";

    public static void init(String appId, String appKey, boolean realName) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            WindAds.sharedAds().startWithOptions(context, new WindAdOptions(appId, appKey));
            Logger.info(TAG, "init " + appId + ", realName " + realName);
        } catch (Throwable t) {
            Logger.error(TAG, "init error", t);
        }
    }
}
