// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK entry point (init, manager).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Records the app id for later loads and logs one line. */
    public static void init(Context context, TTAdConfig config) {
        TTStub.appId = config != null ? config.getAppId() : null;
        TTStub.appContext = context != null ? context.getApplicationContext() : null;
        TTStub.log("init appId=" + TTStub.appId + " version=" + TTStub.VERSION);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
