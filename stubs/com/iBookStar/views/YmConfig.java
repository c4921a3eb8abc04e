// Stand-in for the iBookStar novel SDK (com.iBookStar): init and version.
package com.iBookStar.views;

import android.content.Context;
import android.util.Log;

public class YmConfig {

    private static final String TAG = "YmConfig";

    /** Version of this stand-in. */
    private static final String VERSION = "1.0.0";

    private static volatile String appId;

    /** Records the id. */
    public static void initNovel(Context context, String appId) {
        YmConfig.appId = appId;
        Log.i(TAG, "initNovel appId=" + appId + " version=" + VERSION);
    }

    public static String getSDKVersion() {
        return VERSION;
    }
}
