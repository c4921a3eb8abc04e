package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from Samsung's device id service.
 */
public class SamsungOaidReader {

    public static final String TAG = "SamsungOaid";

    public final Context context;

    public SamsungOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = OaidBinder.call(context,
                OaidBinder.intent(null, "com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService"),
                "com.samsung.android.deviceidservice.IDeviceIdService", 1);
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
