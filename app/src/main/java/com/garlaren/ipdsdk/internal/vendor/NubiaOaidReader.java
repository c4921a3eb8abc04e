/*
 * On Android 10 and later, makes one call to a content provider and reads the OAID from the
 * returned bundle. Below Android 10 it returns null. It also returns null when no provider client
 * is available, when the call throws, or when the bundle's code is not 0. Every outcome is logged.
 */
package com.garlaren.ipdsdk.internal.vendor;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from Nubia's identity content provider (Android 10 and later).
 */
public class NubiaOaidReader {

    public static final String TAG = "NubiaOaid";

    public final Context context;

    public NubiaOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger.info(TAG, "not supported below Android 10");
            return null;
        }
        try {
            // acquireContentProviderClient returns null when nothing answers this authority, which
            // leaves oaid null without an exception.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(Uri.parse("content://cn.nubia.identity/identity"));
            if (client != null) {
                Bundle result = client.call("getOAID", null, null);
                client.close();
                // Because getInt defaults to -1, a bundle without a code counts as a failure; only
                // code 0 leads to reading the id.
                if (result != null && result.getInt("code", -1) == 0) {
                    oaid = result.getString("id");
                }
            }
        } catch (Throwable e) {
            Logger.info(TAG, "error: " + e);
        }
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
