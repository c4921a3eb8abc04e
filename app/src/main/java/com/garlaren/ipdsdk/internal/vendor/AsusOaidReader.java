package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from Asus's supplementary device id service.
 */
public class AsusOaidReader {

    public static final String TAG = "AsusOaid";

    public final Context context;

    public AsusOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = OaidBinder.call(context,
                OaidBinder.intent("com.asus.msa.action.ACCESS_DID", "com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"),
                "com.asus.msa.SupplementaryDID.IDidAidlInterface", 3);
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
