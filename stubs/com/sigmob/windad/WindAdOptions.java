// Stand-in for the Sigmob ad SDK (com.sigmob): the app's ids for WindAds.startWithOptions.
package com.sigmob.windad;

public class WindAdOptions {

    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
