// Stand-in for the Getui push SDK (com.igexin.sdk): keeps this device's push state (client id, alias,
// tags, on/off, silent time, badge) and delivers to the app's GTIntentService subclass (found among the
// manifest's services) by starting it: the client id after initialize, and each message a run hands to
// deliverMessage while push is on.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final String LOG_TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private Context appContext;
    private String clientId;
    private boolean pushOn;
    private String alias;
    private final List<String> tags = new ArrayList<>();
    private int silentBeginHour = -1;
    private int silentDuration;
    private int badge;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the service: the client id is made from the package name and sent to the intent service. */
    public synchronized void initialize(Context context) {
        appContext = context.getApplicationContext();
        clientId = UUID.nameUUIDFromBytes(("getui:" + appContext.getPackageName()).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        pushOn = true;
        Intent intent = serviceIntent();
        if (intent != null) {
            intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_CLIENT_ID);
            intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            appContext.startService(intent);
        }
    }

    /**
     * Delivers a pass-through message to the intent service. False when the service is not
     * initialised, push is off, or the app declares no GTIntentService.
     */
    public synchronized boolean deliverMessage(String messageId, byte[] payload) {
        if (appContext == null || !pushOn) return false;
        Intent intent = serviceIntent();
        if (intent == null) return false;
        intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_MESSAGE);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        appContext.startService(intent);
        return true;
    }

    private Intent serviceIntent() {
        try {
            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES);
            if (pi.services != null) {
                for (ServiceInfo si : pi.services) {
                    Class<?> c = Class.forName(si.name, false, GTIntentService.class.getClassLoader());
                    if (GTIntentService.class.isAssignableFrom(c)) return new Intent(appContext, c);
                }
            }
        } catch (Exception ex) {
            Log.w(LOG_TAG, "no intent service", ex);
        }
        return null;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (clientId == null || alias == null || alias.trim().isEmpty()) return false;
        this.alias = alias;
        return true;
    }

    /** isSelf unbinds this device only; otherwise every device with the alias (here the same one). */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (clientId == null || alias == null || !alias.equals(this.alias)) return false;
        this.alias = null;
        return true;
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        if (clientId != null) pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /** Hours 0-23 and a duration of 0-23 hours (0 clears the silent time). */
    public synchronized boolean setSilentTime(Context context, int beginHour, int duration) {
        if (clientId == null || beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) return false;
        silentBeginHour = duration == 0 ? -1 : beginHour;
        silentDuration = duration;
        return true;
    }

    /** 0 on success; 1 when the service is not initialised; 2 for a missing or invalid tag. */
    public synchronized int setTag(Context context, Tag[] tagArray, String sn) {
        if (clientId == null) return 1;
        if (tagArray == null) return 2;
        List<String> names = new ArrayList<>(tagArray.length);
        for (Tag tag : tagArray) {
            if (tag == null || !tag.isValidTagValue(tag.getName())) return 2;
            names.add(tag.getName());
        }
        tags.clear();
        tags.addAll(names);
        return 0;
    }

    public synchronized boolean setHwBadgeNum(Context context, int num) {
        return setBadge(num);
    }

    public synchronized boolean setOPPOBadgeNum(Context context, int num) {
        return setBadge(num);
    }

    public synchronized boolean setVivoAppBadgeNum(Context context, int num) {
        return setBadge(num);
    }

    private boolean setBadge(int num) {
        if (clientId == null) return false;
        badge = Math.max(num, 0);
        return true;
    }

    @Override
    public synchronized String toString() {
        return "PushManager{clientId=" + clientId + ", on=" + pushOn + ", alias=" + alias + ", tags=" + tags
                + ", silent=" + silentBeginHour + "+" + silentDuration + "h, badge=" + badge + "}";
    }
}
