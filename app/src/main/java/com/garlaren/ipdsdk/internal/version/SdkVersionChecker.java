/*
 * Probes the classpath at run time for a set of optional SDKs, records an integer id in
 * supportedSdks for each one found, and logs each found SDK's version. detectSdks fills the list,
 * starting from defaultSdks. filterSupported can then narrow it to the ids a caller asks for,
 * always keeping the defaults, and isSupported answers lookups against the result. Each probe
 * wraps Class.forName in its own try block, so a missing class only skips that id. The checker is
 * a process-wide singleton, so supportedSdks, sigmobType and x5Available are shared state that
 * detectSdks sets and the getters read afterward.
 */
package com.garlaren.ipdsdk.internal.version;

import cn.sealh.wapsdk.network.base.utils.NetUtils;

import com.baidu.mobads.sdk.api.AdSettings;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.iBookStar.views.YmConfig;
import com.garlaren.dsp.Dsp;
import com.garlaren.ipdsdk.IPD;
import com.garlaren.ipdsdk.internal.sdk.IPDImpl;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.kwad.sdk.KsAdSDKImpl;
import com.qq.e.comm.managers.status.SDKStatus;
import com.sigmob.windad.WindAds;
import com.tencent.smtt.sdk.QbSdk;
import com.xlx.speech.voicereadsdk.bean.req.AdStatusParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SDK版本判断器
 */
public class SdkVersionChecker {
    public static final String LOG_TAG = "SF";

    /**
     * Set true in detectSdks once com.tencent.smtt.sdk.WebView loads. Id 8 needs both this flag
     * and the YmConfig class.
     */
    public boolean x5Available;

    public static SdkVersionChecker getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Empty until detectSdks runs, so isSupported returns false for every id before that call.
     */
    public final ArrayList<Integer> supportedSdks = new ArrayList<Integer>();
    /**
     * Ids 0 and 11 count as present without any class probe. Arrays.asList gives a fixed-size
     * list, so it cannot be added to or removed from.
     */
    public final List<Integer> defaultSdks = Arrays.asList(0, 11);
    /**
     * 3 or 4, depending on which marker class detectSdks loaded. It stays 0 if neither did.
     */
    public int sigmobType;


    /**
     * Keeps only the detected ids that also appear in sdks, in detection order, then appends the
     * defaults. Example: detected [0, 11, 1, 3] with sdks [3, 5] gives [3] and then [3, 0, 11]. An
     * id that was requested but not detected, like 5, is dropped.
     */
    public void filterSupported(ArrayList<Integer> sdks) {
        // 过滤
        ArrayList<Integer> usedSdks = new ArrayList<Integer>();
        for (Integer i : supportedSdks) {
            // Null elements in supportedSdks are skipped.
            if (i != null && sdks.contains(i)) {
                usedSdks.add(i);
            }
        }
        usedSdks.addAll(defaultSdks);
        // Clears and refills the same list object instead of replacing it, because the field is
        // final and other code may hold it.
        supportedSdks.clear();
        supportedSdks.addAll(usedSdks);
    }

    /**
     * Plain membership test. A miss, or any exception from contains, logs a warning under LOG_TAG
     * and returns false.
     */
    public boolean isSupported(Integer sdkId) {

        try {
            if (supportedSdks.contains(sdkId)) {
                return true;
            }
        } catch (Throwable t) {
            // ignore
        }

        Logger.warn(LOG_TAG, sdkId + " not support");
        return false;
    }

    /**
     * Reads the static SDK_VERSION field by reflection, so no compile-time reference is needed. If
     * the class or field is missing, or the value is not a String, the "tr" fallback is returned.
     */
    public final String getMbridgeVersion() {
        String version = "tr";
        try {
            Class cls = Class.forName("com.mbridge.msdk.out.MBConfiguration");// mbridge
            Field f = cls.getDeclaredField("SDK_VERSION");
            f.setAccessible(true);
            version = (String)f.get(null);
        } catch (Throwable t) {
            // ignore
        }
            
        return version;
    }

    public int getSigmobType() {
        return sigmobType;
    }

    /**
     * Returns "tr" if getVersion throws, including a NoClassDefFoundError when its classes are
     * absent at run time.
     */
    public final String getSigmobVersion() {
        String version = "tr";
        try {
            version = WindAds.getVersion();
        } catch (Throwable e) {
        }
        return version;
    }

    /**
     * Builds a throwaway AdStatusParams from blank and zero arguments only to read its appVersion
     * field. Any failure leaves "tr".
     */
    public final String getSpeechVersion() {
        String version = "tr";
        try {
            version = new AdStatusParams("", "", "", "", "", 0, 0, 0, "", "", "").appVersion;
        }catch (Throwable e){

        }
        return version;
    }

    /**
     * Passes an empty map to NetUtils.a and reads its "version" entry. This is null if no such
     * entry was stored. On failure the result is the exception's simple class name, not a fixed
     * fallback.
     */
    public final String getWapVersion(){
        String version = "";
        try {
            HashMap requestParams = new HashMap();
            NetUtils.a(requestParams);
            version = (String) requestParams.get("version");
        }catch (Throwable e){
            version = e.getClass().getSimpleName();
        }
        return version;

    }

