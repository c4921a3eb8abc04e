// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): shared state and helpers of the stand-in.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Internal to the stand-in: the init record, main-looper posting, prices made from ids. */
final class TTStub {

    static final String TAG = "PangleStandIn";
    static final String VERSION = "1.0.0";
    /** Error code the stand-in answers when a request names no code id. */
    static final int ERROR_NO_CODE_ID = 1001;
    static final String MSG_NO_CODE_ID = "code id is empty";

    static volatile String appId;
    static volatile Context appContext;

    private TTStub() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A price made from the code id: 100..999, or 0 when there is no id. */
    static int priceOf(String codeId) {
        if (isEmpty(codeId)) {
            return 0;
        }
        return 100 + (codeId.hashCode() & 0x7fffffff) % 900;
    }

    static void log(String msg) {
        Log.i(TAG, msg);
    }
}
