// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): shared state and helpers of the stand-in.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Internal to the stand-in: the init record, main-looper posting, prices made from ids. */
final class BaiduStub {

    static final String TAG = "BaiduStandIn";
    static final String VERSION = "1.0.0";
    /** Error code the stand-in answers when a request names no placement. */
    static final int ERROR_NO_PLACEMENT = 1001;
    static final String MSG_NO_PLACEMENT = "placement id is empty";
    /** How long a splash stays on screen, in milliseconds. */
    static final long SPLASH_DISPLAY_MS = 500L;

    static volatile String appSid;
    static volatile Context appContext;

    private BaiduStub() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A price made from the placement id: 100..999, or "" when there is no id. */
    static String priceOf(String placementId) {
        if (isEmpty(placementId)) {
            return "";
        }
        return String.valueOf(100 + (placementId.hashCode() & 0x7fffffff) % 900);
    }

    static void log(String msg) {
        Log.i(TAG, msg);
    }
}
