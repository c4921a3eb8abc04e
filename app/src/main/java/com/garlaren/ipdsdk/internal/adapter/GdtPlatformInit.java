/*
 * Initialises the GDT SDK with IPDImpl's app context and the given app id; failures of any kind,
 * errors included, are caught and logged, so the caller's startup goes on.
 */
package com.garlaren.ipdsdk.internal.adapter;

import android.content.Context;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.qq.e.comm.managers.GDTAdSdk;

/**
 * 优量汇 (gdt) 初始化
 */
public final class GdtPlatformInit {

    public static final String TAG = "PlatformAdapter2";

    private GdtPlatformInit() {
    }

    public static void init(String appId) {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            GDTAdSdk.init(context, appId);
            Logger.info(TAG, "gdt init " + appId);
        } catch (Throwable t) {
            Logger.error(TAG, "gdt init error", t);
        }
    }
}
