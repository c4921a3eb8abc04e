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
 * Reads the OAID from the unified id service of the Mobile Security Alliance (MSA, system app com.mdid.msa).
 */
public class MsaOaidHelper {

    public static final String TAG = "MsaOaid";
    public static final String SERVICE_PACKAGE = "com.mdid.msa";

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
                Intent intent = OaidBinder.intent("com.bun.msa.action.bindto.service", SERVICE_PACKAGE, SERVICE_PACKAGE + ".service.MsaIdService");
                intent.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
                String oaid = OaidBinder.call(context, intent, "com.bun.lib.MsaIdInterface", 3);
                Logger.info(TAG, "oaid: " + oaid);
                if (!TextUtils.isEmpty(oaid) && callback != null) {
                    callback.onOaidReceived(oaid);
                }
            }
        });
    }
}
