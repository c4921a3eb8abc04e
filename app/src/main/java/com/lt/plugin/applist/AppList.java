package com.lt.plugin.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lt.plugin.ActivityBase;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PluginMethod;
import com.lt.plugin.ReplyCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.applist.model.AppListRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppList implements PluginMethod {

    /**
     * Replies with a JSON array of installed packages, each with name, version name, version code,
     * package name and system flag.
     */
    public void appList(JSONObject params, ActivityBase activityBase, ReplyCallback callback) {
        AppListRequest request = JsonUtil.fromJson(params.toString(), AppListRequest.class);
        if (request == null) return;
       
        // Presized to 0x18000 (98304) chars to avoid repeated growth on devices with many
        // packages.
        StringBuilder json = new StringBuilder(0x18000);
        boolean more_data = false;
        json.append("[");
        try {
            // The one map is reused for every package; all five keys are overwritten before each
            // serialization.
            Map<String, Object> map = new HashMap<String, Object>(4);
            List<PackageInfo> apps = activityBase.getPackageManager().getInstalledPackages(0);
            for (PackageInfo app : apps) {
                // FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1.
                boolean is_system = (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
                if (is_system && !request.include_system) continue;

                map.put("name", activityBase.getPackageManager().getApplicationLabel(app.applicationInfo));
                map.put("ver_name", app.versionName);
                // API 28 and later report the full long version code; older versions use the int
                // field.
                if(Build.VERSION.SDK_INT>=28) map.put("ver_code", app.getLongVersionCode());
                else  map.put("ver_code", app.versionCode);
                map.put("package", app.packageName);
                map.put("system", is_system);

                if (more_data) json.append(",");
                else more_data = true;
                json.append(JsonUtil.toJson(map));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        json.append("]");
        ResultSender.sendResult(json.toString(), callback);
    }

}
