package com.garlaren.ipdsdk.internal.vendor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.garlaren.ipdsdk.internal.util.Logger;

import java.security.MessageDigest;

/**
 * Reads the OAID ("OUID") from the HeyTap open id service of Oppo and OnePlus phones, which asks for the app's package name and signature (SHA-1).
 */
public class OppoOaidReader {

    public static final String TAG = "OppoOaid";

    public final Context context;

    public OppoOaidReader(Context context) {
        this.context = context;
    }

    /**
     * Blocks; null when the device offers no OAID this way.
     */
    public String getOaid() {
        String oaid = null;
        try {
            String packageName = context.getPackageName();
            oaid = OaidBinder.call(context,
                    OaidBinder.intent("action.com.heytap.openid.OPEN_ID_SERVICE", "com.heytap.openid", "com.heytap.openid.IdentifyService"),
                    "com.heytap.openid.IOpenID", 1, packageName, signatureSha1(packageName), "OUID");
        } catch (Throwable e) {
            Logger.info(TAG, "error: " + e);
        }
        Logger.info(TAG, "oaid: " + oaid);
        return oaid;
    }

    @SuppressLint("PackageManagerGetSignatures")
    public final String signatureSha1(String packageName) throws Exception {
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
