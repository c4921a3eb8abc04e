// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): init and the full-screen news page.
package cn.sealh.wapsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.sealh.wapsdk.listener.WapRewardListener;

/**
 * openWebView opens no screen here: it reports, on the main looper, what a reader who finishes the
 * reading task causes (onSuccess), or onError for an empty placement id.
 */
public class WapManager {

    private static final String TAG = "WapManager";

    /** Version of this stand-in. */
    public static final String VERSION = "1.0.0";

    private static volatile WapManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String appId;

    public static WapManager getInstance() {
        WapManager manager = instance;
        if (manager == null) {
            synchronized (WapManager.class) {
                if (instance == null) {
                    instance = new WapManager();
                }
                manager = instance;
            }
        }
        return manager;
    }

    /** Lets go of the page a caller opened; this stand-in opens none, so nothing is held. */
    public static void detach() {
    }

    /** Records the id; pages do not wait for it. */
    public void init(Context context, String appId) {
        this.appId = appId;
        Log.i(TAG, "init appId=" + appId + " version=" + VERSION);
    }

    public String getAppId() {
        return appId;
    }

    public void openWebView(Activity activity, final String userId, final String placementId, final WapRewardListener listener) {
        Log.i(TAG, "openWebView user=" + userId + " placement=" + placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(1001, "placement id is empty");
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
