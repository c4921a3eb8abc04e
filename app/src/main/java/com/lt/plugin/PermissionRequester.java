package com.lt.plugin;

import android.app.Activity;

/**
 * tryRequestPermission returns a boolean alongside its asynchronous callback result.
 */
public interface PermissionRequester {
    boolean tryRequestPermission(Activity activity, String permission, ValueCallback<String> callback);

    void requestPermission(Activity activity, String reason, ValueCallback<String> callback);
}
