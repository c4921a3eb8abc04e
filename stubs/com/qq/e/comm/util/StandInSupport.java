// Stand-in for the GDT / Tencent ad SDK (com.qq.e): what the stand-in's ads share (main-looper
// posting, the answer to an empty placement id, values derived from the placement id, the
// download confirmation of app ads).
package com.qq.e.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

public final class StandInSupport {

    public static final String TAG = "GDTAdSdk";

    /** Code of the error a request without a placement id answers with. */
    public static final int ERROR_NO_POS_ID = 4001;

    private static Handler mainHandler;

    private StandInSupport() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Posts each step to the main looper, in order. */
    public static void post(Runnable... steps) {
        Handler handler = main();
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    public static boolean isEmpty(String posId) {
        return posId == null || posId.trim().isEmpty();
    }

    public static AdError noPosIdError() {
        return new AdError(ERROR_NO_POS_ID, "posId is empty");
    }

    private static int hash(String posId) {
        return (posId == null ? 0 : posId.hashCode()) & 0x7fffffff;
    }

    /** The eCPM (in cents) the placement bids: 100..999. */
    public static int price(String posId) {
        return 100 + hash(posId) % 900;
    }

    /** Whether the index-th ad of a placement promotes an app (alternating, starting by the id). */
    public static boolean isAppAd(String posId, int index) {
        return ((hash(posId) + index) & 1) == 1;
    }

    /** Video length in seconds: 15..44, never above maxSeconds when that is set. */
    public static int videoSeconds(String posId, int index, int maxSeconds) {
        int seconds = 15 + (hash(posId) + index * 7) % 30;
        return maxSeconds > 0 ? Math.min(seconds, maxSeconds) : seconds;
    }

    /** A colour made from a text (for the views the stand-in fills). */
    public static int colorOf(String text) {
        return 0xFF000000 | ((text == null ? 0 : text.hashCode()) & 0xFFFFFF);
    }

    public static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * Goes on with an app download: asks the listener first when one was set, and runs
     * {@code proceed} on the main looper only once it answered onConfirm (at most once).
     */
    public static void confirmDownload(DownloadConfirmListener listener, Activity activity,
                                       String appName, final Runnable proceed) {
        if (listener == null) {
            post(proceed);
            return;
        }
        listener.onDownloadConfirm(activity, appName, new DownloadConfirmCallBack() {
            private boolean answered;

            @Override
            public void onConfirm() {
                if (answered) {
                    return;
                }
                answered = true;
                Log.i(TAG, "download confirmed: " + appName);
                post(proceed);
            }

            @Override
            public void onCancel() {
                if (answered) {
                    return;
                }
                answered = true;
                Log.i(TAG, "download cancelled: " + appName);
            }
        });
    }
}
