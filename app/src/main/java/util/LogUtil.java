package util;

import android.util.Log;

/**
 * Log output of the DSP SDK's screens.
 */
public class LogUtil {

    public static final String TAG = "DspSdk";

    public static void logException(Throwable tr) {
        Log.e(TAG, String.valueOf(tr.getMessage()), tr);
    }
}
