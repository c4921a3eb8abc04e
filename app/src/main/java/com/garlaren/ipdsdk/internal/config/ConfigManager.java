/*
 * Holds the SDK's active ad configuration: a PlatformManager built from a platform array and a
 * RuleRegistry built from an ad-config array, both reached through one shared instance.
 * loadCachedConfig reuses the two JSON files written after the last network config when the stored
 * version and app id match and that config is under 30 minutes old; otherwise it calls
 * fetchConfig. fetchConfig runs an SdkJsonTask on TaskExecutor and feeds the joined result into
 * parseConfig. parseConfig replaces both objects, starts all platforms and records the init state,
 * then on a background task writes both objects to files and passes a rules array to DexUpdater.
 * Fetch and parse failures reach IPDImpl.notifyInitFailed.
 */
package com.garlaren.ipdsdk.internal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.garlaren.ipdsdk.internal.cache.DexUpdater;
import com.garlaren.ipdsdk.internal.executor.TaskExecutor;
import com.garlaren.ipdsdk.internal.net.SdkJsonTask;
import com.garlaren.ipdsdk.internal.platform.PlatformManager;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.settings.ConfigGroup;
import com.garlaren.ipdsdk.internal.settings.RuleRegistry;
import com.garlaren.ipdsdk.internal.adconfig.AdConfigParser;
import com.garlaren.ipdsdk.internal.util.ConfigKeys;
import com.garlaren.ipdsdk.internal.util.FileUtils;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;

