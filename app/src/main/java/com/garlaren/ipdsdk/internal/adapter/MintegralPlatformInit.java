/*
 * Gets the MBridge SDK instance, turns the app id and app key into its configuration map and
 * initialises it with IPDImpl's app context. Only the app id is logged, and any Throwable during
 * setup is caught and logged, so init never throws.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;

/**
 * Starts the Mintegral SDK (platform 5, mtg). The caller already runs this on the main looper.
 */
public final class MintegralPlatformInit {
    public static final String TAG = "mtg";

    public static void init(String appId, String appKey) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), context);
            Logger.info(TAG, "init " + appId);
        } catch (Throwable t) {
            Logger.error(TAG, "init error", t);
        }
    }
}
