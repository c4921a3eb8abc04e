// Stand-in for the GDT / Tencent ad SDK (com.qq.e): the SDK's version.
package com.qq.e.comm.managers.status;

public final class SDKStatus {

    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return "1.0.0";
    }
}
