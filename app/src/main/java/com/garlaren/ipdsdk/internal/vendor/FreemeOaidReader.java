package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from the id service of FreemeOS / SSUI phones (ZTE and others, com.android.creator).
 */
public class FreemeOaidReader {

    public static final String TAG = "FreemeOaid";

    public final Context context;

    public FreemeOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = OaidBinder.call(context,
                OaidBinder.intent("android.service.action.msa", "com.android.creator", null),
                "com.android.creator.IdsSupplier", 3);
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
