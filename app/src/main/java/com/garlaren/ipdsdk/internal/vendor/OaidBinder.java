package com.garlaren.ipdsdk.internal.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds an OAID service that a phone maker (or the system) offers, makes one call on its
 * interface and returns the String it answers. Blocks up to TIMEOUT_MS, so it runs off the main
 * thread. Null when the service is missing, does not answer or fails.
 */
public final class OaidBinder {

    public static final String TAG = "OaidBinder";
    public static final long TIMEOUT_MS = 3000;

    private OaidBinder() {
    }

    /**
     * @param descriptor the interface token of the service's AIDL interface
     * @param code       the transaction code of the method (its position in the interface, from 1)
     * @param args       the method's String arguments
     */
    public static String call(Context context, Intent intent, String descriptor, int code, String... args) {
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound || !connected.await(TIMEOUT_MS, TimeUnit.MILLISECONDS) || binder[0] == null) {
                Logger.info(TAG, descriptor + ": no service");
                return null;
            }
            data.writeInterfaceToken(descriptor);
            for (String arg : args) {
                data.writeString(arg);
            }
            binder[0].transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Throwable e) {
            Logger.info(TAG, descriptor + ": " + e);
            return null;
        } finally {
            data.recycle();
            reply.recycle();
            if (bound) {
                try {
                    context.unbindService(connection);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static Intent intent(String action, String packageName, String className) {
        Intent intent = action == null ? new Intent() : new Intent(action);
        if (className != null) {
            intent.setClassName(packageName, className);
        } else {
            intent.setPackage(packageName);
        }
        return intent;
    }
}
