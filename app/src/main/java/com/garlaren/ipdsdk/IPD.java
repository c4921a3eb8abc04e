/*
 * Static facade over the IPDImpl singleton: init, the two recommendation switches and the
 * load-manager lookup are all forwarded to it, and the version is a fixed string. getLoadManager
 * reads IPDImpl's initialized flag, so it yields null until init has completed.
 */
package com.garlaren.ipdsdk;

import android.content.Context;

import com.garlaren.ipdsdk.annotation.IPDClass;
import com.garlaren.ipdsdk.annotation.IPDMethod;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;

/**
 * The SDK's entry point.
 */
@IPDClass
public class IPD {

    private static final String SDK_VERSION = "1.0.0";

    @IPDMethod
    public static void init(Context context, IPDConfig config) {
        IPDImpl.getInstance().init(context, config);
    }

    /**
     * Null until the SDK has initialised.
     */
    @IPDMethod
    public static IPDAdLoadManager getLoadManager() {
        IPDImpl sdk = IPDImpl.getInstance();
        // The flag is read on every call, so a caller that got null can call again after init has
        // finished.
        return sdk.initialized ? sdk.getAdManager() : null;
    }

    @IPDMethod
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    @IPDMethod
    public static void setPersonalRecommend(boolean enable) {
        IPDImpl.getInstance().setPersonalRecommend(enable);
    }

    @IPDMethod
    public static void setProgrammaticRecommend(boolean enable) {
        IPDImpl.getInstance().setProgrammaticRecommend(enable);
    }
}
