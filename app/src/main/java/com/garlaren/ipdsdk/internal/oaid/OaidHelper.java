/*
 * Obtains the device's OAID advertising identifier and stores it in OaidStore. fetchOaid first
 * checks the IPDCustomController: if OAID use is refused, it stores only a value the app supplies
 * and stops. Otherwise it asks an MSA-based or a secondary provider, if one is supported, and then
 * calls fetchOaidAsync. fetchOaidAsync picks a vendor reader from Build.MANUFACTURER on a
 * background thread and falls back to system-property checks for unlisted makers. Two static
 * flags, fetchStarted and forceFallback, make it skip a new vendor read while one is marked as
 * started, and stop further reads after an empty result.
 */
package com.garlaren.ipdsdk.internal.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garlaren.ipdsdk.IPDCustomController;
import com.garlaren.ipdsdk.internal.util.Logger;
import com.garlaren.ipdsdk.internal.util.StringUtils;
import com.garlaren.ipdsdk.internal.device.DeviceInfo;
import com.garlaren.ipdsdk.internal.vendor.AsusOaidReader;
import com.garlaren.ipdsdk.internal.vendor.FreemeOaidReader;
import com.garlaren.ipdsdk.internal.vendor.HuaweiOaidReader;
import com.garlaren.ipdsdk.internal.vendor.LenovoOaidReader;
import com.garlaren.ipdsdk.internal.vendor.MeizuOaidReader;
import com.garlaren.ipdsdk.internal.vendor.NubiaOaidReader;
import com.garlaren.ipdsdk.internal.vendor.OppoOaidReader;
import com.garlaren.ipdsdk.internal.vendor.SamsungOaidReader;
import com.garlaren.ipdsdk.internal.vendor.VivoOaidReader;
import com.garlaren.ipdsdk.internal.vendor.XiaomiOaidReader;
import com.garlaren.ipdsdk.internal.provider.MsaOaidHelper;
import com.garlaren.ipdsdk.internal.provider.SecondaryOaidHelper;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 辅助获取OAID
 *
 */
public class OaidHelper {

    public static final String TAG = "OAIDHelper";

    /**
     * Lets provider helpers deliver the OAID; the implementations in fetchOaid pass the value
     * straight to OaidStore.
     */
    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    public static boolean isFreemeOsLabel() {
        // True only for a non-blank value that matches the expected label, ignoring case; an
        // absent property reads as "unknown" and gives false.
        String value = getSystemProp("ro.build.freeme.label"); //FreemeOS
        return StringUtils.isNotBlank(value) && value.equalsIgnoreCase("FREEMEOS");
    }

