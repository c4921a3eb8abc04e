/*
 * Reads a system property through OaidHelper and, only when it equals "1", queries a content
 * provider for the OAID from the value column of the first row. A missing property, a null or
 * empty cursor, or any exception yields null, and the result is logged.
 */
package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garlaren.ipdsdk.internal.oaid.OaidHelper;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from vivo's id content provider, offered when the system property persist.sys.identifierid.supported is 1.
 */
public class VivoOaidReader {

    public static final String TAG = "VivoOaid";

    public final Context context;

    public VivoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = null;
        // The literal comes first, so a null property counts as unsupported instead of throwing.
        if (!"1".equals(OaidHelper.getSystemProp("persist.sys.identifierid.supported"))) {
            Logger.info(TAG, "not supported");
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the column is absent, and the catch below
                // turns that into a null result.
                oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
        } catch (Throwable e) {
            Logger.info(TAG, "error: " + e);
        } finally {
            // Closing in finally releases the cursor on the found, empty and exception paths
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
