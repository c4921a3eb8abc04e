package com.garlaren.ipdsdk.internal.limit;

import com.garlaren.ipdsdk.internal.entity.AdRecord;
import com.garlaren.ipdsdk.internal.platform.PlatformKey;
import com.garlaren.ipdsdk.internal.settings.Rule;
import com.garlaren.ipdsdk.internal.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Notes an error a platform reported for a rule (AdRecordManager action 4) in the record: its
 * time goes into nf (72008: the response had no ad), nm (12306: the ad's material could not be
 * fetched or cached) or ne (any other code); entries older than LimitChecker.WINDOW_MS are
 * dropped. Once a list holds LimitChecker.MAX_ERRORS entries, nextRequestTime is set to the time
 * the oldest of them leaves the window.
 */
public class RecordUpdater {

    public static final String TAG = "RU";

    public static void update(Rule rule, AdRecord record, PlatformKey key) {
        ArrayList<Long> times = key.code == 72008 ? record.nf : key.code == 12306 ? record.nm : record.ne;
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            Long time = it.next();
            if (time == null || time <= now - LimitChecker.WINDOW_MS) {
                it.remove();
            }
        }
        times.add(now);
        if (times.size() >= LimitChecker.MAX_ERRORS) {
            record.nextRequestTime = Math.max(record.nextRequestTime, times.get(times.size() - LimitChecker.MAX_ERRORS) + LimitChecker.WINDOW_MS);
            Logger.info(TAG, rule.key + " rests until " + record.nextRequestTime + " after " + key);
        }
    }
}
