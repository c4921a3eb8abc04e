package com.lt.plugin;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Handles activity input through a callback or from an intent bundle.
 */
public interface ActivityPlugin {
    void handleWithCallback(ActivityBase activityBase, PairCallback<JSONObject, String> callback);

    void handleWithBundle(ActivityBase activityBase, Bundle intent, boolean isNewIntent, ValueCallback<Boolean> onCreated);
}
