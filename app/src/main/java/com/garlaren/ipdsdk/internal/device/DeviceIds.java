/*
 * Reads the Android ID and the IMEI, each defaulting to the empty string. When a custom controller
 * is given and its canUsePhoneState is false, both values come from the controller. Otherwise they
 * are read from the system through the app context held by IPDImpl, and read failures leave the
 * empty string instead of throwing.
 */
package com.garlaren.ipdsdk.internal.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garlaren.ipdsdk.IPDCustomController;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

public class DeviceIds {

    public static String getAndroidId(IPDCustomController controller) {
        if (controller != null && !controller.canUsePhoneState()) {
            return controller.getAndroidId();
        }
        String res = "";
        Context appContext = IPDImpl.getInstance().getAppContext();
        // Without an app context the result stays empty. A throwable from the read is logged and
        // the empty result is kept.
        if (appContext != null) {
            try {
                res = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable th) {
                Logger.printStackTrace(th);
            }
        }
        return res;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(IPDCustomController controller) {
        String res = "";

        if (controller != null && !controller.canUsePhoneState()) {
            res = controller.getImei();

            // If the controller's single IMEI is empty, the first non-empty entry of getImeis is
            // used, so {"", x} gives x. A null array is skipped, leaving res as the controller
            // returned it.
            if (TextUtils.isEmpty(res)) {
                String[] imeis = controller.getImeis();
                for (String imei : imeis != null ? imeis : new String[0]) {
                    if (!TextUtils.isEmpty(imei)) {
                        res = imei;
                        break;
                    }
                }
            }

        } else {
            int sdkVer = Build.VERSION.SDK_INT;
            // The system read happens only below Android Q and only with READ_PHONE_STATE granted.
            // Otherwise, and when the read throws, the empty string is returned.
            if (sdkVer < Build.VERSION_CODES.Q) {
                Context appContext = IPDImpl.getInstance().getAppContext();
                if (appContext != null) {
                    int per = appContext.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, appContext.getPackageName());
                    if (per == PackageManager.PERMISSION_GRANTED) {
                        try {
                            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                            String deviceId = tm.getDeviceId();
                            if (!TextUtils.isEmpty(deviceId)) {
                                res = deviceId;
                            }
                        } catch (Throwable th) {

                        }
                    }
                }
            }
        }

        return res;
    }
}
