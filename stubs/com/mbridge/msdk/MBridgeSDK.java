// Stand-in for the Mintegral ad SDK (com.mbridge.msdk): the SDK object that takes the app's ids.
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.out.MBConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Handed out by {@link com.mbridge.msdk.out.MBridgeSDKFactory#getMBridgeSDK()}. Its presence is
 * what the host checks to see whether the SDK is there.
 */
public class MBridgeSDK {

    static final String KEY_APP_ID = "appId";
    static final String KEY_APP_KEY = "appKey";

    private volatile String appId;
    private volatile String appKey;

    /** Packs the ids for {@link #init(Map, Context)}. */
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Records the ids; loads do not wait for it. */
    public void init(Map<String, String> config, Context context) {
        if (config != null) {
            appId = config.get(KEY_APP_ID);
            appKey = config.get(KEY_APP_KEY);
        }
        Log.i("MBridgeSDK", "init appId=" + appId + " appKey=" + appKey + " version=" + MBConfiguration.SDK_VERSION);
    }

    public String getAppId() {
        return appId;
    }
}
