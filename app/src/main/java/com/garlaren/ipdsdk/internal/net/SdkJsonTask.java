/*
 * Fetches a per-app JSON file by GET, with up to three attempts, and passes the list from
 * ConfigKeys.parseList to the callback on the main thread.
 */
package com.garlaren.ipdsdk.internal.net;

import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.ConfigKeys;

import java.util.LinkedList;

public class SdkJsonTask extends NetworkTask<LinkedList<String>> {

    public SdkJsonTask(TaskExecutor.Callback<LinkedList<String>> callback) {
        // The app id is read when the task is built and formatted into the file name. Null params
        // means the URL gets no query string.
        super("sdk-json", METHOD_GET, ServerUrl.of(String.format("https://static.adsdk.example/sdk-json-encrypt/%s.json", IPDImpl.getInstance().getAppId())), null, 3, callback, false);
    }

    @Override
    public LinkedList<String> parseResponse(String response) {
        return ConfigKeys.parseList(response);
    }
}
