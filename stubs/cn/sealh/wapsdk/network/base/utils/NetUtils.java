// Stand-in for the sealh wap news SDK (cn.sealh.wapsdk): the common request parameters.
package cn.sealh.wapsdk.network.base.utils;

import cn.sealh.wapsdk.WapManager;

import java.util.HashMap;

public class NetUtils {

    /** Adds the common parameters (the SDK version under "version") to a request's parameters. */
    public static void a(HashMap<String, String> params) {
        params.put("version", WapManager.VERSION);
    }
}
