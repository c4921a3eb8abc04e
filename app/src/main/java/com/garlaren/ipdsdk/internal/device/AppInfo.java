/*
 * Reads the host app's package name, label and version through the PackageManager of the context
 * held by IPDImpl; the version getters share packageInfo, which turns any failure into null.
 */
package com.garlaren.ipdsdk.internal.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

/**
 * The host app's package, name and version, read from the app context the SDK was started with.
 * Each getter returns "" (version code 0) when it cannot be read.
 */
public class AppInfo {

    public static final String TAG = "AppInfo";

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // A null PackageInfo, from any failure inside packageInfo, gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Both a failed lookup and a manifest without a version name give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPackageName() {
        Context context = IPDImpl.getInstance().getAppContext();
        // This getter checks the context for null instead of catching, so an exception thrown by
        // getPackageName itself is not caught here.
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppPackageName() {
        return getPackageName();
    }

    public static String getAppName() {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            ApplicationInfo info = context.getApplicationInfo();
            // A null context fails on the line above as a NullPointerException, which the catch
            // turns into "".
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Throwable e) {
            Logger.logException(TAG, e);
            return "";
        }
    }

    public static PackageInfo packageInfo() {
        try {
            Context context = IPDImpl.getInstance().getAppContext();
            // Flags 0 asks for no extra package details; a null context or a NameNotFoundException
            // lands in the catch and yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            Logger.logException(TAG, e);
            return null;
        }
    }
}
