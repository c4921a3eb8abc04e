// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): SDK-wide settings (the version).
package com.baidu.mobads.sdk.api;

public class AdSettings {

    private AdSettings() {
    }

    public static String getSDKVersion() {
        return BaiduStub.VERSION;
    }
}
