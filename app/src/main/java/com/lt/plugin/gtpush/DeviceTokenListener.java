/*
 * Callback interface that receives a device token string together with its Context.
 */
package com.lt.plugin.gtpush;

import android.content.Context;

public interface DeviceTokenListener {
    void onReceiveDeviceToken(Context context, String deviceToken);
}
