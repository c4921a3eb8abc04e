/*
 * Builds the working directory for one plugin version. Its name is IPD's lowercased simple name,
 * "_plug_" and the lowercase MD5 of the version number. The directory sits beside the app's files
 * directory, and the cache directory is used when creating it throws SecurityException.
 */
package com.garlaren.ipdsdk.internal.cache;

import android.content.Context;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.io.File;

public class PluginDirs {

    /**
     * 获取插件工作目录名称
     *
     * @param version dex版本
     * @return 结果
     */
    public static String getPluginDirName(int version) {
        // Depends only on the version, so every call for version 5 yields the same directory name.
        return IPD.class.getSimpleName().toLowerCase() + "_plug_" + StringUtils.md5(String.valueOf(version)).toLowerCase();
    }

    /**
     * 获取插件工作目录
     *
     * @param version dex版本
     * @return 结果
     */
    public static String getPluginDir(int version) {
        Context context = IPDImpl.getInstance().getAppContext();
        String dirName = getPluginDirName(version);
        // getFilesDir().getParent() is the app's data directory, so the folder sits next to files/
        // rather than inside it.
        File file = new File(context.getFilesDir().getParent(), dirName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        } catch (SecurityException e) {
            // 无法在应用数据目录下创建时，改用cache目录
            file = new File(context.getCacheDir(), dirName);
            // In the fallback the cache-dir path is returned, and later calls try the data
            // directory again first.
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        }
        return file.getAbsolutePath();
    }
}
