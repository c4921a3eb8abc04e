/*
 * Gathers app, device and location fields for ad requests on one shared instance. getDeviceInfo
 * and getRequestParams fill their maps only while they are empty and reuse them afterwards, so
 * those values are read once until setController clears both maps. A custom controller can supply
 * the android id, IMEI and location in place of system reads. getDeviceId picks the first
 * non-empty of oaid, cached IMEI, android id and uuid.
 */
package com.garlaren.ipdsdk.internal.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.IPDCustomController;
import com.garlaren.ipdsdk.internal.oaid.OaidStore;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfo {
    public static final String TAG = "IPDCustomController";
    /**
     * Holds the request fields cached by getRequestParams; deviceInfo holds the fields cached by
     * getDeviceInfo.
     */
    public final HashMap<String, Object> appInfo = new HashMap<>();
    public final HashMap<String, Object> deviceInfo = new HashMap<>();
    public IPDCustomController controller = null;

    public DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return DeviceInfoHolder.getInstance();
    }

    public void setController(IPDCustomController customController) {
        this.controller = customController;
        // Clearing forces the next getDeviceInfo and getRequestParams calls to read again under
        // the new controller.
        appInfo.clear();
        deviceInfo.clear();
    }

    public Map<String, Object> getDeviceInfo() {
        // If a step throws, the entries put before it stay. Because the map is then non-empty, the
        // rest are not filled on later calls.
        if (deviceInfo.isEmpty()) {
            try {
                OaidStore s = OaidStore.getInstance();
                String oaid = s.getOaid();
                deviceInfo.put("oaid", oaid);
                deviceInfo.put("imei", DeviceIds.getImei(controller));
                deviceInfo.put("uuid", s.getUuid());
                deviceInfo.put("brand", Build.BRAND);
                deviceInfo.put("model", Build.MODEL);
                deviceInfo.put("osv", Build.VERSION.RELEASE);
                deviceInfo.put("osc", Build.VERSION.SDK_INT);
                deviceInfo.put("vc", AppInfo.getVersionCode());
                deviceInfo.put("vn", AppInfo.getVersionName());
                deviceInfo.put("pn", AppInfo.getPackageName());
            } catch (Throwable th) {
                Logger.logException(TAG, th);
            }
        }
        return deviceInfo;
    }

    public IPDCustomController getController() {
        return this.controller;
    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        String deviceId;
        //优先使用oaid
        OaidStore s = OaidStore.getInstance();
        deviceId = s.getOaid();

        if (TextUtils.isEmpty(deviceId)) {
            //imei
            Object imei = deviceInfo.get("imei");
            // imei is read from the cached map, so it is skipped until getDeviceInfo has filled
            // it. An empty imei falls through to the android id.
            if (imei instanceof String && !TextUtils.isEmpty((String) imei)) {
                deviceId = (String) imei;
            } else {
                //android_id
                deviceId = DeviceIds.getAndroidId(controller);
                // The android id is read on every call, not cached. Uuid is the last source tried,
                // with no default after it.
                if (TextUtils.isEmpty(deviceId)) {
                    //uuid
                    deviceId = s.getUuid();
                }
            }
        }
        return deviceId;
    }

    public final String getLocation() {
        Context appContext = IPDImpl.getInstance().getAppContext();
        if (appContext != null) {
            // A controller that disallows location reads supplies the location itself, and a null
            // location gives the zero default. Output is longitude first, so longitude 116.4 and
            // latitude 39.9 give "116.4,39.9".
            if (controller != null && !controller.canReadLocation()) {
                Location location = controller.getLocation();
                if (location == null) {
                    return "0.0000,0.0000";
                }
                try {
                    return location.getLongitude() + "," + location.getLatitude();
                } catch (Throwable th) {
                    Logger.logException(TAG, th);
                }
            } else {
                try {
                    int per1 = appContext.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, appContext.getPackageName());
                    int per2 = appContext.getPackageManager().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, appContext.getPackageName());
                    boolean can1 = (per1 == PackageManager.PERMISSION_GRANTED);
                    boolean can2 = (per2 == PackageManager.PERMISSION_GRANTED);
                    // Either fine or coarse permission is enough. The first enabled provider, in
                    // getProviders order, that has a last known fix wins; no permission or no fix
                    // gives the zero default.
                    if (can1 || can2) {
                        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
                        //获取所有可用的位置提供器
                        List<String> providers = lm.getProviders(true);
                        Location l;
                        for (String provider : providers) {
                            l = lm.getLastKnownLocation(provider);
                            if (l != null) {
                                return l.getLongitude() + "," + l.getLatitude();
                            }
                        }
                    }
                    return "0.0000,0.0000";
                } catch (Throwable th) {
                    Logger.logException(TAG, th);
                }
            }
        }
        // Reached when there is no app context, or after a throwable in either branch has been
        // logged.
        return "0.0000,0.0000";
    }

    public Map<String, Object> getRequestParams() {
        if (appInfo.isEmpty()) {
            try {
                appInfo.put("app_pkg_name", AppInfo.getAppPackageName());
                appInfo.put("app_name", AppInfo.getAppName());
                appInfo.put("app_ver", AppInfo.getVersionName());
                appInfo.put("sdk_ver", IPD.getSDKVersion());
                appInfo.put("plug_ver", IPDImpl.pluginVersion);
                appInfo.put("android_id", DeviceIds.getAndroidId(controller));
            } catch (Throwable th) {
                Logger.logException(TAG, th);
            }
        }
        // Works on a copy so callers can change the result without touching the cache. Device
        // fields are merged over it, and location is read fresh on every call and never cached.
        Map<String, Object> ret = new HashMap<>(appInfo);
        ret.remove("vc");
        ret.putAll(getDeviceInfo());
        ret.put("location", getLocation());
        return ret;
    }

    public static class DeviceInfoHolder {
        /**
         * Created when the holder class is initialized, which the JVM does once, on first use.
         */
        public static final DeviceInfo instance = new DeviceInfo();

        public static DeviceInfo getInstance() {
            return instance;
        }
    }
}
