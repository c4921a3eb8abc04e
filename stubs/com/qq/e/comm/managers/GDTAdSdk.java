// Stand-in for the GDT / Tencent ad SDK (com.qq.e): the SDK entry class; init records the ids.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public final class GDTAdSdk {

    private static volatile Context context;
    private static volatile String appId;

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        GDTAdSdk.context = context == null ? null : context.getApplicationContext();
        GDTAdSdk.appId = appId;
        Log.i("GDTAdSdk", "init appId=" + appId);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }
}
