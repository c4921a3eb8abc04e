/*
 * Process-wide SDK entry point. init stores the application context, app id and config, sets up
 * the logger, SDK version detection and the OAID store, then starts config loading through
 * ConfigManager. Loading can finish later on another thread, so init returning does not mean
 * success: initialized is set only by notifyInitSuccess, and failures reach the app through
 * notifyInitFailed with an error code (70001 for exceptions inside init). Other classes read
 * appContext and appId back through the getters, so init must have run first.
 */
package com.garlaren.ipdsdk.internal.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.garlaren.ipdsdk.IPDConfig;
import com.garlaren.ipdsdk.api.IPDAdLoadManager;
import com.garlaren.ipdsdk.api.ISdk;
import com.garlaren.ipdsdk.internal.config.ConfigManager;
import com.garlaren.ipdsdk.internal.device.DeviceInfo;
import com.garlaren.ipdsdk.internal.loader.AdLoadManagerImpl;
import com.garlaren.ipdsdk.internal.oaid.OaidStore;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.version.SdkVersionChecker;

public class IPDImpl implements ISdk {

    public boolean debugMode;
    public IPDAdLoadManager adManager;
    public volatile boolean initialized = false;

    public IPDConfig initConfig;

    public String appId;
    public Context appContext;
    public static final String TAG = "";


    /**
     * Private so that the InstanceHolder instance is the only one.
     */
    private IPDImpl() {
    }

    public static class InstanceHolder {
        public static IPDImpl getInstance() {
            return INSTANCE;
        }
        public static final IPDImpl INSTANCE = new IPDImpl();
    }

    public static IPDImpl getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Prefers the application context so a passed Activity is not kept; falls back to the given
     * context when getApplicationContext returns null.
     */
    public final Context toApplicationContext(Context context) {
        Context ctx = context.getApplicationContext();
        return null != ctx ? ctx : context;
    }

    /**
     * Runs the three setup steps in a fixed order: logger, SDK detection, then the OAID store.
     */
    public final void setupModules() {
        initLogger();
        initCache();
        initRecommend();
    }

    public final void initRecommend() {
        OaidStore.getInstance().init(appContext);
    }

    public final void initLogger() {
        Logger.setup(appContext, debugMode);
    }

    public final void initCache() {
        SdkVersionChecker.getInstance().detectSdks();
    }

    public final void loadConfig() {
        ConfigManager.getInstance().loadCachedConfig();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public IPDAdLoadManager getAdManager() {
        // Created on the first call and reused afterwards.
        if (null == adManager) {
            adManager = new AdLoadManagerImpl();
        }
        return adManager;
    }

    @Override
    public synchronized void init(Context context, @NonNull IPDConfig config) {
        if (initialized)
            return;

        try {
            // A null context or a blank appId makes init return without any callback; config
            // itself must be non-null because it is dereferenced here.
            if (null != context && StringUtils.isNotBlank(config.appId)) {
                Logger.logInfo(TAG, "init [" + config.appId + "]");

                appContext = toApplicationContext(context);
                initConfig = config;

                debugMode = config.isDebug;
                appId = config.appId;
                DeviceInfo.getInstance().setController(config.customController);

                setupModules();
                loadConfig();
            }
        } catch (Throwable e) {
            Logger.logInfo(TAG, "init error", e);
            // The failure callback fires only when the app supplied one, with the exception's
            // stack trace as text.
            if (null != config.initCallback) {
                notifyInitFailed(70001, "" , Log.getStackTraceString(e));
            }
        }
    }

    public void notifyInitSuccess() {
        // Set before the callback so code inside onSuccess already sees the SDK as initialized.
        initialized = true;
        if (null != initConfig.initCallback) {
            initConfig.initCallback.onSuccess();
        }
    }

    /**
     * Reads initConfig, so it relies on init having stored the config first.
     */
    public void notifyInitFailed(int errCode, String msg, String stackTrace) {
        if (null != initConfig.initCallback) {
            initConfig.initCallback.onFail(errCode, msg, stackTrace);
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public void setPersonalRecommend(boolean enable) {
        OaidStore.getInstance().setPersonalRecommend(enable);
    }

    @Override
    public void setProgrammaticRecommend(boolean enable) {
        OaidStore.getInstance().setProgrammaticRecommend(enable);
    }

    public static int pluginVersion = 1000000;

}
