package com.garlaren.ipdsdk.internal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Today's date in the device's time zone, e.g. "2024-05-31": the day key of the ad records.
     */
    public static String currentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
