package com.lt.plugin;

import android.app.Activity;
import android.content.Context;

/**
 * Activity resume and pause hooks, plus start with the application context.
 */
public interface LifecycleListener {
    void onResume(Activity activity);

    void onPause(Activity activity);

    void start(Context applicationContext);
}
