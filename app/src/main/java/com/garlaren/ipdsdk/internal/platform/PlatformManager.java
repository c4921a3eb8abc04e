/*
 * Parses per-platform ad configurations into a map keyed by platform code and starts each
 * platform's initializer. Configs arrive either as verbose JSON objects (appId, platform, appKey),
 * which normalizeConfigs rewrites into the compact a/b/c form, or already compact as a string.
 * Both paths end in parseConfigs, which fills platformConfigs. startAll then hands each supported
 * config to a PlatformTask on a thread pool, and the task calls initPlatform to reach the matching
 * adapter; toJsonString writes the map back in the compact form.
 */
package com.garlaren.ipdsdk.internal.platform;

import android.os.Handler;
import android.os.Looper;

import com.garlaren.ipdsdk.internal.adapter.BaiduPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.DspPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.GdtPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.KsPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.MintegralPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.NovelPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.SigmobPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.SpeechVoicePlatformInit;
import com.garlaren.ipdsdk.internal.adapter.ToutiaoPlatformInit;
import com.garlaren.ipdsdk.internal.adapter.WapPlatformInit;
import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.version.SdkVersionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {

    public static final String TAG = "pc";
    /**
     * Keyed by platform code; stays null until parseConfigs receives a non-empty array.
     */
    public HashMap<Integer, PlatformConfig> platformConfigs;

    /**
     * Never throws: an empty or unparseable array is logged and reported through notifyInitFailed
     * with code 70002, after which platformConfigs may still be null and startAll will throw.
     */
    public PlatformManager(JSONArray platformConfigs) {
        try {
            parseConfigs(normalizeConfigs(platformConfigs));
        } catch (Throwable e) {
            Logger.warn(TAG, "parse error", e);
            IPDImpl.getInstance().notifyInitFailed(70002, "解析失败", null);
        }
    }

    /**
     * Expects the compact a/b/c form already, and rethrows any parse failure to the caller after
     * logging, unlike the array constructor.
     */
    public PlatformManager(String platformConfigs) throws Throwable {
        try {
            parseConfigs(new JSONArray(platformConfigs));
        } catch (Throwable e) {
            Logger.warn(TAG, "parse error", e);
            throw e;
        }
    }

    /**
     * appId goes to a, the platform value converted by AdConfigParser.parsePlatform goes to b, and
     * appKey (empty string when absent) goes to c. An entry lacking appId or platform fails
     * getString, so the result can be shorter than the input or empty, which parseConfigs rejects.
     */
    public final JSONArray normalizeConfigs(JSONArray rawConfigs) {
        JSONArray normalized = new JSONArray();
        for (int i = 0; i < rawConfigs.length(); ++i) {
            try {
                JSONObject rawConfig = rawConfigs.getJSONObject(i);
                JSONObject compactConfig = new JSONObject();
                compactConfig.put("a", rawConfig.getString("appId"));
                compactConfig.put("b", AdConfigParser.parsePlatform(rawConfig.getString("platform")));
                compactConfig.put("c", rawConfig.optString("appKey"));
                normalized.put(compactConfig);
            } catch (JSONException e) {
                // Ignore bad entries and keep the valid platform configuration.
            }
        }
        return normalized;
    }

    /**
     * Must follow a successful parse. Tasks run asynchronously, so notifyInitSuccess fires once
     * they are submitted, not when the adapters finish; configs of unsupported platforms are
     * neither run nor passed to filterSupported.
     */
    public void startAll() {
        if (platformConfigs == null || platformConfigs.isEmpty()) {
            throw new IllegalArgumentException("hashMap is empty");
        }
        ExecutorService executor = Executors.newCachedThreadPool();
        ArrayList<Integer> supportedPlatforms = new ArrayList<>();
        for (PlatformConfig platformConfig : platformConfigs.values()) {
            if (SdkVersionChecker.getInstance().isSupported(PlatformConfig.getPlatform(platformConfig))) {
                supportedPlatforms.add(PlatformConfig.getPlatform(platformConfig));
                executor.execute(new PlatformTask(platformConfig));
            }
        }
        SdkVersionChecker.getInstance().filterSupported(supportedPlatforms);
        IPDImpl.getInstance().notifyInitSuccess();
    }

    /**
     * Returns silently before any parse; otherwise it works on a copy, so the stored config keeps
     * its credentials. An unknown platform code makes requireNonNull throw, which is logged. Blank
     * arguments keep stored values: reinit(5, "", "k2", false) keeps the stored appId and uses key
     * k2.
     */
    public void reinit(int platform, String appId, String appKey, boolean realName) {
        if (platformConfigs == null) {
            return;
        }
        try {
            PlatformConfig platformConfig = new PlatformConfig(Objects.requireNonNull(platformConfigs.get(platform)));
            if (StringUtils.isNotBlank(appId)) {
                PlatformConfig.setAppId(platformConfig, appId);
            }
            if (StringUtils.isNotBlank(appKey)) {
                PlatformConfig.setAppKey(platformConfig, appKey);
            }
            initPlatform(platformConfig, realName);
        } catch (Throwable e) {
            Logger.warn(TAG, "ri error", e);
        }
    }

    /**
     * Codes 5 and 7 also pass appKey, code 6 passes appKey and realName, and the rest pass only
     * appId, so realName matters only for 6. Codes outside 1–10 are logged and skipped.
     */
    public void initPlatform(PlatformConfig platformConfig, boolean realName) {
        Logger.info(TAG, "init [" + PlatformConfig.getPlatform(platformConfig) + "-" + PlatformConfig.getAppId(platformConfig) + "]");
        switch (PlatformConfig.getPlatform(platformConfig)) {
            case 1:
                KsPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 2:
                GdtPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 3:
                ToutiaoPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 4:
                BaiduPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 5:
                MintegralPlatformInit.init(PlatformConfig.getAppId(platformConfig), PlatformConfig.getAppKey(platformConfig));
                break;
            case 6:
                SigmobPlatformInit.init(PlatformConfig.getAppId(platformConfig), PlatformConfig.getAppKey(platformConfig), realName);
                break;
            case 7:
                SpeechVoicePlatformInit.init(PlatformConfig.getAppId(platformConfig), PlatformConfig.getAppKey(platformConfig));
                break;
            case 8:
                NovelPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 9:
                WapPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            case 10:
                DspPlatformInit.init(PlatformConfig.getAppId(platformConfig));
                break;
            default:
                Logger.info(TAG, "plat '" + PlatformConfig.getPlatform(platformConfig) + "' not support");
                break;
        }
    }

    /**
     * Output is the compact form the String constructor parses, so it can be fed back in;
     * platformConfigs must already be set.
     */
    public String toJsonString() {
        JSONArray platforms = new JSONArray();
        for (PlatformConfig platformConfig : platformConfigs.values()) {
            platforms.put(PlatformConfig.toJson(platformConfig));
        }
        return platforms.toString();
    }

    /**
     * Replaces any earlier map. Non-object entries, entries without an integer b and entries with
     * a platform of zero or less are dropped. A repeated code overwrites the earlier entry:
     * [{"a":"x","b":2},{"a":"y","b":2}] leaves one entry for 2 with appId y.
     */
    public final void parseConfigs(JSONArray platformConfigsJa) throws JSONException {
        if (platformConfigsJa.length() <= 0) {
            throw new JSONException("empty JSONArray");
        }
        this.platformConfigs = new HashMap<>();
        for (int i = 0; i < platformConfigsJa.length(); ++i) {
            JSONObject platformConfigJO = platformConfigsJa.optJSONObject(i);
            if (platformConfigJO != null) {
                try {
                    PlatformConfig platformConfig = new PlatformConfig(platformConfigJO);
                    if (PlatformConfig.getPlatform(platformConfig) > 0) {
                        platformConfigs.put(PlatformConfig.getPlatform(platformConfig), platformConfig);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public static class PlatformConfig {
        public String appId;
        public final int platform;
        public String appKey;

        /**
         * A missing a or c becomes an empty string, but a missing or non-numeric b throws
         * JSONException, which parseConfigs uses to skip the entry.
         */
        public PlatformConfig(JSONObject platformConfigJO) throws JSONException {
            this.appId = platformConfigJO.optString("a");
            this.platform = platformConfigJO.getInt("b");
            this.appKey = platformConfigJO.optString("c");
        }

        /**
         * Field-by-field copy; because the strings are immutable, the setters on the copy leave
         * the source config unchanged.
         */
        public PlatformConfig(PlatformConfig platformConfig) {
            this.appId = platformConfig.appId;
            this.platform = platformConfig.platform;
            this.appKey = platformConfig.appKey;
        }

        public static int getPlatform(PlatformConfig platformConfig) {
            return platformConfig.platform;
        }

        public static String setAppId(PlatformConfig platformConfig, String appId) {
            return platformConfig.appId = appId;
        }

        public static String setAppKey(PlatformConfig platformConfig, String appKey) {
            return platformConfig.appKey = appKey;
        }

        public static JSONObject toJson(PlatformConfig platformConfig) {
            return platformConfig.toJsonObject();
        }

        /**
         * c is written only for a non-blank appKey, so a config parsed with an empty key
         * serializes without c and reparses to an empty key again.
         */
        public final JSONObject toJsonObject() {
            JSONObject platformConfigJO = new JSONObject();
            try {
                platformConfigJO.put("a", appId);
                platformConfigJO.put("b", platform);
                if (StringUtils.isNotBlank(appKey)) {
                    platformConfigJO.put("c", appKey);
                }
            } catch (JSONException ignored) {
            }
            return platformConfigJO;
        }

        public static String getAppId(PlatformConfig platformConfig) {
            return platformConfig.appId;
        }

        public static String getAppKey(PlatformConfig platformConfig) {
            return platformConfig.appKey;
        }

    }

    /**
     * Non-static so it can call the enclosing manager's initPlatform; startup always passes
     * realName as false.
     */
    public class PlatformTask implements Runnable {

        public final PlatformConfig config;

        public PlatformTask(PlatformConfig platformConfig) {
            this.config = platformConfig;
        }

        @Override
        public void run() {
            // Platform 5 is initialized on the main thread
            if (PlatformConfig.getPlatform(config) == 5) {
                // Posting returns at once, so the pool thread does not wait for the platform 5
                // adapter to finish.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initPlatform(config, false);
                    }
                });
            } else {
                initPlatform(this.config, false);
            }
        }

    }

}
