/*
 * Asks Meizu's Flyme content provider for the "oaid" entry and returns the "value" column of the
 * first row. The query, a missing column and any other error all give null.
 */
package com.garlaren.ipdsdk.internal.vendor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * Reads the OAID from Meizu's Flyme open id content provider.
 */
public class MeizuOaidReader {

    public static final String TAG = "MeizuOaid";

    public final Context context;

    public MeizuOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = null;
        Cursor cursor = null;
        try {
            // "oaid" is passed as a selection argument with a null selection string, and only the
            // first row is read.
            cursor = context.getContentResolver().query(Uri.parse("content://com.meizu.flyme.openidsdk/"), null, null, new String[]{"oaid"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws when the provider has no "value" column; the catch below turns that into
                // a null result.
                oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
            }
        } catch (Throwable e) {
            Logger.info(TAG, "error: " + e);
        } finally {
            // Runs on every path, so the cursor is closed even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }
}
