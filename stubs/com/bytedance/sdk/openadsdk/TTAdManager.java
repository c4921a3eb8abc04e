// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): the ad manager (version, loaders).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public String getSDKVersion() {
        return TTStub.VERSION;
    }

    /** A loader bound to the context; loads answer whether or not init ran before. */
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
