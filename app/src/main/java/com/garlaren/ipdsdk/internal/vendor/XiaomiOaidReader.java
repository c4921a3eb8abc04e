package com.garlaren.ipdsdk.internal.vendor;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID through the id provider that MIUI puts on the class path (com.android.id.impl.IdProviderImpl).
 */
public class XiaomiOaidReader {

    public static final String TAG = "XiaomiOaid";

    public final Context context;

    public XiaomiOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> provider = Class.forName("com.android.id.impl.IdProviderImpl");
            oaid = (String) provider.getMethod("getOAID", Context.class).invoke(provider.newInstance(), context);
        } catch (Throwable e) {
            Logger.info(TAG, "no id provider: " + e);
        }
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
