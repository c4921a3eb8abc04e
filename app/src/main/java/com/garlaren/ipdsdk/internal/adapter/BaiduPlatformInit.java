package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Starts platform 4 (bd): the Baidu SDK with the configured app id as its app sid.
 */
public final class BaiduPlatformInit {

    public static final String TAG = "bd";

    private BaiduPlatformInit() {
    }

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            new BDAdConfig.Builder().setAppsid(appId).build(context).init();
            Logger.info(TAG, "init " + appId);
        } catch (Throwable e) {
            Logger.error(TAG, "init error", e);
        }
    }
}
