/*
 * Picks a newer plugin archive from a server-supplied JSON list and downloads it. selectDex turns
 * the SDK's dotted version into an integer with parseVersion. It keeps the entry whose min/max
 * range holds that integer and whose dex_ver is highest and above IPDImpl.pluginVersion, then
 * passes that entry's URL and MD5 to downloadDex. downloadDex runs a DownloadTask on TaskExecutor
 * when called on the main thread, and inline otherwise. The task streams the body into ipd_ad.jar
 * in the version's plugin directory while hashing it. It records the version and hash in shared
 * preferences only when the MD5 matches; on a mismatch it deletes the file.
 */
package com.garlaren.ipdsdk.internal.cache;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

public class DexUpdater {

    /**
     * Tag passed to Logger for every message from this class.
     */
    public static final String LOG_TAG = "UH";

    /**
     * Downloads one plugin archive. Its fields are fixed at construction, so the task can be
     * queued and run later on another thread.
     */
    public static class DownloadTask implements Runnable {

        public final String url;
        public final int dexVersion;
        /**
         * Expected MD5 as hex text. It is compared with equals against lowercase hex, so only a
         * lowercase value can match.
         */
        public final String expectedMd5;

        public DownloadTask(String url, int dexVersion, String expectedMd5) {
            this.url = url;
            this.dexVersion = dexVersion;
            this.expectedMd5 = expectedMd5;
        }

        @SuppressWarnings("all")
        @Override
        public void run() {
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            try {
                Logger.debug(LOG_TAG, "run");
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connect and read each time out after 5000 ms. A timeout throws and ends in the
                // catch below, leaving preferences untouched.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                inputStream = connection.getInputStream();
                if (inputStream == null) {
                    Logger.debug(LOG_TAG, "getInputStream return null");
                    return;
                }
                // PluginDirs.getPluginDir creates the version directory if needed, so the
                // FileOutputStream can open. An existing ipd_ad.jar there is overwritten.
                String filePath = PluginDirs.getPluginDir(this.dexVersion) + File.separator + "ipd_ad.jar";
                fileOutputStream = new FileOutputStream(filePath);
                byte[] buffer = new byte[4096];
                int len;
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // Each chunk is written and hashed in the same step, so the digest covers exactly
                // the bytes that reach the file.
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                    digest.update(buffer, 0, len);
                }
                inputStream.close();

                byte[] digestBytes = digest.digest();
                StringBuilder digestHex = new StringBuilder();
                for (byte digestByte : digestBytes) {
                    // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "0a", so the 16
                    // MD5 bytes give a 32-character string.
                    digestHex.append(String.format("%02x", digestByte & 0xFF));
                }
                String digestHexStr = digestHex.toString();
                // Only on a match are "pv" (version) and "ps" (hash) stored, in preferences named
                // after IPD's simple name plus "_SDK".
                if (expectedMd5.equals(digestHexStr)) {
                    // 记录下载下来的dex
                    IPDImpl.getInstance().getAppContext().getSharedPreferences(IPD.class.getSimpleName() + "_SDK", Context.MODE_PRIVATE).edit()
                            .putInt("pv", dexVersion)
                            .putString("ps", expectedMd5).apply();

                } else {
                    // A file whose hash does not match is removed from the plugin directory, and
                    // both hashes are logged.
                    File file = new File(filePath);
                    if (file.exists()) {
                        Logger.debug(LOG_TAG, "delete file " + file.delete());
                    }
                    Logger.debug(LOG_TAG, "err, a: " + expectedMd5 + " & b: " + digestHexStr);
                }
            } catch (Throwable e) {
                // Any failure (network, file or digest) is logged and swallowed, so a failed
                // download changes no stored state.
                Logger.error(LOG_TAG, "unknown error", e);
            } finally {
                // On success the input stream was already closed above; closing it again here is
                // harmless, and errors on close are ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Maps "major.minor.patch" to major*1000000 + minor*10000 + patch*100, e.g. "2.3.5" gives
     * 2030500. Parts after the third are ignored. Blank input, fewer than three parts or a
     * non-numeric part give 99999999, which acts as an open upper bound for selectDex.
     */
    public static int parseVersion(String version) {
        if (StringUtils.isNotBlank(version)) {
            String[] split = version.split("\\.");
            if (split.length > 2) {
                try {
                    return (Integer.parseInt(split[0]) * 1000000) + (Integer.parseInt(split[1]) * 10000) + (Integer.parseInt(split[2]) * 100);
                } catch (Throwable e) {
                    Logger.error(LOG_TAG, "format error", e);
                }
            }
        }
        return 99999999;
    }

    /**
     * Does nothing when url or MD5 is null or empty. On the main thread the task goes to
     * TaskExecutor, keeping network work off it. On any other thread it runs synchronously, and
     * the caller waits for the download.
     */
    public static void downloadDex(int version, String url, String mD5) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mD5)) {
            DownloadTask task = new DownloadTask(url, version, mD5);
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                TaskExecutor.getInstance().execute(task);
            } else {
                task.run();
            }
        }
    }

    /**
     * A null array does nothing. A blank "min" counts as 0, and a blank "max" parses to 99999999.
     * Example: SDK "2.3.5" (2030500) with min "2.0.0" (2000000) and max "" is accepted. A dex_ver
     * that fails to parse becomes 0. Because the comparison is strict, the first of several equal
     * versions wins.
     */
    public static void selectDex(JSONArray array) {
        if (array != null) {
            int sdkVersion = parseVersion(IPD.getSDKVersion());
            int selectVersion = 0;
            JSONObject selectObj = null;
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    obj = array.optJSONObject(i);
                    int minSDKVersion = StringUtils.isNotBlank(obj.optString("min")) ? parseVersion(obj.optString("min")) : 0;
                    int maxSDKVersion = parseVersion(obj.optString("max"));
                    if (sdkVersion >= minSDKVersion && sdkVersion <= maxSDKVersion) {
                        String dexVer = obj.optString("dex_ver");
                        if (StringUtils.isNotBlank(dexVer)) {
                            int v;
                            try {
                                v = Integer.parseInt(dexVer);
                            } catch (NumberFormatException e) {
                                Logger.error(LOG_TAG, "parseInt error", e);
                                v = 0;
                            }
                            if (v > IPDImpl.pluginVersion && v > selectVersion) {
                                selectVersion = v;
                                selectObj = obj;
                            }
                        }
                    }
                }
            }
            // Downloads only when some entry beat the current plugin version.
            if (selectVersion > IPDImpl.pluginVersion && selectObj != null) {
                downloadDex(selectVersion, selectObj.optString("dex_url"), selectObj.optString("dex_md5"));
            }
        }
    }
}
