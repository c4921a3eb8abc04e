// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): init entry point and the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import android.util.Log;

public final class KsAdSDK {

    static volatile Context appContext;
    static volatile String appId;
    private static volatile KsLoadManager loadManager;

    private KsAdSDK() {
    }

    /** Records the context and app id; the load manager is there from now on. */
    public static void init(Context context, SdkConfig config) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = config == null ? null : config.appId;
        if (loadManager == null) {
            loadManager = new KsLoadManager();
        }
        Log.i("KsAdSDK", "init appId=" + appId);
    }

    /** Null before init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
