package com.garlaren.ipdsdk.internal.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.UUID;

/**
 * The device's OAID as far as it is known, a persistent install id (uuid), and the two
 * recommendation switches of the public API. Both ids are kept in SharedPreferences.
 */
public class OaidStore {

    public static final String TAG = "OaidStore";
    public static final String PREFS_NAME = "ipd_ids";

    public SharedPreferences prefs;
    public volatile String oaid;
    public String uuid;
    public volatile boolean personalRecommend = true;
    public volatile boolean programmaticRecommend = true;

    private OaidStore() {
    }

    public static class InstanceHolder {
        public static final OaidStore INSTANCE = new OaidStore();
    }

    public static OaidStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Loads the stored ids and starts reading the OAID (OaidHelper), which arrives later through
     * setOaid.
     */
    public synchronized void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (oaid == null) {
            oaid = prefs.getString("oaid", null);
        }
        OaidHelper.fetchOaid(context);
    }

    public String getOaid() {
        return oaid;
    }

    public synchronized void setOaid(String oaid) {
        Logger.info(TAG, "oaid: " + oaid);
        this.oaid = oaid;
        if (prefs != null) {
            prefs.edit().putString("oaid", oaid).apply();
        }
    }

    /**
     * Made once per install (a random UUID) and kept; in memory only while init has not run.
     */
    public synchronized String getUuid() {
        if (uuid == null && prefs != null) {
            uuid = prefs.getString("uuid", null);
        }
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            if (prefs != null) {
                prefs.edit().putString("uuid", uuid).apply();
            }
        }
        return uuid;
    }

    public void setPersonalRecommend(boolean enable) {
        personalRecommend = enable;
    }

    public void setProgrammaticRecommend(boolean enable) {
        programmaticRecommend = enable;
    }
}
