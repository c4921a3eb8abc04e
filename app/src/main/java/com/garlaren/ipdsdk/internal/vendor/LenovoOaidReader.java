package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from the ZUI device id service of Lenovo and Motorola phones.
 */
public class LenovoOaidReader {

    public static final String TAG = "LenovoOaid";

    public final Context context;

    public LenovoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = OaidBinder.call(context,
                OaidBinder.intent(null, "com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService"),
                "com.zui.deviceidservice.IDeviceidInterface", 1);
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