import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    public static final long CONF_VERSION = 1L;

    /**
     * Set by parseConfig or loadCachedConfig; null until one of them has run.
     */
    public PlatformManager adStrategy;
    public RuleRegistry configRules;

    /**
     * Returns a status code with the matching group: 0 when no registry is loaded yet, otherwise
     * the codes from RuleRegistry.resolve (1 unknown key, 2 type mismatch, 3 found).
     */
    public Pair<Integer, ConfigGroup> queryRule(int adType, String posId){
        if (null == configRules){
            return new Pair<>(Integer.valueOf(0), null);
        }
        return configRules.resolve(adType, posId);
    }

    /**
     * Maps the type string to an int with AdConfigParser.parseAdType and returns the first key
     * registered with that type, or an empty string when no registry is loaded or nothing matches.
     */
    public String getRuleValue(String type) throws JSONException {
        if (null == configRules) return "";
        return configRules.findKeyByType(AdConfigParser.parseAdType(type));
    }

    /**
     * Returns as soon as the task is queued; success and failure both arrive later through the
     * callback below.
     */
    public final void fetchConfig(){

        TaskExecutor.getInstance().execute(new SdkJsonTask(new TaskExecutor.Callback<LinkedList<String>>() {
            @Override
            public void onFailure(int errCode, String msg, @Nullable Throwable e) {
                // Forwards the error to the app's init callback, turning any throwable into its
                // stack trace text.
                final IPDImpl sdkImpl = IPDImpl.getInstance();
                sdkImpl.notifyInitFailed(errCode, msg, null == e ? null : Log.getStackTraceString(e));
            }

            @Override
            public void onSuccess(LinkedList<String> list) {
                try {
                    // The list must hold at least three strings, which ConfigKeys.joinKey joins
                    // into the JSON text; a shorter list or a parse error lands in the catch and
                    // is reported as 70002.
                    String value = ConfigKeys.joinKey(list.get(0), list.get(1), list.get(2));
                    applyConfigJson(ConfigManager.this, value);
                } catch (Throwable e) {
                    onFailure(70002, "", e);
                }
            }
        }));
    }

    public static void applyConfigJson(ConfigManager config, String json) throws JSONException {
        config.parseConfig(json);
    }

    /**
     * Throws JSONException when the text is not a JSON object; either array may be null and is
     * passed on as is.
     */
    public final void parseConfig(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        final JSONArray jsonPlatforms = jsonObject.optJSONArray(ConfigKeys.encodeKey(ConfigKeys.platformKeyName()));
        final JSONArray jsonAds = jsonObject.optJSONArray(ConfigKeys.decodeKey(ConfigKeys.configKeyName()));

        adStrategy = new PlatformManager(jsonPlatforms);
        // An early return here skips the registry, the platform start, the saved state and all
        // file writes, so nothing from this config is persisted.
        if (adStrategy.platformConfigs == null) return; // the constructor has reported 70002
        configRules = new RuleRegistry(jsonAds);
        // Platforms start only after both objects are in place.
        adStrategy.startAll();
        // Stores the current time, CONF_VERSION and the app id, which loadCachedConfig checks on
        // the next start.
        Prefs.saveInitState(true);
        // Persistence runs off the calling thread; each of the three steps has its own catch, so
        // one failure does not stop the others and errors are dropped silently.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run()
            {
                try {
                    StrategyFile.writeStrategy(adStrategyOf(ConfigManager.this).toJsonString());
                } catch (Throwable e) { }
                try {
                    ConfigFile.writeContent(getConfigRules(ConfigManager.this).toJsonString());
                } catch (Throwable e) { }
                try {
                    // Uses the JSON object captured from the enclosing call; when the inner rules
                    // key is absent, optJSONArray yields null and that null is passed to
                    // DexUpdater.selectDex.
                    final JSONObject jArray = jsonObject.optJSONObject(ConfigKeys.encodeKey(ConfigKeys.adKeyName()));
                    if (jArray != null) {
                        final JSONArray array = jArray.optJSONArray(ConfigKeys.decodeKey(ConfigKeys.rulesKeyName()));
                        DexUpdater.selectDex(array);
                    }
                } catch (Throwable e) { }
            }
        });
    }

    public PlatformManager getAdStrategy() {
        return adStrategy;
    }

    /**
     * Thin wrapper over one SharedPreferences file; INSTANCE is created on first use of the class
     * and reads IPDImpl's app context, so IPDImpl.init must have set that context before the first
     * access.
     */
    public static class Prefs {

        public final SharedPreferences prefs;

        public Prefs() {
            Context context = IPDImpl.getInstance().getAppContext();
            String name = "";
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public static final Prefs INSTANCE = new Prefs();

        /**
         * Returns null when the key is absent or the read throws.
         */
        public final String getAppId() {
            try {
                return prefs.getString("app_id", null);
            } catch (Throwable e) {
                /* nop */
            }
            return null;
        }

        public final long getLong(String key, long defaultVal) {
            try {
                return prefs.getLong(key, defaultVal);
            } catch (Throwable e) {
                /* nop */
            }
            return defaultVal;
        }

        public static Prefs getInstance() {
            return INSTANCE;
        }

        public static String readAppId(Prefs store) {
            return store.getAppId();
        }

        public static long getLongPref(Prefs store, String key, long defaultVal) {
            return store.getLong(key, defaultVal);
        }

        /**
         * Only true writes; false leaves the stored timestamp as it was, so the 30-minute window
         * counts from the last network config, not from the last cached load.
         */
        public static void commitInitState(boolean isNewConfig) {
            if (isNewConfig) {
                INSTANCE.prefs.edit()
                        .putLong("init_ts", System.currentTimeMillis())
                        .putLong("conf", CONF_VERSION)
                        .putString("app_id", IPDImpl.getInstance().getAppId())
                        .apply();
            }
        }

        public static void saveInitState(boolean isNewConfig) {
            commitInitState(isNewConfig);
        }
    }

    /**
     * Cached ad-config rules as JSON text, written after parseConfig and read back by
     * loadCachedConfig.
     */
    public static class ConfigFile {

        public static final String FILE_NAME = "";

        public static String readFile() {
            return FileUtils.readText(FILE_NAME);
        }

        public static void writeFile(String json) {
            // A failed write is only logged, not thrown.
            if (!FileUtils.writeText(FILE_NAME, json)) {
                Logger.logWarn(FILE_NAME, "write file failed");
            }
        }

        public static String readContent() {
            return readFile();
        }

        public static void writeContent(String json) {
            ConfigFile.writeFile(json);
        }
    }

    /**
     * Same read and write pattern, for the platform strategy JSON.
     */
    public static class StrategyFile {

        public static final String FILE_NAME = "";

        public static String readStrategyFile() {
            return FileUtils.readText(FILE_NAME);
        }

        public static void writeStrategyFile(String json) {
            if (!FileUtils.writeText(FILE_NAME, json)) {
                Logger.logWarn(FILE_NAME, "write file failed");
            }
        }

        public static String readStrategy() {
            return readStrategyFile();
        }

        public static void writeStrategy(String json) {
            StrategyFile.writeStrategyFile(json);
        }
    }

    public ConfigManager() {
    }

    /**
     * The instance is created on first access to InstanceHolder, following Java class
     * initialisation.
     */
    public static class InstanceHolder {
        public static ConfigManager getInstance() {
            return InstanceHolder.INSTANCE;
        }

        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static RuleRegistry getConfigRules(ConfigManager instance) {
        return instance.configRules;
    }

    public static PlatformManager adStrategyOf(ConfigManager instance) {
        return instance.adStrategy;
    }

    public void loadCachedConfig() {
        // The stored conf must equal CONF_VERSION, and a missing entry also passes because the
        // default is CONF_VERSION; the stored app id must equal the current one under
        // Objects.equals, so two nulls also match.
        if (Prefs.getLongPref(Prefs.getInstance(), "conf", ConfigManager.CONF_VERSION) == ConfigManager.CONF_VERSION
                && Objects.equals(Prefs.readAppId(Prefs.getInstance()), IPDImpl.getInstance().getAppId())) {
            long currentTime = System.currentTimeMillis();
            long initTimestamp = Prefs.getLongPref(Prefs.getInstance(), "init_ts", 0);
            // 30 * 60 * 1000 = 1,800,000 ms. With init_ts stored at T, a call at T + 1,000,000
            // uses the cache and one at T + 2,000,000 fetches; a missing init_ts reads as 0, so
            // the gap is the full epoch time and the cache is skipped.
            if (currentTime - initTimestamp < 30 * 60 * 1000) {
                final String json = ConfigFile.readContent();
                final String strategy = StrategyFile.readStrategy();

                // Both files must be non-blank; if either is blank, or parsing below throws,
                // control falls through to fetchConfig.
                if (StringUtils.isNotBlank(strategy) && StringUtils.isNotBlank(json)) {
                    try {
                        // The registry is parsed first, so if PlatformManager then throws,
                        // configRules already holds the cached rules while fetchConfig runs.
                        configRules = new RuleRegistry(json);
                        adStrategy = new PlatformManager(strategy);
                        adStrategy.startAll();
                        Prefs.saveInitState(false);
                        return;
                    } catch (Throwable e) {
                        Logger.logError(e);
                    }
                }
            }
        }

        // Reached on any version or app id mismatch, expiry, blank file or parse error.
        fetchConfig();
    }
}
