package com.garlaren.ipdsdk.internal.limit;

import com.garlaren.ipdsdk.internal.entity.AdRecord;
import com.garlaren.ipdsdk.internal.settings.Rule;

import java.util.ArrayList;

/**
 * The error back-off that RecordUpdater feeds: a rule rests while MAX_ERRORS errors of one kind
 * fall within the last WINDOW_MS. (The daily caps and nextRequestTime are checked by
 * AdRecordManager itself.)
 */
public class LimitChecker {

    public static final int MAX_ERRORS = 3;
    public static final long WINDOW_MS = 10 * 60 * 1000L;

    public static boolean isLimited(Rule rule, AdRecord record) {
        long now = System.currentTimeMillis();
        return recentCount(record.nf, now) >= MAX_ERRORS
                || recentCount(record.nm, now) >= MAX_ERRORS
                || recentCount(record.ne, now) >= MAX_ERRORS;
    }

    /** Entries of times later than now - WINDOW_MS. */
    public static int recentCount(ArrayList<Long> times, long now) {
        int n = 0;
        for (Long time : times) {
            if (time != null && time > now - WINDOW_MS) {
                n++;
            }
        }
        return n;
    }
}
