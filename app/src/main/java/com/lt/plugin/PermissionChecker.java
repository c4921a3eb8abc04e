package com.lt.plugin;

import android.content.Context;

public interface PermissionChecker {
    /**
     * Reports a Boolean result; the parameter takes any Context, not only an activity.
     */
    void checkPermission(Context activityBase, ValueCallback<Boolean> callback);
}
