package com.garlaren.ipdsdk.internal.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.oaid.OaidHelper;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.vendor.OaidBinder;

/**
 * The second source of an advertising id: Google Play services' advertising id service, for devices without the MSA service.
 */
public class SecondaryOaidHelper {

    public static final String TAG = "SecondaryOaid";
    public static final String SERVICE_PACKAGE = "com.google.android.gms";

    /**
     * True when the service's package is installed.
     */
    public static boolean isSupported() {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (Throwable e) {
            Logger.info(TAG, SERVICE_PACKAGE + " not installed");
            return false;
        }
    }

    /**
     * Reads the id on a worker thread; the callback gets it when there is one.
     */
    public static void requestOaid(final Context context, final OaidHelper.OaidCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = OaidBinder.intent("com.google.android.gms.ads.identifier.service.START", SERVICE_PACKAGE, null);
                String oaid = OaidBinder.call(context, intent, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", 1);
                Logger.info(TAG, "oaid: " + oaid);
                if (!TextUtils.isEmpty(oaid) && callback != null) {
                    callback.onOaidReceived(oaid);
                }
            }
        });
    }
}