    public static boolean isSsuiProduct() {
        // The property counts as set only when it is non-blank and not "unknown", which
        // getSystemProp returns as its default for an absent key.
        String value = getSystemProp("ro.ssui.product");
        return StringUtils.isNotBlank(value) && !value.equalsIgnoreCase("unknown");
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProp(String propName) {
        String value = null;
        try {
            if (propName != null) {
                Class c = Class.forName("android.os.SystemProperties");
                Method g = c.getMethod("get", String.class, String.class);
                value = (String) g.invoke(c, propName, "unknown");
            }
        } catch (Throwable th) {
            Logger.debug(TAG, "getSystemProp '" + propName + "' error", th);
        }

        return value;
    }

    /**
     * This and isFreemeOs are aliases that only the default branch of the reader switch uses.
     */
    public static boolean isSsui() {
        return isSsuiProduct();
    }

    public static boolean isFreemeOs() {
        return isFreemeOsLabel();
    }

    /**
     * Once true, fetchOaidAsync returns before starting any vendor read; it is set after a read
     * that yields an empty OAID.
     */
    public static boolean forceFallback;

    /**
     * Returns the value it stored, so it can be used inline.
     */
    public static boolean setForceFallback(boolean forceFallback) {
        OaidHelper.forceFallback = forceFallback;
        return forceFallback;
    }

    /**
     * Set at the start of fetchOaidAsync and cleared after a read that completes normally; while
     * it is true, further calls return at once.
     */
    public static boolean fetchStarted;

    public static boolean setFetchStarted(boolean fetchStarted) {
        OaidHelper.fetchStarted = fetchStarted;
        return fetchStarted;
    }

    public static void fetchOaidAsync(final Context context) {
        if (fetchStarted) {
            return;
        }

        // Set before the forceFallback check, so when fallback is forced the flag stays true and
        // later calls return at the first check.
        setFetchStarted(true);

        if (forceFallback) {
            return;
        }

        // A new cached pool runs the single read task off the calling thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String manufacturer = Build.MANUFACTURER.toUpperCase();

                    int type = -1;
                    String oaid = null;

                    // The first switch only maps the uppercased manufacturer string to a type
                    // number, and the second picks the reader, so a new manufacturer needs a case
                    // in both. An unlisted name leaves type at -1.
                    switch (manufacturer) {
                        case "HUAWEI":
                            type = 0;
                            break;
                        case "XIAOMI":
                            type = 1;
                            break;
                        case "BLACKSHARK":
                            type = 2;
                            break;
                        case "OPPO":
                            type = 3;
                            break;
                        case "ONEPLUS":
                            type = 4;
                            break;
                        case "VIVO":
                            type = 5;
                            break;
                        case "LENOVO":
                            type = 6;
                            break;
                        case "MOTOROLA":
                            type = 7;
                            break;
                        case "MEIZU":
                            type = 8;
                            break;
                        case "NUBIA":
                            type = 9;
                            break;
                        case "SAMSUNG":
                            type = 10;
                            break;

                        case "ASUS":
                            type = 11;
                            break;

                        case "ZTE":
                            type = 12;
                            break;

                        case "FREEMEOS":
                            type = 13;
                            break;
                        case "FERRMEOS":
                            type = 14;
                            break;
                        case "SSUI":
                            type = 15;
                            break;
                    }

                    // Some types share one reader class: 1 and 2, 3 and 4, 6 and 7, and 12 through
                    // 15. Type -1 reaches default, which uses the same reader as 12 to 15 only
                    // when a system property marks the device; otherwise oaid stays null and the
                    // empty-result branch below applies.
                    switch (type) {
                        case 0:
                            HuaweiOaidReader huaweiOaidReader = new HuaweiOaidReader(context);
                            oaid = huaweiOaidReader.getOaid();
                            break;
                        case 1:
                        case 2:
                            XiaomiOaidReader xiaomiOaidReader = new XiaomiOaidReader(context);
                            oaid = xiaomiOaidReader.getOaid();
                            break;
                        case 3:
                        case 4:
                            OppoOaidReader oppoOaidReader = new OppoOaidReader(context);
                            oaid = oppoOaidReader.getOaid();
                            break;
                        case 5:
                            VivoOaidReader vivoOaidReader = new VivoOaidReader(context);
                            oaid = vivoOaidReader.getOaid();
                            break;
                        case 6:
                        case 7:
                            LenovoOaidReader lenovoOaidReader = new LenovoOaidReader(context);
                            oaid = lenovoOaidReader.getOaid();
                            break;
                        case 8:
                            MeizuOaidReader meizuOaidReader = new MeizuOaidReader(context);
                            oaid = meizuOaidReader.getOaid();
                            break;
                        case 9:
                            NubiaOaidReader nubiaOaidReader = new NubiaOaidReader(context);
                            oaid = nubiaOaidReader.getOaid();
                            break;
                        case 10:
                            SamsungOaidReader samsungOaidReader = new SamsungOaidReader(context);
                            oaid = samsungOaidReader.getOaid();
                            break;
                        case 11:
                            AsusOaidReader asusOaidReader = new AsusOaidReader(context);
                            oaid = asusOaidReader.getOaid();
                            break;
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            FreemeOaidReader freemeOaidReader = new FreemeOaidReader(context);
                            oaid = freemeOaidReader.getOaid();
                            break;
                        default:
                            // isFreemeOs is checked first, and isSsui only when it is false.
                            if (isFreemeOs() || isSsui()) {
                                FreemeOaidReader freemeOaidReader2 = new FreemeOaidReader(context);
                                oaid = freemeOaidReader2.getOaid();
                            }
                            break;
                    }
                    Logger.info(TAG, "manufacturer:" + manufacturer + "--OAID:" + oaid);

                    // An empty result forces fallback, so later calls start no vendor read. The
                    // empty value is not stored, so it cannot replace a known OAID.
                    if (TextUtils.isEmpty(oaid)) {
                        setForceFallback(true);
                    } else {
                        OaidStore.getInstance().setOaid(oaid);
                    }
                    // Cleared only on the normal path; if anything above throws, the catch leaves
                    // fetchStarted true and forceFallback unchanged, so later calls return at
                    // once.
                    setFetchStarted(false);
                } catch (Throwable th) {
                    Logger.debug(TAG, "get oaid error", th);
                }
            }
        });
    }

    public static void fetchOaid(final Context context) {
        // A null context does nothing, not even the vendor read.
        if (context == null) {
            return;
        }
        try {
            IPDCustomController controller = DeviceInfo.getInstance().getController();
            // When a controller exists and refuses OAID use, only its own getOaid value is stored
            // and a blank one is dropped; the return skips both providers and fetchOaidAsync. With
            // no controller, the providers are tried.
            if (controller != null && !controller.canUseOaid()) {
                String oaid = controller.getOaid();
                if (StringUtils.isNotBlank(oaid)) {
                    OaidStore.getInstance().setOaid(oaid);
                }
                return;
            } else if (MsaOaidHelper.isSupported()) {
                MsaOaidHelper.requestOaid(context, new OaidCallback() {
                    @Override
                    public void onOaidReceived(String oaid) {
                        // The value is stored as delivered, with no blank check, unlike the
                        // controller path above.
                        OaidStore.getInstance().setOaid(oaid);
                    }
                });
            } else if (SecondaryOaidHelper.isSupported()) {
                SecondaryOaidHelper.requestOaid(context, new OaidCallback() {
                    @Override
                    public void onOaidReceived(String oaid) {
                        OaidStore.getInstance().setOaid(oaid);
                    }
                });
            }
        } catch (Throwable ignored) {
        }
        // Runs unless the controller forbids OAID use, even when a step above threw.
        fetchOaidAsync(context);
    }

}
