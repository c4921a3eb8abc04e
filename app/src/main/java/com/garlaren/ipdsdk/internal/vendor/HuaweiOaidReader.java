package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from Huawei's OAID service (HMS Core, com.huawei.hwid).
 */
public class HuaweiOaidReader {

    public static final String TAG = "HuaweiOaid";

    public final Context context;

    public HuaweiOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = OaidBinder.call(context,
                OaidBinder.intent("com.uodis.opendevice.OPENIDS_SERVICE", "com.huawei.hwid", null),
                "com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1);
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