    /**
     * Appends to supportedSdks without clearing it first, so the defaults come first and detected
     * ids follow in probe order. Each id is added only after its marker class loads.
     */
    public void detectSdks() {
        // 打印版本
        Logger.info(LOG_TAG, "SDK-Version: " + IPD.getSDKVersion());

        supportedSdks.addAll(defaultSdks);

        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK");// ks
            // The id is added before the version lookup, so a failure while logging the version
            // still leaves id 1 recorded.
            supportedSdks.add(1);
            // Becomes "ct" only if the content-page class also loads.
            String ksType = "ad";
            try {
                Class.forName("com.kwad.sdk.api.KsContentPage");// ks content
                ksType = "ct";
            } catch (Throwable e) {
                // ignore
            }
            Logger.info(LOG_TAG, "KsAdSDK " + ksType + "-" + KsAdSDKImpl.get().getSDKVersion());
        } catch (Throwable t) {
            // ignore
        }

        // Either of two class names counts as present. gdtExist turns false only when both fail to
        // load.
        boolean gdtExist = true;
        try {
            Class.forName("com.qq.e.comm.managers.GDTADManager");// gdt
        } catch (Throwable t) {
            try {
                Class.forName("com.qq.e.comm.managers.GDTAdSdk");// gdt
            } catch (Throwable t2) {
                gdtExist = false;
            }
        }

        if (gdtExist) {
            try {
                supportedSdks.add(2);
                Logger.info(LOG_TAG, "GDTAdSdk: " + SDKStatus.getIntegrationSDKVersion());
            } catch (Throwable t) {
                // ignore
            }
        }

        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");// 头条
            supportedSdks.add(3);
            Logger.info(LOG_TAG, "TTAdSdk Version = " + TTAdSdk.getAdManager().getSDKVersion());
        } catch (Throwable t) {
            // ignore
        }

        try {
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");// baidu
            supportedSdks.add(4);
            Logger.info(LOG_TAG, "BDAdConfig: " + AdSettings.getSDKVersion());
        } catch (Throwable t) {
            // ignore
        }

        try {
            Class.forName("com.mbridge.msdk.MBridgeSDK");// mbridge
            supportedSdks.add(5);
            Logger.info(LOG_TAG, "MBridgeSDK: " + getMbridgeVersion());
        } catch (Throwable t) {
            // ignore
        }

        // Constants is tried first and gives type 3. Only its ClassNotFoundException falls through
        // to the second class, which gives type 4. If neither loads, the outer catch logs the
        // absence and id 6 is not added.
        try {
            try {
                Class.forName("com.sigmob.sdk.common.Constants");// sigmob
                this.sigmobType = 3;
            } catch (ClassNotFoundException c2) {
                Class.forName("com.sigmob.sdk.Sigmob");// sigmob4
                this.sigmobType = 4;
            }
            supportedSdks.add(6);
            Logger.info(LOG_TAG, "sigmob Version = " + getSigmobVersion());
        } catch (Throwable t) {
            Logger.info(LOG_TAG, "sigmob not exist");
        }

        try {
            Class.forName("com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk");
            supportedSdks.add(7);
            Logger.info(LOG_TAG, "SpeechVoiceSdk: " + getSpeechVersion());
        } catch (Throwable t) {
            // ignore
        }

        // wap sdk
        try {
            // Only ClassNotFoundException is caught here, unlike the Throwable catches in the
            // other probes.
            Class.forName("cn.sealh.wapsdk.WapManager");
            supportedSdks.add(9);
            Logger.info(LOG_TAG, "WapManager:" + getWapVersion());
        } catch (ClassNotFoundException e) {
            Logger.info(LOG_TAG, "WapManager not exist");
        }

        try {// tbs
            Class.forName("com.tencent.smtt.sdk.WebView");
            // The flag is set before initialisation is attempted, so it stays true even if
            // initX5Environment throws.
            x5Available = true;
            QbSdk.initX5Environment(IPDImpl.getInstance().getAppContext(), null);
        } catch (Throwable t) {
            // ignore
        }

        boolean ymExist = true;
        try {// youmeng
            Class.forName("com.iBookStar.views.YmConfig");
        } catch (Throwable t) {
            ymExist = false;
        }
        
        // The suffix read by reflection is appended to the version only when that lookup succeeds.
        // Otherwise the bare version is logged.
        if (x5Available && ymExist) {
            supportedSdks.add(8);
            String verStr = YmConfig.getSDKVersion();
            try {
                Class cls = Class.forName("com.iBookStar.b.a");
                verStr += "-" + cls.getField("b").get(null);
            } catch (Throwable t) {
                // ignore
            }
            Logger.info(LOG_TAG, "YmConfig: " + verStr);
        } else {
            // Each missing prerequisite is logged separately, so both lines appear when both are
            // absent.
            if (!x5Available) {
                Logger.info(LOG_TAG, "smtt.WebView error");
            }
            if (!ymExist) {
                Logger.info(LOG_TAG, "YmConfig error");
            }
        }

        try {
            Class.forName("com.garlaren.dsp.Dsp");// dsp
            supportedSdks.add(10);
            Logger.info(LOG_TAG, "Dsp Version = " + Dsp.getSDKVersion());
        } catch (Throwable t) {
            // ignore
        }

        // Only logs a version. No id is recorded for this class.
        try {
            Class cls = Class.forName("com.tencent.mm.opensdk.constants.Build");
            Logger.info(LOG_TAG, "opensdk version = " + cls.getDeclaredField("SDK_VERSION_NAME").get(null));
        } catch (Throwable t){
            // ignore
        }
    }

    public boolean isX5Available() {
        return x5Available;
    }


    // 单例
    public static class SingletonHolder {
        /**
         * Holder idiom: INSTANCE is created when this nested class is first initialised, which the
         * JVM does exactly once under its class-initialisation lock.
         */
        public static final SdkVersionChecker INSTANCE = new SdkVersionChecker();

        public static SdkVersionChecker getInstance() {
            return INSTANCE;
        }
    }
}
