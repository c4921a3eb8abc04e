// Stand-in for the DSP ad SDK (com.garlaren.dsp), the mediation maker's own network: its entry
// point. init records the app id and makes the load manager; before init there is none.
package com.garlaren.dsp;

import android.content.Context;
import android.util.Log;

import com.garlaren.dsp.api.DspLoadManager;

public final class Dsp {

    public static final String TAG = "DspSdk";

    public static final String SDK_VERSION = "1.2.0";

    private static volatile DspLoadManager loadManager;

    private static volatile String appId;

    private Dsp() {
    }

    public static synchronized void init(Context context, String appId) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Dsp.appId = appId;
        if (loadManager == null) {
            loadManager = new DspLoadManager(appContext);
        }
        Log.i(TAG, "init appId=" + appId + " version=" + SDK_VERSION);
    }

    /** Null until {@link #init} has run. */
    public static DspLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
