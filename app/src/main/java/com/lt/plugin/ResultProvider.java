package com.lt.plugin;

import android.content.Context;

/**
 * Delivers a string result, either with an activity or with only a context.
 */
public interface ResultProvider {
    void requestWithActivity(ActivityBase activityBase, ValueCallback<String> callback);

    void requestWithContext(Context context, ValueCallback<String> callback);
}
